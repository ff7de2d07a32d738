/*
 * Robolectric tests of the app detail screen, opened through its companion starter for an app id.
 * One checks that an app with screenshots shows its name, version and size line, description,
 * three screenshots and icon, and that install opens the group screen in install mode for that
 * app; the other checks that an app without screenshots hides the whole screenshot section.
 */
package com.elreno.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.R;
import com.elreno.cloud.activity.group.GroupActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    static AppDetailActivity open(int appId) {
        return Screens.via(c -> AppDetailActivity.Companion.start(c, appId));
    }

    static String text(AppDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detail_showsIconNameSizeDescScreenshots_installOpensGroupsInInstallMode() {
        Screens.newUser();
        AppDetailActivity a = open(1);
        Ui.until(() -> text(a, R.id.app_name).equals("天天跑酷"));
        // Version and size share one line after the label, separated by two spaces.
        assertEquals("版本：2.3.1  85.2MB", text(a, R.id.app_version));
        assertEquals("一款节奏明快的跑酷游戏。", text(a, R.id.app_desc));
        RecyclerView images = a.findViewById(R.id.images);
        assertEquals(3, images.getAdapter().getItemCount());
        // The icon is loaded asynchronously, so the test waits for a drawable instead of checking
        // right away.
        Ui.until(() -> ((ImageView) a.findViewById(R.id.app_icon)).getDrawable() != null);

        a.findViewById(R.id.install).performClick();
        Intent group = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        // Install opens GroupActivity with "is_install" true and the app's id rather than
        // installing on this screen.
        assertTrue(group.getBooleanExtra("is_install", false));
        assertEquals(1, group.getIntExtra("app_id", 0));
    }

    @Test
    public void appWithoutScreenshots_hidesTheScreenshotSection() {
        Screens.newUser();
        AppDetailActivity a = open(3);
        Ui.until(() -> text(a, R.id.app_name).equals("记账本"));
        assertEquals(View.GONE, a.findViewById(R.id.images).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.images_label).getVisibility());
        // Checked first so a missing divider fails as an assertion rather than a
        // NullPointerException on the next line.
        assertNotNull(a.findViewById(R.id.images_divider));
        assertEquals(View.GONE, a.findViewById(R.id.images_divider).getVisibility());
    }
}

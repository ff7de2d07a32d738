/*
 * Checks that the settings screen's notification row follows the system notification switch and
 * that tapping the row opens this app's page in system settings. The switch is flipped through
 * Robolectric's NotificationManager shadow, so the screen only learns of the change when it comes
 * back to the foreground.
 */
package com.elreno.cloud.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.elreno.cloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.binding.HeaderItemBinding;
import host.AppHost;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    @Test
    public void notificationStateFollowsTheSystemAndLinksToItsSettings() {
        Screens.newUser();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The switch is on before the activity is built, so the first render already reflects it;
        // with notifications on, the row title is expected to show the R.string.close text.
        shadowOf(nm).setNotificationsEnabled(true);
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        HeaderItemBinding b = Ui.binding(a);
        assertEquals(a.getString(R.string.close), b.sectionTitle.getText().toString());

        shadowOf(nm).setNotificationsEnabled(false);                // changed in the system settings
        // The pause and resume cycle mimics the user returning from system settings; the title is
        // expected to change only after this cycle, to the open_notify_tips text.
        c.pause().resume();
        assertEquals(a.getString(R.string.open_notify_tips), b.sectionTitle.getText().toString());

        // Clicking dividerTop is what starts the next activity. Its intent must use the
        // application-details action with a package: URI built from this app's own package name.
        b.dividerTop.performClick();
        Intent next = Ui.nextStarted(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + a.getPackageName(), next.getDataString());
    }
}

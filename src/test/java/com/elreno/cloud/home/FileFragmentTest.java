/*
 * Drives the enterprise edition's main screen in Robolectric against the host started once per
 * class. It opens the file tab and checks three things: the per-type sub-tabs and the rows each
 * one lists, that a login event reloads the types without adding tabs, and which screen each
 * button starts. The edition comes from a system property. openTab sets it before building the
 * activity and the @After method clears it, so only tests that go through openTab see the
 * enterprise edition.
 */
package com.elreno.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.activity.FileActivity;
import com.elreno.cloud.model.event.LoginEvent;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import core.EventBus;
import host.AppHost;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class FileFragmentTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    @After
    public void standardEdition() {
        System.clearProperty(CloudApplication.EDITION_PROPERTY);
    }

    /** The main screen of the enterprise edition, on its second tab: the file tab. */
    static MainActivity openTab() {
        // Set before buildActivity so the property is already present while the activity is
        // created and its tabs are built.
        System.setProperty(CloudApplication.EDITION_PROPERTY, "enterprise");
        Ui.resetStatics();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The enterprise main screen must show three tabs, and the one at index 1 is confirmed to
        // be the file tab by its custom view's title before it is selected.
        Ui.until(() -> tabs.getTabCount() == 3);
        assertEquals(main.getString(R.string.tab_file), ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).getText());
        tabs.getTabAt(1).select();
        // The button must both exist and be shown before returning, so callers can click
        // upload_button straight away.
        Ui.until(() -> main.findViewById(R.id.upload_button) != null && main.findViewById(R.id.upload_button).isShown());
        return main;
    }

    @Test
    public void fileTab_typesAsTabs_eachListsItsFiles_reloadKeepsOneSetOfTabs_buttonsOpenScreens() {
        String phone = Screens.newUser();
        // Two files go to the new user with device id 0: a 2048-byte apk and a 10-byte text file,
        // which the checks below expect under different type tabs.
        AppHost.server().files.add(phone, 0, "tool.apk", new byte[2048]);
        AppHost.server().files.add(phone, 0, "notes.txt", new byte[10]);
        MainActivity main = openTab();
        TabLayout tabs = main.findViewById(R.id.tab_layout);    // the file tab's own tabs: one per file type
        // R.id.tab_layout is a different TabLayout from the main screen's R.id.tabs, and it must
        // hold four type tabs.
        Ui.until(() -> tabs.getTabCount() == 4);
        assertEquals("安装包", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        View pager = main.findViewById(R.id.view_pager);
        Ui.until(() -> Screens.texts(pager).contains("tool.apk"));
        // 2048 bytes shows as 2.0KB (2048 / 1024), followed by two spaces and more row text, so
        // only the prefix is matched.
        assertTrue(Screens.texts(pager).stream().anyMatch(t -> t.startsWith("2.0KB  ")));

        tabs.getTabAt(1).select();
        Ui.until(() -> Screens.texts(pager).contains("notes.txt") && !Screens.texts(pager).contains("tool.apk"));

        // Counts getFileTypeList requests before the event; waiting for the count to grow proves
        // the event caused a reload, after which the tab count must still be four rather than
        // doubled.
        long loads = AppHost.server().requests().stream().filter(r -> r.contains("getFileTypeList")).count();
        EventBus.Companion.getInstance().post(new LoginEvent());
        Ui.until(() -> AppHost.server().requests().stream().filter(r -> r.contains("getFileTypeList")).count() > loads);
        Ui.settle();
        assertEquals(4, tabs.getTabCount());

        main.findViewById(R.id.upload_button).performClick();
        Intent upload = Ui.nextStarted(main);
        assertEquals(UploadFileActivity.class.getName(), upload.getComponent().getClassName());
        // The upload screen gets deviceId as the string -1, while the uploaded list gets it as an
        // int; the default of 0 there tells a missing extra apart from -1.
        assertEquals("-1", upload.getStringExtra("deviceId"));
        main.findViewById(R.id.uploaded_button).performClick();
        assertEquals(-1, Ui.nextStarted(main).getIntExtra("deviceId", 0));
        main.findViewById(R.id.file_manager_button).performClick();
        assertEquals(FileActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
    }
}

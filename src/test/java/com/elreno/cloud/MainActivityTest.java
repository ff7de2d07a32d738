/*
 * Robolectric tests of the main screen, each launched fresh through main(), which clears static
 * state, puts an optional extra on the intent and waits until tabs are built from the server's
 * answer. The tests cover which tabs show given the server's invite switch and reachability, the
 * update prompt taking precedence over the popup ad, the KEY_TAB and KEY_DEVICE routes, token
 * refresh after a day, and pressing back twice to exit. Server switches and the base URL changed
 * in a test are restored in finally blocks.
 */
package com.elreno.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.android.material.tabs.TabLayout;
import com.elreno.cloud.home.HomeFragmentTest;
import com.elreno.cloud.user.AboutActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dialog.UpdateDialogFragment;
import dialog.DialogAdFragment;
import host.AppHost;
import host.CloudServer;
import testing.Ui;
import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    static MainActivity main(String key, String value) {
        // Clears statics before every launch so state kept from an earlier screen in the same
        // process does not carry over.
        Ui.resetStatics();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (key != null) intent.putExtra(key, value);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The tabs only exist after the server answers, so the helper waits for at least one.
        Ui.until(() -> tabs(main).getTabCount() > 0);
        return main;
    }

    static TabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.tabs);
    }

    @Test
    public void tabsWithTheInviteTabOpeningItsPage() {
        HomeFragmentTest.account(1, 1);
        MainActivity main = main(null, null);
        TabLayout tabs = tabs(main);
        assertEquals(3, tabs.getTabCount());   // device, invite, mine
        HomeFragmentTest.account(0, 1);        // signed in again after the screen was made
        // Selecting the invite tab opens a page rather than switching; its URL carries the token
        // current when the tab is selected, the one from the second sign-in, not the one the
        // screen was built with.
        tabs.getTabAt(1).select();
        Intent page = Ui.nextStarted(main);
        assertEquals(AppHost.server().baseUrl() + "h5/invite?token=" + CloudApplication.getInstance().getToken(),
                page.getStringExtra("url"));
        AppHost.server().settings.inviteTabOn = false;
        try {
            // With the server's invite switch off, a new screen shows two tabs.
            assertEquals(2, tabs(main(null, null)).getTabCount());
        } finally {
            AppHost.server().settings.inviteTabOn = true;
        }
        System.setProperty(AppHost.BASE_URL_PROPERTY, "http://127.0.0.1:1/");  // offline: no server answers
        try {
            assertEquals(2, tabs(main(null, null)).getTabCount());             // device, mine
        } finally {
            System.setProperty(AppHost.BASE_URL_PROPERTY, AppHost.server().baseUrl());
        }
    }

    @Test
    public void updatePromptFirstElseThePopupAd() throws Exception {
        CloudServer.Release r = AppHost.server().release;
        CloudServer.Account a = HomeFragmentTest.account(0, 1);
        a.popupSeen = false;
        // A published release makes the update prompt appear, and while it is up no popup ad is
        // shown.
        r.published = true;
        try {
            MainActivity main = main(null, null);
            UpdateDialogFragment[] update = new UpdateDialogFragment[1];
            Ui.until(() -> (update[0] = Ui.fragment(main, UpdateDialogFragment.class)) != null);
            assertEquals(null, Ui.fragment(main, DialogAdFragment.class));
            update[0].getDialog().findViewById(R.id.confirm).performClick();       // 立即更新
            // Confirming installs the release's APK, checked by comparing the installed version
            // with the release's.
            assertEquals(r.version, AboutActivityTest.installedApkVersion());
        } finally {
            r.published = false;
        }
        a.popupSeen = false;
        // With the release unpublished again and popupSeen reset, the next launch shows the popup
        // ad.
        MainActivity main = main(null, null);
        Ui.until(() -> Ui.fragment(main, DialogAdFragment.class) != null);
    }

    @Test
    public void keyTabAndKeyDeviceRoutes() {
        CloudServer.Account a = HomeFragmentTest.account(0, 1);
        int rtc = AppHost.server().addDevice(a.phone, 3, a.gId, 5).id;
        String help = AppHost.server().baseUrl() + "h5/help";
        // A KEY_TAB of "h5-" plus a URL opens that URL in an in-app page, "web-" plus a URL hands
        // it out as ACTION_VIEW, and "active-2" selects tab position 2.
        MainActivity main = main(MainActivity.KEY_TAB, "h5-" + help);
        assertEquals(help, Ui.nextStarted(main).getStringExtra("url"));
        main = main(MainActivity.KEY_TAB, "web-" + help);
        Intent web = Ui.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(help), web.getData());
        MainActivity mine = main(MainActivity.KEY_TAB, "active-2");
        Ui.until(() -> tabs(mine).getSelectedTabPosition() == 2);
        // KEY_DEVICE with a device id opens the call screen for that device, passing the id on as
        // a string extra.
        main = main(MainActivity.KEY_DEVICE, "" + rtc);
        Intent open = Ui.nextStarted(main);
        assertEquals("com.elreno.video.rtc.CallActivity", open.getComponent().getClassName());
        assertEquals("" + rtc, open.getStringExtra("deviceId"));
    }

    @Test
    public void tokenIsRefreshedAfterADay() {
        HomeFragmentTest.account(0, 1);
        String old = CloudApplication.getInstance().getToken();
        main(null, null);
        Ui.settle();
        assertEquals(old, CloudApplication.getInstance().getToken());
        // Moving TOKEN_TIME back 25 hours, more than a day, makes the next launch fetch a new
        // token that the server accepts; the earlier launch, with a fresh time, kept the old one.
        PreferenceUtils.getInstance().putLong("TOKEN_TIME", System.currentTimeMillis() - 25 * 3600_000L);
        main(null, null);
        Ui.until(() -> !old.equals(CloudApplication.getInstance().getToken()));
        assertTrue(AppHost.server().isTokenValid(CloudApplication.getInstance().getToken()));
    }

    @Test
    public void backTwiceExits() {
        HomeFragmentTest.account(0, 1);
        MainActivity main = main(null, null);
        // The first back press only shows the double-back toast and leaves the screen open; the
        // second finishes it.
        main.onBackPressed();
        Ui.settle();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.double_back_toast), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        Ui.settle();
        assertTrue(main.isFinishing());
    }
}

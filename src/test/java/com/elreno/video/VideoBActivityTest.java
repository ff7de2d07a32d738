/*
 * Tests the screen opened for type 4 devices, which puts an SDK-driven view into videoLayout and
 * shows the session parameters as text. Devices come from MobileActivityTest.device and are opened
 * from the main screen with MobileActivityTest.open. The tests read that text to check the pay or
 * share code, the quality, the extras and the last key sent. The clips the server records per
 * serial, together with the toasts, confirm the rest.
 */
package com.elreno.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elreno.cloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dialog.DeviceMenuDialog;
import host.AppHost;
import host.CloudServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class VideoBActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** What the SDK stand-in shows in the screen's video container once started. */
    static String screen(VideoBActivity v) {
        // Waits for a first child because the view is added only once the session starts. The
        // child is read as a TextView.
        Ui.until(() -> v.binding.videoLayout.getChildCount() > 0);
        return ((TextView) v.binding.videoLayout.getChildAt(0)).getText().toString();
    }

    @Test
    public void appliesTheDeviceByItsPayCodeThenQualityKeysClipboardAndExit() {
        CloudServer.Device d = MobileActivityTest.device(4);
        CloudServer s = AppHost.server();
        // The clipboard is set before the screen opens. Its text is expected in the extras part of
        // the view text and as the first clip the server records for the serial.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("t", "clip-" + d.id));
        VideoBActivity v = MobileActivityTest.open(d);
        Ui.until(() -> v.binding.loadingLayout.getVisibility() == View.GONE);
        String shown = screen(v);                                    // resolution 2 -> grade 2 of the fallback list
        // The text must begin with this device's pay code, released=false, a starting quality of
        // 1500 at 720x1280, four quality choices, and the clipboard text as extras.
        assertTrue(shown, shown.startsWith("payCode={\"code\":\"pay-" + d.id + "\"} released=false quality=1500/720x1280 qualities=4 extras=clip-" + d.id));
        Ui.until(() -> s.video.clips.containsKey(d.deviceSn));
        assertEquals("clip-" + d.id, s.video.clips.get(d.deviceSn).get(0));

        v.binding.btnHome.performClick();
        // The home button's key shows up at the end of the view text.
        assertTrue(screen(v).endsWith("key=GAMEPAD_HOME"));
        v.binding.dotButton.performClick();
        MobileActivityTest.menu(v, R.id.menu_ping);                  // latency badge on, then the lowest quality
        MobileActivityTest.menu(v, R.id.quality_level_4);
        assertEquals(v.getString(R.string.quality_level_4_selected), ShadowToast.getTextOfLatestToast());
        // Level 4 gives quality 300 at the same resolution. The latency badge switched on through
        // menu_ping shows a whole number of milliseconds.
        assertTrue(screen(v), screen(v).contains("quality=300/720x1280"));
        assertTrue(v.binding.rttText.getText().toString().matches("\\d+ ms"));

        v.binding.dotButton.performClick();
        MobileActivityTest.menu(v, R.id.menu_gamepad);
        // Choosing menu_gamepad hides the key bar, which is what makes the control toggle open the
        // menu next.
        assertEquals(View.GONE, v.binding.keyBar.getVisibility());
        v.binding.controlToggle.performClick();                      // with the keys hidden, the toggle opens the menu
        MobileActivityTest.menu(v, R.id.menu_exit);
        MobileActivityTest.confirm(v);
        assertTrue(v.isFinishing());
    }

    @Test
    public void switchingToAnotherBaiduDeviceReloadsInPlaceWithItsShareCode() {
        CloudServer.Device d = MobileActivityTest.device(4);
        CloudServer s = AppHost.server();
        // A second type 4 device with the same owner and group, marked with shareIdentity 1. It is
        // expected in the menu's device list, and choosing it is expected to bring a share code
        // instead of a pay code.
        CloudServer.Device other = s.addDevice(d.owner, 4, d.groupId, 30);
        other.shareIdentity = 1;
        VideoBActivity v = MobileActivityTest.open(d);
        Ui.until(() -> screen(v).contains("pay-" + d.id));
        v.binding.dotButton.performClick();
        Ui.until(() -> Ui.fragment(v, DeviceMenuDialog.class) != null);
        LinearLayout list = Ui.fragment(v, DeviceMenuDialog.class).getDialog().findViewById(R.id.menu_devices);
        // Exactly one entry is awaited, labelled with the other device's remark, so the device
        // already open is not offered.
        Ui.until(() -> list.getChildCount() == 1);
        assertEquals(other.remark, ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        Ui.until(() -> screen(v).contains("share-" + other.id));
        // The switch reloads in place: the share code appears while the activity stays open.
        assertFalse(v.isFinishing());
    }

    @Test
    public void anotherSessionTakingTheDeviceEndsThisScreen() {
        CloudServer.Device d = MobileActivityTest.device(4);
        VideoBActivity first = MobileActivityTest.open(d);
        Ui.until(() -> first.binding.loadingLayout.getVisibility() == View.GONE);
        VideoBActivity second = MobileActivityTest.open(d);          // the SDK ends the older session (196613)
        // The first screen finishes with the device_exited toast, while the second keeps an
        // unreleased session.
        Ui.until(first::isFinishing);
        assertEquals(first.getString(R.string.device_exited), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(second).contains("released=false"));
    }

    @Test
    public void aFailedDeviceOrPayCodeRequestDropsTheCoverAndShowsTheServersMessage() throws Exception {
        CloudServer.Device d = MobileActivityTest.device(4);
        CloudServer s = AppHost.server();
        // The device disappears between the list and the tap, so the device request fails with the
        // server's message.
        VideoBActivity v = MobileActivityTest.open(d, () -> s.removeDevice(d.id));
        Ui.until(() -> v.binding.loadingLayout.getVisibility() == View.GONE && "设备不存在".equals(ShadowToast.getTextOfLatestToast()));

        CloudServer.Device e = MobileActivityTest.device(4);
        // getPayCode now fails with status 500. The cover must drop, the message must be toasted,
        // and nothing may be added to videoLayout.
        s.on("api/getPayCode", true, c -> { throw new CloudServer.ApiError(500, "no pay code"); });
        try {
            VideoBActivity w = MobileActivityTest.open(e);
            Ui.until(() -> w.binding.loadingLayout.getVisibility() == View.GONE && "no pay code".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, w.binding.videoLayout.getChildCount());
        } finally {
            // fresh removes the failing getPayCode handler so later tests get a working server.
            AppHost.fresh();
        }
    }
}

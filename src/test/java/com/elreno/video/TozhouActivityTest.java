/*
 * Tests the screen reached through the /video/tozhou ARouter route. That screen runs an SDK view
 * inside sdkView and shows the session state as text. route navigates the way a caller would and
 * returns the started intent. Tests launch that intent with Ui.launch, or with a Robolectric
 * controller when they need lifecycle steps. screen reads the first child's text, and most waits
 * compare it against the expected session details.
 */
package com.elreno.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elreno.cloud.R;
import com.smart.sdk.BaseSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import databinding.ActivityTozhouBinding;
import host.AppHost;
import host.CloudServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class TozhouActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** Opens the screen's route with the device id, as a caller would, and returns the intent it started. */
    private static Intent route(CloudServer.Device d) {
        // Statics are reset so that the next started intent is the one this navigation produces.
        // It is read from the application because navigation() without a context uses the
        // application context.
        Ui.resetStatics();
        ARouter.getInstance().build("/video/tozhou").withString("deviceId", "" + d.id).navigation();
        return Ui.nextStarted(RuntimeEnvironment.getApplication());
    }

    private static String screen(ActivityTozhouBinding b) {
        // Returns an empty string while sdkView has no child, so waits can compare without a null
        // check. A present first child is read as a TextView.
        return b.sdkView.getChildCount() == 0 ? "" : ((TextView) b.sdkView.getChildAt(0)).getText().toString();
    }

    @Test
    public void streamsTheDeviceWithTheServersTokenSyncsTheClipboardChangesQualityThenExits() {
        CloudServer.Device d = MobileActivityTest.device(1);
        CloudServer s = AppHost.server();
        // The clipboard is filled before the screen opens. The text is expected both in the screen
        // text and in the server's clip list for the serial.
        util.DensityUtils.INSTANCE.copyText(RuntimeEnvironment.getApplication(), "hello");
        TozhouActivity t = Ui.launch(route(d));
        ActivityTozhouBinding b = Ui.binding(t);
        // The common leading lines of the screen text: the instance and owner, then the start of
        // the resolution. Choosing quality level 3 changes the bitrate that follows from 2048 to
        // 1024 kbps.
        String head = "ins-" + d.deviceSn + " (u" + d.owner + ")\n720x";
        Ui.until(() -> screen(b).equals(head + "1080 30fps 2048kbps\nclipboard: hello"));
        // The access key follows from the serial, tying the session to the token the server issued
        // for this device.
        assertEquals("ak-" + d.deviceSn, t.getAccessKey());
        Ui.until(() -> List.of("hello").equals(s.video.clips.get(d.deviceSn)));        // reported as the text is sent
        assertEquals(View.GONE, b.loadingLayout.getVisibility());

        b.btnMore.performClick();
        MobileActivityTest.menu(t, R.id.quality_level_3);
        Ui.until(() -> screen(b).equals(head + "1080 30fps 1024kbps\nprofile changed"));
        assertEquals(t.getString(R.string.quality_level_3_selected), ShadowToast.getTextOfLatestToast());

        t.onBackPressed();
        MobileActivityTest.confirm(t);
        assertTrue(t.isFinishing());
    }

    @Test
    public void aSessionStoppedBeforeItsTokenCameFailsToConnectAndIsBuiltAgainTwoSecondsLater() {
        CloudServer.Device d = MobileActivityTest.device(1);
        // Built with a controller rather than Ui.launch so the test can pause and resume this
        // exact activity.
        ActivityController<TozhouActivity> c = Robolectric.buildActivity(TozhouActivity.class, route(d)).setup();
        TozhouActivity t = c.get();
        ActivityTozhouBinding b = Ui.binding(t);
        // first is captured as soon as an SDK exists, before its token arrives, so the pause below
        // lands in that window.
        Ui.until(() -> t.getSdk() != null);
        BaseSdk first = t.getSdk();
        c.pause().resume();                 // stops the SDK before the token starts it; the cover still stands
        Ui.until(() -> b.loadingLayout.getVisibility() == View.GONE);      // the failed connect drops the cover
        // The same SDK object remains and has drawn nothing after the failed connect. A different
        // SDK then draws the session, showing a rebuild rather than a retry of the old one.
        assertSame(first, t.getSdk());
        assertEquals("", screen(b));
        Ui.until(() -> screen(b).startsWith("ins-" + d.deviceSn) && b.loadingLayout.getVisibility() == View.GONE);
        assertNotSame(first, t.getSdk());
    }

    @Test
    public void aFailedDeviceOrTokenRequestDropsTheCoverAndShowsTheServersMessage() throws Exception {
        CloudServer.Device d = MobileActivityTest.device(1);
        CloudServer s = AppHost.server();
        // With the device removed, the device request fails. The cover must drop and the toast
        // must carry the server's text.
        s.removeDevice(d.id);
        ActivityTozhouBinding b = Ui.binding(Ui.launch(route(d)));
        Ui.until(() -> b.loadingLayout.getVisibility() == View.GONE && "设备不存在".equals(ShadowToast.getTextOfLatestToast()));

        CloudServer.Device e = MobileActivityTest.device(1);
        // The token endpoint now throws an ApiError with status 500. AppHost.fresh is called in
        // finally so this override does not outlive the test.
        s.on("api/getAccessToken", true, c -> { throw new CloudServer.ApiError(500, "no token"); });
        try {
            ActivityTozhouBinding b2 = Ui.binding(Ui.launch(route(e)));
            Ui.until(() -> b2.loadingLayout.getVisibility() == View.GONE && "no token".equals(ShadowToast.getTextOfLatestToast()));
            // No SDK view is added when the token request fails.
            assertEquals("", screen(b2));
        } finally {
            AppHost.fresh();
        }
    }

    @Test
    public void anotherDeviceChosenFromTheMenuIsOpenedOnceThoughTheSdkReportsALaterStop() {
        CloudServer.Device d = MobileActivityTest.device(1);
        TozhouActivity t = Ui.launch(route(d));
        Ui.until(() -> screen(Ui.binding(t)).startsWith("ins-"));
        t.onOpenVideo("" + d.id, 1);                        // stops the stream; its stop opens the phone screen
        assertEquals("" + d.id, Ui.nextStarted(RuntimeEnvironment.getApplication()).getStringExtra("deviceId"));
        // Calling onStop directly imitates the SDK's late stop report. After settling, no second
        // activity may be started, so the switch opens the phone screen only once.
        t.getSdkCallback().onStop();                         // the stop of the finishing screen
        Ui.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

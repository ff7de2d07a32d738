/*
 * Tests the WebRTC call screen opened for device types 2 and 3, plus the FloatView button.
 * Sessions are followed through the server's records: the signalling room named room-, then the
 * device id, then the trace id; the step list kept per serial; the messages received per room; and
 * the session held per device. Control messages are read from the data channel inside the
 * activity's private peerClient. Several tests make server endpoints fail or block and then reset
 * with AppHost.fresh.
 */
package com.elreno.video.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elreno.cloud.R;
import com.elreno.video.MobileActivityTest;
import com.elreno.video.widget.FloatView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.DataChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import dialog.DeviceInfoDialog;
import host.AppHost;
import host.CloudServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** The signalling room the device's session is in (the device side's socket is open). */
    private static String room(CloudServer.Device d) {
        // Polls the server's rooms for the first name with this device's prefix. The one-slot
        // array lets the lambda hand the match back.
        String[] room = new String[1];
        Ui.until(() -> (room[0] = AppHost.server().video.rooms.keySet().stream()
                .filter(r -> r.startsWith("room-" + d.id + "-")).findFirst().orElse(null)) != null);
        return room[0];
    }

    private static List<String> steps(CloudServer.Device d) {
        // Gives an empty list while the server has no steps for the serial, so callers can use
        // contains before the first step arrives.
        return AppHost.server().video.steps.getOrDefault(d.deviceSn, List.of());
    }

    private static DataChannel control(CallActivity c) throws ReflectiveOperationException {
        // peerClient is private, so it is read by reflection. The delivered list of its data
        // channel is what the touch and key checks read.
        java.lang.reflect.Field f = CallActivity.class.getDeclaredField("peerClient");
        f.setAccessible(true);
        return ((PeerClient) f.get(c)).dataChannel;
    }

    /** The speed badge shows data coming in. */
    private static boolean flowing(CallActivity c) {
        // Requires a leading digit from 1 to 9, a newline and a kb/s or mb/s unit, so 12.5 then a
        // newline then kb/s counts as flowing but a reading starting with 0 does not.
        return c.speedView.getText().toString().matches("[1-9][\\d.]*\\n(kb|mb)/s");
    }

    @Test
    public void connectsShowsSpeedSendsTouchesAndKeysAnswersTheMenuAndLeaves() throws Exception {
        CloudServer.Device d = MobileActivityTest.device(2);
        CloudServer s = AppHost.server();
        CallActivity c = MobileActivityTest.open(d);
        String room = room(d);
        // A hidden loading view and step 4/1 mark the call as set up. The room name must carry a
        // trace id, and the room must have received an answer from the screen.
        Ui.until(() -> c.loadingLayout.getVisibility() == View.GONE && steps(d).contains("4/1"));
        assertTrue(room.startsWith("room-" + d.id + "-trace-"));
        assertEquals(List.of("1/1", "2/1", "3/1", "4/1"), steps(d).stream().sorted().toList());   // 3 and 4 race
        assertTrue(s.video.received.get(room).contains("answer"));
        Ui.until(() -> flowing(c));

        View picture = c.findViewById(R.id.video_renderer);        // a drag from the picture's top-left corner to its bottom-right
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        c.dispatchTouchEvent(MobileActivityTest.touch(MotionEvent.ACTION_DOWN, at[0], at[1]));
        c.dispatchTouchEvent(MobileActivityTest.touch(MotionEvent.ACTION_MOVE, at[0] + picture.getWidth(), at[1] + picture.getHeight()));
        c.findViewById(R.id.btn_home).dispatchTouchEvent(MobileActivityTest.touch(MotionEvent.ACTION_DOWN, 1, 1));
        List<String> sent = control(c).delivered;
        // Coordinates are sent relative to the picture with four decimals: the top-left corner
        // gives 0.0000 and the opposite corner 1.0000. Actions 0 and 2 match MotionEvent's down
        // and move, and the home button sends key code 3 with action 0.
        assertEquals("{\"type\":\"touch\",\"action\":0,\"id\":0,\"x\":0.0000,\"y\":0.0000}", sent.get(0));
        assertEquals("{\"type\":\"touch\",\"action\":2,\"id\":0,\"x\":1.0000,\"y\":1.0000}", sent.get(1));
        assertEquals("{\"type\":\"key\",\"code\":3,\"action\":0}", sent.get(2));

        // The speed badge opens the menu. Share brings up the device info dialog, and file upload
        // starts a screen carrying the device id.
        c.speedView.performClick();
        MobileActivityTest.menu(c, R.id.menu_share);
        Ui.until(() -> Ui.fragment(c, DeviceInfoDialog.class) != null);
        c.speedView.performClick();
        MobileActivityTest.menu(c, R.id.file_upload);
        assertEquals("" + d.id, Ui.nextStarted(c).getStringExtra("deviceId"));

        s.video.bye(room);                                          // the device leaves: the call end is reported
        Ui.until(() -> s.video.callEnds.getOrDefault(d.id, 0) == 1);
        c.speedView.performClick();
        MobileActivityTest.menu(c, R.id.menu_exit);
        MobileActivityTest.confirm(c);
        assertTrue(c.isFinishing());
        // Ui.launched is the controller of the last launched screen. After stopping it, the server
        // must drop the device's session and record step 5/1, and the room must have received bye.
        Ui.launched.pause().stop();                                 // leaving frees the device and ends the session
        Ui.until(() -> !s.video.sessions.containsKey(d.id) && steps(d).contains("5/1"));
        assertTrue(s.video.received.get(room).contains("bye"));
    }

    @Test
    public void aStalledStreamRejoinsThroughTheQishuoServer() throws Exception {
        CloudServer.Device d = MobileActivityTest.device(3);
        // With qishuo set, the rejoin after the cut must call api/disconnect and land in a
        // different room whose path is rtc/signal.
        d.qishuo = true;
        CloudServer s = AppHost.server();
        CallActivity c = MobileActivityTest.open(d);
        String first = room(d);
        Ui.until(() -> c.loadingLayout.getVisibility() == View.GONE && flowing(c));
        s.video.cut(first);                                         // the path to the device is cut: frames stop
        Ui.until(() -> s.video.received.get(first).contains("bye"));   // 5 s without data: the room is left
        Ui.until(() -> steps(d).contains("3/2"));                   // and joined again
        assertTrue(s.requests().stream().anyMatch(r -> r.startsWith("GET api/disconnect")));
        String second = room(d);
        assertTrue(!second.equals(first));
        assertEquals("rtc/signal", s.video.rooms.get(second).path);
    }

    @Test
    public void aDeviceHeldByAnotherSessionClosesTheScreen() {
        CloudServer.Device d = MobileActivityTest.device(3);
        // Another trace is registered as holding the device before the screen opens, so the screen
        // is expected to close with the server's message.
        AppHost.server().video.sessions.put(d.id, "trace-elsewhere");
        CallActivity c = MobileActivityTest.open(d);
        Ui.until(c::isFinishing);
        assertEquals("该设备已被连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenStoppedWhileTheCallIsRequestedStartsItAgainOnReturn() throws Exception {
        CloudServer.Device d = MobileActivityTest.device(2);
        CloudServer s = AppHost.server();
        CountDownLatch answer = new CountDownLatch(1);
        AtomicInteger traces = new AtomicInteger();
        // The trace id handler blocks on the latch until the test releases it, numbering each id
        // it hands out. The extra countDown in finally frees a handler that is still waiting.
        s.on("api/requestTraceId", true, call -> {
            try { answer.await(); } catch (InterruptedException e) { throw new CloudServer.ApiError(e.toString()); }
            return Map.of("traceId", "trace-held-" + traces.incrementAndGet());
        });
        try {
            CallActivity c = MobileActivityTest.open(d);
            Ui.until(() -> s.requests().stream().anyMatch(r -> r.startsWith("GET api/requestTraceId")));
            Ui.launched.pause().stop();                             // the trace id answers after the screen stopped
            answer.countDown();
            Ui.settle();
            Ui.launched.restart().start().resume();                 // back on the screen: the call starts afresh
            // Either outcome ends the wait, so a wrong finish fails on the assertion below instead
            // of timing out.
            Ui.until(() -> c.isFinishing() || c.loadingLayout.getVisibility() == View.GONE);
            assertFalse(c.isFinishing());
        } finally {
            answer.countDown();
            AppHost.fresh();
        }
    }

    @Test
    public void aFailedRequestBeforeTheCallClosesTheScreenWithItsMessage() throws Exception {
        try {
            // The device info handler is installed in beforeTap, after the main list has loaded,
            // so the call screen's own request is the one that fails.
            CallActivity c = MobileActivityTest.open(MobileActivityTest.device(2), () -> AppHost.server()
                    .on("api/getDeviceInfo", true, call -> { throw new CloudServer.ApiError("设备信息获取失败"); }));
            Ui.until(c::isFinishing);
            assertEquals("设备信息获取失败", ShadowToast.getTextOfLatestToast());
            // fresh clears the first override before the second device is created. The rtc params
            // failure must likewise finish the screen with its own message.
            AppHost.fresh();
            CloudServer.Device d = MobileActivityTest.device(2);
            AppHost.server().on("api/getRtcParams", true, call -> { throw new CloudServer.ApiError("连接参数获取失败"); });
            CallActivity c2 = MobileActivityTest.open(d);
            Ui.until(c2::isFinishing);
            assertEquals("连接参数获取失败", ShadowToast.getTextOfLatestToast());
        } finally {
            AppHost.fresh();
        }
    }

    /** The floating button: the first tap brings it out of its edge, the next clicks it; a drag and release does not click. */
    @Test
    public void theFloatingButtonClicksOnATapButNotAfterADrag() {
        // A plain Activity hosts the view, so only FloatView's own touch handling is under test.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FloatView v = new FloatView(a, null);
        int[] clicks = {0};
        v.setOnClickListener(x -> clicks[0]++);
        a.addContentView(v, new ViewGroup.LayoutParams(100, 100));
        Ui.settle();
        // Each tap settles before the next touch, so the button has finished coming out before the
        // second tap. Exactly one click is expected after both taps.
        for (int i = 0; i < 2; i++) {
            v.dispatchTouchEvent(MobileActivityTest.touch(MotionEvent.ACTION_DOWN, 50, 50));
            v.dispatchTouchEvent(MobileActivityTest.touch(MotionEvent.ACTION_UP, 50, 50));
            Ui.settle();
        }
        assertEquals(1, clicks[0]);
        // A down, a move of 100 px in each direction and an up at the new spot must not add a
        // click.
        v.dispatchTouchEvent(MobileActivityTest.touch(MotionEvent.ACTION_DOWN, 50, 50));
        v.dispatchTouchEvent(MobileActivityTest.touch(MotionEvent.ACTION_MOVE, 150, 150));
        v.dispatchTouchEvent(MobileActivityTest.touch(MotionEvent.ACTION_UP, 150, 150));
        Ui.settle();
        assertEquals(1, clicks[0]);
    }
}

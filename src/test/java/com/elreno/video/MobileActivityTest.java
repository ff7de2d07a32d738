/*
 * Tests the phone streaming screen and also supplies the helpers the other screen tests share.
 * device creates a signed-in account that owns one device. open taps that device on the main
 * screen and launches whatever activity the resulting intent names. menu and confirm press items
 * in the device menu and in the confirmation dialog. The static main field keeps the last main
 * screen so that later taps and toasts can be checked on it. The tests read what the server
 * recorded for each device serial (received messages, frame counts, reports) to check the screen's
 * socket traffic.
 */
package com.elreno.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.home.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import app.dialog.ConfirmDialogFragment;
import app.dialog.NoRemindDialog;
import dialog.DeviceMenuDialog;
import host.AppHost;
import host.CloudServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import testing.Ui;
import videocore.PlayerPresenterImpl;

@RunWith(RobolectricTestRunner.class)
public class MobileActivityTest {
    /**
     * Makes each account's phone number unique within the run. The count is zero-padded to five
     * digits after the fixed prefix, so the first call gives 137100 followed by 00001.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /** The main screen the last {@link #open} tapped the device on. */
    public static MainActivity main;

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** A new signed-in account with one device of that type. */
    public static CloudServer.Device device(int type) {
        CloudServer s = AppHost.server();
        CloudServer.Account a = s.addAccount("137100" + String.format("%05d", PHONES.incrementAndGet()), "123456");
        // popupSeen is set up front, so the tap flow in open only has to deal with the reminder
        // dialog.
        a.popupSeen = true;
        CloudServer.Device d = s.addDevice(a.phone, type, a.gId, 30);
        AppHost.signIn(a.phone);
        return d;
    }

    /** Taps the device's row on the main screen and starts the screen its route names, as the system would. */
    public static <T extends Activity> T open(CloudServer.Device d) {
        return open(d, () -> { });
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(CloudServer.Device d, Runnable beforeTap) {
        // Statics are reset before each main screen is built, so state left by an earlier test
        // does not carry into this one.
        Ui.resetStatics();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        // The list fills asynchronously. The wait needs the home fragment, its view, the device
        // list and a bound row 0, and it keeps the list in the one-slot array for the tap.
        Ui.until(() -> {
            HomeFragment home = Ui.fragment(main, HomeFragment.class);
            list[0] = home == null || home.getView() == null ? null : home.getView().findViewById(R.id.device_list);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        // beforeTap runs after the device is visible and before the tap, letting a test change the
        // server in that window, for example by removing the device.
        beforeTap.run();
        tap(list[0]);
        Intent intent = Ui.nextStarted(main);
        // The started intent must carry this device's id as a string, which also confirms that row
        // 0 was the expected device.
        assertEquals("" + d.id, intent.getStringExtra("deviceId"));
        // Launching the intent here plays the part of the system starting the next screen. The
        // cast to T is unchecked, so a caller that names the wrong activity type only fails when
        // it uses the result.
        return (T) Ui.launch(intent);
    }

    /** Taps the list's first device and confirms the reminder a new user gets first. */
    public static void tap(RecyclerView list) {
        // Pending work is settled and statics are reset so the click starts from a quiet state.
        // tap always looks for the NoRemindDialog on the static main, so the list must belong to
        // that screen.
        Ui.settle();
        Ui.resetStatics();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Ui.until(() -> Ui.fragment(main, NoRemindDialog.class) != null);
        Ui.fragment(main, NoRemindDialog.class).getDialog().findViewById(R.id.confirm).performClick();
    }

    /** Taps a menu item of the screen's open device menu. */
    public static void menu(FragmentActivity a, int item) {
        // The menu appears asynchronously after the button press, so its fragment is awaited
        // before the item is looked up in its dialog. The settle afterwards lets the item's action
        // run before the caller asserts.
        Ui.until(() -> Ui.fragment(a, DeviceMenuDialog.class) != null);
        Ui.fragment(a, DeviceMenuDialog.class).getDialog().findViewById(item).performClick();
        Ui.settle();
    }

    /**
     * Presses confirm on the ConfirmDialogFragment shown over a. Like menu, it waits for the
     * dialog first and settles afterwards, so the confirmed action has taken effect on return.
     */
    public static void confirm(FragmentActivity a) {
        Ui.until(() -> Ui.fragment(a, ConfirmDialogFragment.class) != null);
        Ui.fragment(a, ConfirmDialogFragment.class).getDialog().findViewById(R.id.confirm).performClick();
        Ui.settle();
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, with no meta
     * state.
     */
    public static MotionEvent touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void streamsTheDeviceAndSendsTouchesKeysQualityThenExits() {
        CloudServer.Device d = device(1);
        CloudServer s = AppHost.server();
        MobileActivity m = open(d);
        // At least three frames and a hidden loading view mark the stream as running before any
        // message is inspected.
        Ui.until(() -> s.video.frames.getOrDefault(d.deviceSn, 0) >= 3);
        Ui.until(() -> m.binding.loadingView.getVisibility() == View.GONE);
        List<String> got = s.video.received.get(d.deviceSn);
        // The first message must be the start message for this serial, with a size of the form
        // widthxheight. The reports must include an entry prefixed 2| with the screen's report
        // parameter.
        assertTrue(got.get(0), got.get(0).matches("\\{\"type\":\"start\",\"sn\":\"" + d.deviceSn + "\",\"size\":\"\\d+x\\d+\"}"));
        assertTrue(s.video.reports.contains("2|" + util.DensityUtils.INSTANCE.getReportParam(m)));

        m.binding.touchView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 60));
        m.binding.modeTwoButton.performClick();
        m.binding.settingsButton.performClick();
        menu(m, R.id.quality_level_2);
        assertEquals(m.getString(R.string.quality_level_2_selected), ShadowToast.getTextOfLatestToast());
        // The touch, the mode button and the quality pick add messages 1 to 3 in that order, so
        // four messages are awaited before indexing. Mode two is expected as command code 1 and
        // quality level 2 as code 5.
        Ui.until(() -> got.size() >= 4);
        assertTrue(got.get(1), got.get(1).matches("\\{\"type\":\"touch\",\"action\":0,\"pointer\":0,\"x\":40,\"y\":60,.*"));
        assertEquals("{\"type\":\"command\",\"code\":1}", got.get(2));
        assertEquals("{\"type\":\"command\",\"code\":5}", got.get(3));

        // The reports count is taken before exit, so the search for the 3| exit report only looks
        // at entries added after this point.
        int reports = s.video.reports.size();
        m.onBackPressed();                                          // back opens the menu, which offers exit
        menu(m, R.id.menu_exit);
        confirm(m);
        assertTrue(m.isFinishing());
        Ui.until(() -> s.video.reports.subList(reports, s.video.reports.size()).contains("3|" + util.DensityUtils.INSTANCE.getReportParam(m)));
    }

    @Test
    public void theStreamStartsWhenItsSocketOpensBeforeTheCallOpeningItReturns() throws Exception {
        CloudServer.Device d = device(1);
        CloudServer s = AppHost.server();
        // PlayerPresenterImpl's client is a private static OkHttpClient, read with get(null). Its
        // dispatcher's private executor is swapped through reflection so the race can be forced
        // without touching the screen.
        Field client = PlayerPresenterImpl.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        Field pool = Dispatcher.class.getDeclaredField("executorService");
        pool.setAccessible(true);
        Object before = pool.get(dispatcher);
        // This pool has the same shape as OkHttp's default: no queue and unbounded threads. Its
        // execute hands the call off and then keeps the caller blocked, polling every 20 ms, until
        // the server holds messages for the serial or the poll limit runs out.
        pool.set(dispatcher, new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable call) {                    // newWebSocket returns once the stream started (3 s at most)
                super.execute(call);
                for (int i = 0; i < 150 && !s.video.received.containsKey(d.deviceSn); i++) LockSupport.parkNanos(20_000_000L);
            }
        });
        try {
            open(d);
            Ui.until(() -> s.video.frames.getOrDefault(d.deviceSn, 0) >= 1);
        } finally {
            // The original executor goes back in a finally block because the client is static and
            // shared with later tests.
            pool.set(dispatcher, before);
        }
    }

    @Test
    public void releaseReachesTheHomeListWhichOperatesTheDeviceAndHoldsItsRow() {
        CloudServer.Device d = device(1);
        MobileActivity m = open(d);
        m.binding.settingsButton.performClick();
        menu(m, R.id.menu_release);
        confirm(m);
        Ui.until(() -> AppHost.server().device.operations.getOrDefault(d.id, 0) >= 1);   // (home lists of earlier tests hear it too)
        // After the release, the main screen is expected to show the tip that the device cannot be
        // clicked yet.
        Ui.until(() -> main.getString(R.string.short_video_can_not_click_tip).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        RecyclerView list = Ui.fragment(main, HomeFragment.class).getView().findViewById(R.id.device_list);
        tap(list);                                                   // a released device can't be opened again at once
        Ui.settle();
        assertEquals(main.getString(R.string.short_video_can_not_click_tip), ShadowToast.getTextOfLatestToast());
        // No activity was started from main, which shows the tap was refused rather than merely
        // delayed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aDeviceGoneBeforeTheScreenLoadsDropsTheLoadingWithoutSockets() {
        CloudServer.Device d = device(1);
        CloudServer s = AppHost.server();
        MobileActivity m = open(d, () -> s.removeDevice(d.id));     // gone between the list and the tap
        Ui.settle();
        // The loading view is hidden, and the server has no message list at all for the serial
        // (null rather than empty), so no stream socket sent anything.
        assertEquals(View.GONE, m.binding.loadingView.getVisibility());
        assertNull(s.video.received.get(d.deviceSn));
    }
}

/*
 * Tests MainActivity's home page. It covers the paged device list with its add card and banner,
 * grid mode, group filtering, opening remote screens by device type, the block after a device
 * operation, the trial phone apply flow, and the renew, buy and contact buttons. The static
 * helpers are shared by all tests: account registers a numbered phone on the host's CloudServer,
 * seeds devices and signs in. main builds the activity and keeps its controller for recreate, home
 * waits for the fragment to list at least one item, and row scrolls a position into view. Tests
 * that replace the getDeviceList handler with on call AppHost.fresh in a finally block.
 */
package com.elreno.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.model.DeviceModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.dialog.ApplyResultDialog;
import app.dialog.NoRemindDialog;
import core.EventBus;
import event.DeviceEvent;
import host.AppHost;
import host.CloudServer;
import testing.Ui;
import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Static and never reset, so each account made in the run gets a distinct, rising number.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** A new signed-in account with {@code devices} devices of that type in its default group. */
    public static CloudServer.Account account(int devices, int type) {
        CloudServer s = AppHost.server();
        // The phone is 139500 plus the counter padded to five digits, e.g. the third call gives
        // 13950000003; past 99999 the suffix grows to six digits.
        CloudServer.Account a = s.addAccount("139500" + String.format("%05d", PHONES.incrementAndGet()), "123456");
        a.popupSeen = true;
        // Every seeded device goes into a.gId with the same type and the value 30; group tests add
        // others with different arguments.
        for (int i = 0; i < devices; i++) s.addDevice(a.phone, type, a.gId, 30);
        AppHost.signIn(a.phone);
        return a;
    }

    /** The home page of the main screen, once its first page is shown. */
    public static HomeFragment home(MainActivity main) {
        // A one-element array lets the lambda store the fragment it finds, since captured locals
        // must be effectively final.
        HomeFragment[] home = new HomeFragment[1];
        // The checks run in order so nothing is dereferenced too early: fragment found, view
        // created, adapter set, then at least one item. An account with no devices still passes
        // because the list test counts an add card among the items.
        Ui.until(() -> (home[0] = Ui.fragment(main, HomeFragment.class)) != null && home[0].getView() != null
                && list(home[0]).getAdapter() != null && list(home[0]).getAdapter().getItemCount() > 0);
        return home[0];
    }

    /** The controller of the main screen main() built last (to rebuild it, as a rotation does). */
    public static ActivityController<MainActivity> controller;

    /**
     * The main screen. Statics outlive a test's Application: the fast-click guard's time is cleared (each test
     * starts a new clock) and ARouter (initialised once) is pointed at this test's Application.
     */
    public static MainActivity main() {
        Ui.resetStatics();
        return (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }


    public static List<DeviceModel> devices(MainActivity main) {
        return home(main).devices;
    }

    static RecyclerView list(HomeFragment home) {
        return home.getView().findViewById(R.id.device_list);
    }

    public static View row(HomeFragment home, int position) {
        RecyclerView list = list(home);
        // RecyclerView keeps view holders only for laid-out rows, so the position is scrolled in
        // first; a row never laid out would give null and fail on itemView.
        list.scrollToPosition(position);
        Ui.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsPagesOf24WithBannersAndLoadsMore() {
        CloudServer.Account a = account(30, 1);
        HomeFragment home = home(main());
        // 30 devices arrive in pages of 24, so the first load stops at 24 and the adapter holds 25
        // items.
        Ui.until(() -> home.devices.size() == 24);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.banner).getVisibility());
        assertEquals(25, list(home).getAdapter().getItemCount());   // + the add card
        int[] inserted = {0};
        // Counting inserted rows shows that the second page was appended: 6 inserts for devices 25
        // to 30. A whole-list refresh would report none.
        list(home).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { inserted[0] += count; }
        });
        // Position 24 is the last item, and reaching it is what asks for the next page.
        list(home).smoothScrollToPosition(24);
        Ui.until(() -> home.devices.size() == 30);
        assertEquals(6, inserted[0]);
        // Checks order as well: the server's 30th device matches the list's 30th.
        assertEquals(AppHost.server().devicesOf(a.phone).get(29).id, home.devices.get(29).getId());
    }

    @Test
    public void aScrollToTheEndThatThePagerSnapSettlesAsksForOnePage() throws Exception {
        CloudServer s = AppHost.server();
        CloudServer.Account a = account(60, 1);
        List<Object> all = new java.util.ArrayList<>();
        for (CloudServer.Device d : s.devicesOf(a.phone)) all.add(s.deviceJson(d));
        java.util.concurrent.CountDownLatch still = new java.util.concurrent.CountDownLatch(1);
        // Page 1 is answered at once, while any page above 1 blocks up to 5 seconds on the latch.
        // Extra page requests made during the scroll and snap therefore all go out before any of
        // them is answered.
        s.on("api/mobile/getDeviceList", true, c -> {                  // later pages are answered once the list is still
            int p = c.integer("page", 1);
            try {
                if (p > 1) still.await(5, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Page p covers indices p*24-24 up to p*24, capped at 60: page 1 is 0..24, page 2 is
            // 24..48, page 3 is 48..60, and page 4 gives an empty slice instead of throwing.
            return all.subList(Math.min(60, p * 24 - 24), Math.min(60, p * 24));
        });
        try {
            HomeFragment home = home(main());
            RecyclerView list = list(home);
            // Only requests made from here on are counted below.
            int asked = s.requests().size();
            list.scrollToPosition(23);
            Ui.settle();
            list.smoothScrollBy(list.getWidth() * 3 / 4, 0);   // rests with the last card half in view, then snaps
            Ui.settle();
            // The filter drops page=1& so a first-page reload is not counted; across both the
            // scroll and the snap, exactly one request for a later page is allowed.
            assertEquals(1, s.requests().subList(asked, s.requests().size()).stream()
                    .filter(r -> r.contains("getDeviceList?page=") && !r.contains("getDeviceList?page=1&")).count());
            // Releasing the latch lets the pending page answer; 48 is two pages, and the loop then
            // checks page 2 landed after page 1 in server order without repeats.
            still.countDown();
            Ui.until(() -> home.devices.size() == 48);
            for (int i = 0; i < 48; i++) assertEquals(s.devicesOf(a.phone).get(i).id, home.devices.get(i).getId());
        } finally {
            AppHost.fresh();
        }
    }

    @Test
    public void gridModeIsToggledFromTheMoreMenuAndKept() {
        account(2, 1);
        MainActivity main = main();
        HomeFragment home = home(main);
        assertFalse(list(home).getLayoutManager() instanceof GridLayoutManager);
        home.getView().findViewById(R.id.home_more).performClick();
        // The more menu is a PopupWindow, so it is reached through the application shadow's latest
        // popup rather than the activity's views.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.action_grid).performClick();
        assertTrue(list(home).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(PreferenceUtils.getInstance().getBoolean("key_grid"));
        // A second main() builds a new activity, which must read key_grid back and start in grid
        // mode.
        HomeFragment again = home(main());
        assertTrue(list(again).getLayoutManager() instanceof GridLayoutManager);
        // Reset so later tests start in list mode.
        PreferenceUtils.getInstance().putBoolean("key_grid", false);
    }

    /** Runs the main looper's clock on by whole seconds (the apply polls wait 10 s and 30 s) until done. */
    static void waitSeconds(int max, java.util.function.BooleanSupplier done) {
        // Checks done before each one-second step, so the loop stops as soon as it holds; the
        // final assert fails the test if max seconds pass first.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Ui.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void groupPopupFiltersTheListAndKeepsTheTitle() {
        CloudServer.Account a = account(2, 1);
        // Both added devices sit in the new group, while the two seeded ones stay in the default
        // group.
        CloudServer.Group g = AppHost.server().addGroup(a.phone, "挂机组");
        int inGroup = AppHost.server().addDevice(a.phone, 2, g.id, 5).id;
        MainActivity main = main();
        HomeFragment home = home(main);
        Ui.until(() -> home.devices.size() == 3);
        TextView title = home.getView().findViewById(R.id.home_title);
        title.performClick();
        RecyclerView groups = home.groupPopup.getContentView().findViewById(R.id.home_group);
        Ui.until(() -> groups.getAdapter().getItemCount() == 3);   // all, default, 挂机组
        // The popup's list is not laid out by a window here, so it is measured and laid out by
        // hand at 1000 by 1000 to create its view holders.
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 1000);
        groups.findViewHolderForAdapterPosition(2).itemView.performClick();
        Ui.until(() -> home.devices.size() == 1);
        assertEquals(inGroup, home.devices.get(0).getId());
        assertEquals("挂机组", title.getText().toString());
        // The rename is made on the server only after filtering, so the new remark can reach the
        // list only through a reload.
        AppHost.server().device(inGroup).remark = "改过的名字";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));   // the 5-minute reload keeps the group
        Ui.until(() -> "改过的名字".equals(home.devices.get(0).getDeviceRemark()));
        // After the reload the list must still hold just the group's one device, and the title
        // must still be the group name.
        assertEquals(1, home.devices.size());
        assertEquals("挂机组", title.getText().toString());
    }

    @Test
    public void tapOpensTheRemoteScreenByTypeAfterTheNoRemindDialog() {
        CloudServer.Account a = account(1, 1);
        // A type-2 device next to the type-1 one, so the two rows must start different activities.
        int rtc = AppHost.server().addDevice(a.phone, 2, a.gId, 5).id;
        MainActivity main = main();
        HomeFragment home = home(main);
        Ui.until(() -> home.devices.size() == 2);
        row(home, 0).performClick();
        Ui.until(() -> Ui.fragment(main, NoRemindDialog.class) != null);
        NoRemindDialog ask = Ui.fragment(main, NoRemindDialog.class);
        // Ticking the box before confirming is checked at the end: the second tap must start its
        // activity with no dialog shown.
        ask.getView().findViewById(R.id.checkbox).performClick();   // never ask again
        ask.getView().findViewById(R.id.confirm).performClick();
        Intent open = Ui.nextStarted(main);
        assertEquals("com.elreno.video.MobileActivity", open.getComponent().getClassName());
        // deviceId travels as a string built from the int id.
        assertEquals("" + home.devices.get(0).getId(), open.getStringExtra("deviceId"));
        Ui.settle();
        row(home, 1).performClick();
        open = Ui.nextStarted(main);
        assertEquals("com.elreno.video.rtc.CallActivity", open.getComponent().getClassName());
        assertEquals("" + rtc, open.getStringExtra("deviceId"));
        assertNull(Ui.fragment(main, NoRemindDialog.class));
    }

    @Test
    public void anOperatedDeviceIsBlockedForAMinute() {
        account(1, 1);
        // The never-show key is set up front so the tap goes straight past the dialog.
        PreferenceUtils.getInstance().putBoolean(NoRemindDialog.Companion.getNEVER_SHOW_KEY(), true);
        MainActivity main = main();
        HomeFragment home = home(main);
        Ui.until(() -> home.devices.size() == 1);
        int id = home.devices.get(0).getId();
        EventBus.Companion.getInstance().post(new DeviceEvent("" + id));
        // Waits until the server has counted an operation on this device, so the tap below falls
        // inside the block.
        Ui.until(() -> AppHost.server().device.operations.getOrDefault(id, 0) > 0);
        Ui.settle();
        row(home, 0).performClick();
        Ui.settle();
        assertEquals("操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The blocked tap must only toast and start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void trialPhoneApplyWaitsInLineUntilAPhoneIsFree() {
        CloudServer s = AppHost.server();
        // An empty queue and no free phones put this account's apply in line as its only entry.
        s.device.queue.clear();
        s.device.freePhones = 0;
        account(0, 1);
        MainActivity main = main();
        HomeFragment home = home(main);
        Ui.settle();
        // With no devices, row 0 is the card that holds the apply button.
        row(home, 0).findViewById(R.id.apply_button).performClick();
        Ui.until(() -> Ui.fragment(main, ApplyResultDialog.class) != null);
        TextView rank = Ui.fragment(main, ApplyResultDialog.class).getView().findViewById(R.id.rank);
        Ui.until(() -> rank.getText().toString().equals("1位/1位"));
        // recreate replaces the activity, so the fragment and dialog lookups below use rebuilt
        // rather than main.
        MainActivity rebuilt = controller.recreate().get();   // rotated: the dialog comes back and polls on
        HomeFragment again = home(rebuilt);
        Ui.until(() -> Ui.fragment(rebuilt, ApplyResultDialog.class) != null);
        // A phone is freed only after the rebuild, so the poll that completes the apply must run
        // from the recreated screen.
        s.device.freePhones = 1;
        waitSeconds(45, () -> again.devices.size() == 1 && Ui.fragment(rebuilt, ApplyResultDialog.class) == null);
        assertEquals("体验云机", again.devices.get(0).getDeviceRemark());
    }

    @Test
    public void applyGivesAFreePhoneAtOnceAndIsRefusedAfterwards() {
        CloudServer s = AppHost.server();
        s.device.queue.clear();
        // One free phone lets the apply be granted without waiting in line.
        s.device.freePhones = 1;
        account(0, 1);
        MainActivity main = main();
        HomeFragment home = home(main);
        Ui.settle();
        row(home, 0).findViewById(R.id.apply_button).performClick();
        Ui.until(() -> home.devices.size() == 1);
        assertEquals("申请已提交，请稍候", ShadowToast.getTextOfLatestToast());
        Ui.settle();   // permission is 0 now: the apply button only tells the user
        // Requests sent before the second tap are skipped, so the check sees only what that tap
        // sent.
        int asked = s.requests().size();
        row(home, 1).findViewById(R.id.apply_button).performClick();
        Ui.settle();
        assertEquals("需要授权后才能申请云手机", ShadowToast.getTextOfLatestToast());
        assertFalse(s.requests().subList(asked, s.requests().size()).stream().anyMatch(r -> r.contains("receiveCloudPhone")));
    }

    @Test
    public void gridLoadMoreAsksAgainForAFailedPageAndEndsItsFooter() throws Exception {
        CloudServer s = AppHost.server();
        CloudServer.Account a = account(30, 1);
        List<Object> all = new java.util.ArrayList<>();
        for (CloudServer.Device d : s.devicesOf(a.phone)) all.add(s.deviceJson(d));
        // Page 2 fails once: remove returns true the first time it finds 2 and false after that,
        // so the retry succeeds.
        List<Integer> failing = new java.util.concurrent.CopyOnWriteArrayList<>(List.of(2));   // page 2 fails once
        s.on("api/mobile/getDeviceList", true, c -> {
            int p = c.integer("page", 1);
            // The cast picks remove(Object); remove(int) would treat p as an index and remove an
            // element by position.
            if (failing.remove((Integer) p)) throw new CloudServer.ApiError(500, "网络异常");
            // With 30 devices, page 1 is 0..24 and page 2 is 24..30.
            return all.subList(Math.min(30, p * 24 - 24), Math.min(30, p * 24));
        });
        try {
            PreferenceUtils.getInstance().putBoolean("key_grid", true);
            HomeFragment home = home(main());
            RecyclerView list = list(home);
            // Jumping to the top and then scrolling to the last item makes each call reach the end
            // again, so the load-more check runs once per call.
            Runnable more = () -> {
                list.scrollToPosition(0);
                Ui.settle();
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                Ui.settle();
            };
            // The footer is the adapter's last item; its view holder exists only while it is in
            // view, which more leaves it.
            java.util.function.Supplier<TextView> footer = () -> (TextView) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
            more.run();
            Ui.until(() -> failing.isEmpty() && footer.get().getVisibility() == View.GONE);   // page 2 failed: not loading
            more.run();
            Ui.until(() -> home.devices.size() == 30);
            more.run();
            // Once both pages are in, reaching the end again must show the end text in the footer.
            Ui.until(() -> "没有更多了".equals(footer.get().getText().toString()));
        } finally {
            // Reset in finally so a failed assert cannot leave grid mode on for later tests.
            PreferenceUtils.getInstance().putBoolean("key_grid", false);
            AppHost.fresh();
        }
    }

    @Test
    public void renewBuyAndContactOpenTheirScreens() {
        account(1, 1);
        MainActivity main = main();
        HomeFragment home = home(main);
        Ui.until(() -> home.devices.size() == 1);
        row(home, 0).findViewById(R.id.device_renew_button).performClick();
        Intent renew = Ui.nextStarted(main);
        assertEquals("com.elreno.cloud.pay.ProductActivity", renew.getComponent().getClassName());
        // The renew intent carries ids as a serialized ArrayList whose first entry is the tapped
        // device's int id.
        assertEquals(home.devices.get(0).getId(), ((java.util.ArrayList<?>) renew.getSerializableExtra("ids")).get(0));
        home.getView().findViewById(R.id.buy_button).performClick();
        assertEquals("com.elreno.cloud.pay.ProductActivity", Ui.nextStarted(main).getComponent().getClassName());
        home.getView().findViewById(R.id.contact).performClick();
        assertEquals("com.elreno.cloud.user.ContactActivity", Ui.nextStarted(main).getComponent().getClassName());
    }
}

package com.elreno.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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
    private static final AtomicInteger PHONES = new AtomicInteger();

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** A new signed-in account with {@code devices} devices of that type in its default group. */
    static CloudServer.Account account(int devices, int type) {
        CloudServer s = AppHost.server();
        CloudServer.Account a = s.addAccount("139500" + String.format("%05d", PHONES.incrementAndGet()), "123456");
        a.popupSeen = true;
        for (int i = 0; i < devices; i++) s.addDevice(a.phone, type, a.gId, 30);
        AppHost.signIn(a.phone);
        return a;
    }

    /** The home page of the main screen, once its first page is shown. */
    static HomeFragment home(MainActivity main) {
        HomeFragment[] home = new HomeFragment[1];
        Ui.until(() -> (home[0] = Ui.fragment(main, HomeFragment.class)) != null && home[0].getView() != null
                && list(home[0]).getAdapter() != null && list(home[0]).getAdapter().getItemCount() > 0);
        return home[0];
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static RecyclerView list(HomeFragment home) {
        return home.getView().findViewById(R.id.device_list);
    }

    static View row(HomeFragment home, int position) {
        RecyclerView list = list(home);
        list.scrollToPosition(position);
        Ui.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsPagesOf24WithBannersAndLoadsMore() {
        CloudServer.Account a = account(30, 1);
        HomeFragment home = home(main());
        Ui.until(() -> home.devices.size() == 24);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.banner).getVisibility());
        assertEquals(25, list(home).getAdapter().getItemCount());   // + the add card
        list(home).scrollToPosition(24);
        Ui.until(() -> home.devices.size() == 30);
        assertEquals(AppHost.server().devicesOf(a.phone).get(29).id, home.devices.get(29).getId());
    }

    @Test
    public void gridModeIsToggledFromTheMoreMenuAndKept() {
        account(2, 1);
        MainActivity main = main();
        HomeFragment home = home(main);
        assertFalse(list(home).getLayoutManager() instanceof GridLayoutManager);
        home.getView().findViewById(R.id.home_more).performClick();
        PopupWindow more = ShadowApplication.getInstance().getLatestPopupWindow();
        more.getContentView().findViewById(R.id.action_grid).performClick();
        assertTrue(list(home).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(PreferenceUtils.getInstance().getBoolean("key_grid"));
        HomeFragment again = home(main());
        assertTrue(list(again).getLayoutManager() instanceof GridLayoutManager);
        PreferenceUtils.getInstance().putBoolean("key_grid", false);
    }
}

/*
 * These Robolectric tests cover the purchase screen: buying new devices from the home screen,
 * checks on package and quantity, the prompt for an unpaid order on resume, renewing one or
 * several devices, and buying support services priced by the days left. newUser and lastOrder are
 * also used by the other pay tests to set up a signed-in account and read back the newest order on
 * the server. Most tests check both the price text on screen and the order the server stored.
 */
package com.elreno.cloud.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.activity.group.BatchOperationActivity;
import com.elreno.cloud.model.ProductPackage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.binding.HomeBannerBinding;
import app.binding.ImageGridDetailBinding;
import app.dialog.ConfirmDialogFragment;
import app.dialog.PriceListFragment;
import host.AppHost;
import ui.adapters.PackageAdapter;
import host.CloudServer;
import host.PurchaseApi;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    /**
     * Incremented before use, so successive newUser calls give 13700000001, 13700000002 and so on.
     */
    private static int accounts;

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** A new signed-in account with one device of type 1 and {@code daysLeft}. */
    static CloudServer.Device newUser(int daysLeft) {
        // Seven fixed digits plus a four-digit zero-padded counter give an 11-digit number while
        // the counter is below 10000.
        String phone = String.format("1370000%04d", ++accounts);
        CloudServer s = AppHost.server();
        CloudServer.Account a = s.addAccount(phone, "123456");
        // One device of type 1 in the new account's group, expiring in daysLeft days.
        CloudServer.Device d = s.addDevice(phone, 1, a.gId, daysLeft);
        AppHost.signIn(phone);
        return d;
    }

    static PurchaseApi.Order lastOrder(String phone) {
        List<PurchaseApi.Order> orders = AppHost.server().purchase.ordersOf(phone);
        // With no orders for phone, get(-1) throws IndexOutOfBoundsException.
        return orders.get(orders.size() - 1);
    }

    static void tap(RecyclerView list, int position) {
        // Waits for the row to be bound, clicks it, then runs the work the click posted.
        Ui.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Ui.settle();
    }

    static String text(View v) {
        // Throws ClassCastException if v is not a TextView.
        return ((TextView) v).getText().toString();
    }

    static ProductActivity openFromHome(int viewId) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle();
        // Waits until the button is both present and shown, so the click reaches a visible view.
        Ui.until(() -> main.findViewById(viewId) != null && main.findViewById(viewId).isShown());
        main.findViewById(viewId).performClick();
        return Ui.launch(Ui.nextStarted(main));
    }

    @Test
    public void buyPhoneFromHome_ordersChosenPackageServicesAndQuantity() {
        String phone = newUser(5).owner;
        ProductActivity pa = openFromHome(R.id.buy_button);
        HomeBannerBinding b = Ui.binding(pa);
        Ui.until(() -> b.packages.getAdapter().getItemCount() == 3 && b.services.getAdapter().getItemCount() == 2);

        tap(b.packages, 1);                                   // 月卡: 30 days, 35.00
        tap(b.services, 1);                                   // root: 0.20 a day
        // One press raises the quantity from 1 to 2.
        b.add.performClick();                                 // 2 phones
        // 41.00 a phone times 2; this total prints one decimal place, while the order screen
        // prints two.
        assertEquals("合计：￥82.0", text(b.price));            // (35.00 + 0.20 * 30) * 2
        b.priceDetail.performClick();
        Ui.settle();
        assertNotNull(Ui.fragment(pa, PriceListFragment.class));

        b.buy.performClick();
        OrderActivity oa = Ui.launch(Ui.nextStarted(pa));
        ImageGridDetailBinding o = Ui.binding(oa);
        assertEquals("实付金额：￥82.00", text(o.text3));
        assertEquals("2台", text(o.text1));
        assertEquals("购买云手机", text(o.text7));
        PurchaseApi.Order order = lastOrder(phone);
        // The total is stored in hundredths: 82.00 becomes 8200.
        assertEquals(8200, order.totalFen);
        assertEquals(PurchaseApi.UNPAID, order.status);
        // Type 1 is a new purchase; the renew tests expect 2 and the support-service test expects
        // 3.
        assertEquals(1, oa.getIntent().getIntExtra("Type", 0));
    }

    @Test
    public void buyRefusesWithoutPackageWithZeroOrOverTheLimit() {
        String phone = newUser(5).owner;
        ProductActivity pa = openFromHome(R.id.buy_button);
        HomeBannerBinding b = Ui.binding(pa);
        Ui.until(() -> b.services.getAdapter().getItemCount() == 2);
        // With no service chosen the limit is 10; choosing service 0 lowers it to 3.
        assertEquals("最多可购买10台", text(b.maxNum));

        b.buy.performClick();
        Ui.until(() -> "请选择套餐".equals(ShadowToast.getTextOfLatestToast()));
        tap(b.packages, 0);
        tap(b.services, 0);                                   // 谷歌商店 limits a purchase to 3
        assertEquals("最多可购买3台", text(b.maxNum));
        // 4 is over the limit of 3 and is refused; then 1 minus one gives 0, which is refused too.
        b.count.setText("4");
        b.buy.performClick();
        Ui.until(() -> "单次最多购买3台".equals(ShadowToast.getTextOfLatestToast()));
        b.count.setText("1");
        b.minus.performClick();
        b.buy.performClick();
        Ui.until(() -> "购买数量不能为0".equals(ShadowToast.getTextOfLatestToast()));
        Ui.settle();
        // None of the refused attempts created an order or started a screen.
        assertTrue(AppHost.server().purchase.ordersOf(phone).isEmpty());
        assertEquals(null, org.robolectric.Shadows.shadowOf(pa).getNextStartedActivity());
    }

    @Test
    public void unpaidOrderOnResume_opensItOrCancelsIt() {
        String phone = newUser(5).owner;
        // The controller is kept so the screen can be paused and resumed; nextStarted consumes the
        // order-screen intent without launching it.
        ActivityController<ProductActivity> c = Robolectric.buildActivity(ProductActivity.class).setup();
        HomeBannerBinding b = Ui.binding(c.get());
        tap(b.packages, 0);
        b.buy.performClick();
        Ui.nextStarted(c.get());
        int id = lastOrder(phone).id;

        // On resume, an unpaid order brings up the confirm dialog; confirming opens that order at
        // 9.90, the price of package 0.
        c.pause().resume();                                   // back from the order screen
        ConfirmDialogFragment ask = pending(c.get());
        ask.getDialog().findViewById(R.id.confirm).performClick();
        OrderActivity oa = Ui.launch(Ui.nextStarted(c.get()));
        ImageGridDetailBinding o = Ui.binding(oa);
        Ui.until(() -> text(o.text3).equals("实付金额：￥9.90"));

        c.pause().resume();
        // Cancelling cancels the order on the server, so the next resume asks nothing.
        pending(c.get()).getDialog().findViewById(R.id.cancel).performClick();
        Ui.until(() -> AppHost.server().purchase.order(id).status == PurchaseApi.CANCELLED);
        c.pause().resume();
        Ui.settle();
        assertEquals(null, Ui.fragment(c.get(), ConfirmDialogFragment.class));
    }

    @Test
    public void screenTurnsOffWhileTheOrderIsPlaced_theOrderStillOpens() {
        newUser(5);
        ActivityController<ProductActivity> c = Robolectric.buildActivity(ProductActivity.class).setup();
        tap(((HomeBannerBinding) Ui.binding(c.get())).packages, 0);
        ((HomeBannerBinding) Ui.binding(c.get())).buy.performClick();
        // Pausing right after the purchase must not stop the order screen from being started.
        c.pause();
        assertEquals(OrderActivity.class.getName(), Ui.nextStarted(c.get()).getComponent().getClassName());
    }

    @Test
    public void packageWithOnlyAListPrice_isShown() {
        newUser(5);
        ProductActivity pa = Robolectric.buildActivity(ProductActivity.class).setup().get();
        HomeBannerBinding b = Ui.binding(pa);
        Ui.until(() -> b.packages.getAdapter().getItemCount() == 3);
        ProductPackage p = new ProductPackage();
        p.setDays(1);
        // Only the list price is set, so the subtitle must fall back to showing it.
        p.setPrice("3.00");                                   // no discount price, no real price
        PackageAdapter adapter = (PackageAdapter) b.packages.getAdapter();
        // Appends a fourth item and binds it at once at index 3 by creating a holder directly,
        // without waiting for layout.
        pa.getPackageList().add(p);                           // bound at once: a later answer may refill the list
        PackageAdapter.PackageViewHolder row = adapter.createViewHolder(b.packages, adapter.getItemViewType(3));
        adapter.bindViewHolder(row, 3);
        assertEquals("原价￥3.00", text(row.getBinding().subtitleView));
    }

    static ConfirmDialogFragment pending(ProductActivity pa) {
        // Waits for the dialog, then checks that its subtitle is the unpaid-order prompt.
        Ui.until(() -> Ui.fragment(pa, ConfirmDialogFragment.class) != null);
        ConfirmDialogFragment f = Ui.fragment(pa, ConfirmDialogFragment.class);
        assertEquals("您有一笔未支付的订单，是否继续支付？", text(f.getDialog().findViewById(R.id.subtitle)));
        return f;
    }

    @Test
    public void renewOneDeviceFromItsCard_pricesFromServer() {
        CloudServer.Device d = newUser(5);
        // Kept to prove that the unpaid renewal adds no time to the device.
        long expiry = d.expiresAt;
        ProductActivity pa = openFromHome(R.id.device_renew_button);
        HomeBannerBinding b = Ui.binding(pa);
        Ui.until(() -> b.packages.getAdapter().getItemCount() == 2);
        // Renewing one device hides the quantity controls.
        assertEquals(View.GONE, b.countLayout.getVisibility());
        tap(b.packages, 1);                                   // 续费30天
        Ui.until(() -> text(b.price).equals("合计：￥35.0"));

        b.buy.performClick();
        OrderActivity oa = Ui.launch(Ui.nextStarted(pa));
        assertEquals(2, oa.getIntent().getIntExtra("Type", 0));
        assertEquals("实付金额：￥35.00", text(((ImageGridDetailBinding) Ui.binding(oa)).text3));
        PurchaseApi.Order order = lastOrder(d.owner);
        // The order lists exactly the one device that was renewed.
        assertEquals(List.of(d.id), order.devices);
        assertEquals(expiry, AppHost.server().device(d.id).expiresAt);     // unpaid: no time added
    }

    @Test
    public void renewSelectedDevicesFromBatch_pricesThemTogether() {
        CloudServer.Device first = newUser(5);
        CloudServer s = AppHost.server();
        // Three devices in one group; only the two rows tapped below are renewed.
        CloudServer.Device second = s.addDevice(first.owner, 1, first.groupId, 9);
        s.addDevice(first.owner, 1, first.groupId, 2);
        Activity batch = Robolectric.buildActivity(BatchOperationActivity.class,
                new Intent().putExtra("groupId", first.groupId)).setup().get();
        RecyclerView rows = batch.findViewById(R.id.recycler_view);
        // Three device rows plus the load-more footer.
        Ui.until(() -> rows.getAdapter().getItemCount() == 4);      // 3 devices and the load-more footer
        tap(rows, 0);
        tap(rows, 1);
        batch.findViewById(R.id.buy_button).performClick();
        ProductActivity pa = Ui.launch(Ui.nextStarted(batch));
        HomeBannerBinding b = Ui.binding(pa);
        Ui.until(() -> b.packages.getAdapter().getItemCount() == 2);
        tap(b.packages, 1);
        Ui.until(() -> text(b.price).equals("合计：￥70.00"));   // 35.00 for each of the 2 devices

        b.buy.performClick();
        OrderActivity oa = Ui.launch(Ui.nextStarted(pa));
        assertEquals("实付金额：￥70.00", text(((ImageGridDetailBinding) Ui.binding(oa)).text3));
        assertEquals(2, lastOrder(first.owner).devices.size());
        // The order holds exactly two devices, the first and the second.
        assertTrue(lastOrder(first.owner).devices.containsAll(List.of(first.id, second.id)));
    }

    @Test
    public void supportServiceFromDeviceOptions_pricedForTheDaysLeft() {
        CloudServer.Device d = newUser(5);
        d.type = 5;                                           // the type that offers support services
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.until(() -> main.findViewById(R.id.device_options_button) != null);
        main.findViewById(R.id.device_options_button).performClick();
        Ui.until(() -> Ui.fragment((androidx.fragment.app.FragmentActivity) main, devicesettings.DeviceOptionsFragment.class) != null);
        RecyclerView options = Ui.fragment((androidx.fragment.app.FragmentActivity) main,
                devicesettings.DeviceOptionsFragment.class).getDialog().findViewById(R.id.option_list);
        String label = main.getString(R.string.option_support_service);
        // Clicks each option row whose text tree contains the support-service label.
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            tapIf(options, i, label);
        }
        ProductActivity pa = Ui.launch(Ui.nextStarted(main));
        HomeBannerBinding b = Ui.binding(pa);
        Ui.until(() -> b.services.getAdapter().getItemCount() == 2);
        // The service period equals the device's 5 days left.
        assertEquals("服务时长为5 天", text(b.serviceDays));
        tap(b.services, 0);
        tap(b.services, 1);
        assertEquals("合计：￥1.5", text(b.price));             // (0.10 + 0.20) * 5 days

        b.buy.performClick();
        OrderActivity oa = Ui.launch(Ui.nextStarted(pa));
        assertEquals(3, oa.getIntent().getIntExtra("Type", 0));
        ImageGridDetailBinding o = Ui.binding(oa);
        assertEquals("实付金额：￥1.50", text(o.text3));
        // Services are stored in the order they were tapped.
        assertEquals("谷歌商店+root权限", lastOrder(d.owner).services.get(0).name + "+" + lastOrder(d.owner).services.get(1).name);
    }

    /**
     * Waits for the row at position to be bound, then clicks it only if some TextView inside it
     * shows label.
     */
    private static void tapIf(RecyclerView list, int position, String label) {
        Ui.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (contains(row, label)) row.performClick();
    }

    /**
     * Recursive search for a TextView whose text equals label exactly.
     */
    private static boolean contains(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) v).getChildAt(i), label)) return true;
            }
        }
        return false;
    }
}

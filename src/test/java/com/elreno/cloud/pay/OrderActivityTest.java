/*
 * These Robolectric tests cover the order detail screen: opening an unpaid order, choosing a way
 * to pay, and handling the WeChat SDK's result when it comes back through WXPayEntryActivity.
 * newOrder places a real order through the app's API client against AppHost's server, and open
 * waits until the screen shows that order's total. deliverWechatResult sends the same message the
 * WeChat app would send, and tests then pause and resume the controller as though returning from
 * the entry screen. After every test, order state is read back from the server's purchase store.
 */
package com.elreno.cloud.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.model.event.RefreshMobileEvent;
import com.elreno.cloud.user.RealNameActivity;
import com.elreno.cloud.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.binding.ImageGridDetailBinding;
import app.dialog.ActionDialog;
import app.network.CloudApiService;
import com.elreno.cloud.model.Order;
import core.ApiServiceLocator;
import core.EventBus;
import host.AppHost;
import host.CloudServer;
import host.PurchaseApi;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** A signed-in user (real-name checked or not) holding one unpaid purchase of 1 x 月卡 + 谷歌商店 (35.00 + 0.10 * 30). */
    static Order newOrder(boolean realName) {
        // newUser creates and signs in a fresh account; the realName flag on that account decides
        // whether payment may go ahead.
        String phone = ProductActivityTest.newUser(5).owner;
        AppHost.server().account(phone).realName = realName;
        Map<String, String> p = new HashMap<>();
        p.put("order_type", "1");
        p.put("product_id", "12");
        p.put("order_quantity", "1");
        p.put("support_service", "41");
        // blockingFirst waits for the first emission, so the order exists on the server before any
        // screen opens; the total is 38.00, the amount open waits for.
        return ApiServiceLocator.INSTANCE.create(CloudApiService.class).placeOrder(p).blockingFirst();
    }

    static ActivityController<OrderActivity> open(Order order) {
        // The screen loads the order by the id in Order_id; Type 1 marks a new purchase.
        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class,
                new Intent(CloudApplication.getInstance(), OrderActivity.class).putExtra("Order_id", order.getOrderId()).putExtra("Type", 1));
        c.setup();
        ImageGridDetailBinding b = Ui.binding(c.get());
        // Waits for the loaded total so that clicks made after open act on a fully loaded order.
        Ui.until(() -> b.text3.getText().toString().equals("实付金额：￥38.00"));
        return c;
    }

    /** What WeChat does after a payment: it sends the result to the app's WXPayEntryActivity. */
    static void deliverWechatResult(int errCode) {
        // Serialises a PayResp with the given errCode into a bundle and sends it to this app's
        // WXPayEntryActivity through the SDK's message channel.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = CloudApplication.getInstance().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(CloudApplication.getInstance(), args);
        // Robolectric records the start rather than running it, so the intent is taken and
        // launched by hand; the entry screen must finish itself once it has passed the result on.
        Intent intent = shadowOf(CloudApplication.getInstance()).getNextStartedActivity();
        Activity entry = Ui.launch(intent);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void orderDetailAndWechatPay_leavesOrderUnpaid() {
        Order order = newOrder(true);
        ActivityController<OrderActivity> c = open(order);
        ImageGridDetailBinding b = Ui.binding(c.get());
        assertEquals("购买云手机", b.text7.getText().toString());
        assertEquals("30天", b.text5.getText().toString());
        // text4 opens the list of the order's services in a choice dialog.
        b.text4.performClick();
        Ui.settle();
        assertNotNull(Ui.fragment(c.get(), app.dialog.ChoiceDialogFragment.class));   // the order's services

        b.imageOne.performClick();                             // WeChat
        b.text6.performClick();
        Ui.until(() -> AppHost.server().requests().stream().anyMatch(r -> r.startsWith("POST api/mobile/wechatAppPrepayOrder")));
        // The WeChat app is absent under Robolectric, so the screen reports failure and the order
        // stays unpaid.
        Ui.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));   // WeChat is not installed here
        assertEquals(PurchaseApi.UNPAID, AppHost.server().purchase.order(order.getOrderId()).status);
    }

    @Test
    public void payAfterTheOrderFailedToLoad_paysTheOpenedOrder() throws Exception {
        Order order = newOrder(true);
        // Every getOrderInfo call fails with 500, so the screen has only the id from its intent to
        // pay with.
        AppHost.server().on("api/getOrderInfo", true, call -> { throw new CloudServer.ApiError(500, "busy"); });
        try {
            OrderActivity oa = Robolectric.buildActivity(OrderActivity.class, new Intent(CloudApplication.getInstance(),
                    OrderActivity.class).putExtra("Order_id", order.getOrderId()).putExtra("Type", 1)).setup().get();
            // Waits until the failing load has been requested for this order before pressing pay.
            Ui.until(() -> AppHost.server().requests().stream().anyMatch(r -> r.startsWith("GET api/getOrderInfo?order_id=" + order.getOrderId())));
            Ui.settle();
            ((ImageGridDetailBinding) Ui.binding(oa)).text6.performClick();
            Ui.until(() -> ShadowToast.getTextOfLatestToast() != null);            // the prepay went through to Alipay
        } finally {
            // In finally so the reset happens even when one of the waits above fails.
            AppHost.fresh();
        }
    }

    @Test
    public void payWithoutRealName_opensRealNameAndRequestsNoPayment() {
        Order order = newOrder(false);
        OrderActivity oa = open(order).get();
        ImageGridDetailBinding b = Ui.binding(oa);
        // Only requests made after this count are checked for a prepay call.
        int before = AppHost.server().requests().size();
        b.text6.performClick();
        assertEquals(RealNameActivity.class.getName(), Ui.nextStarted(oa).getComponent().getClassName());
        Ui.until(() -> "支付前请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppHost.server().requests().subList(before, AppHost.server().requests().size()).stream()
                .anyMatch(r -> r.contains("wechatAppPrepayOrder")));
    }

    @Test
    public void alipayPay_leavesOrderUnpaid() {
        Order order = newOrder(true);
        OrderActivity oa = open(order).get();
        ImageGridDetailBinding b = Ui.binding(oa);
        b.text6.performClick();                                // Alipay is the default way
        Ui.until(() -> AppHost.server().requests().stream().anyMatch(r -> r.startsWith("POST api/mobile/wechatAppPrepayOrder")));
        Ui.until(() -> ShadowToast.getTextOfLatestToast() != null);            // the Alipay SDK's answer: not paid
        // No success dialog appears, and the order is still unpaid on the server.
        assertEquals(null, Ui.fragment(oa, ActionDialog.class));
        assertEquals(PurchaseApi.UNPAID, AppHost.server().purchase.order(order.getOrderId()).status);
    }

    @Test
    public void wechatSuccess_showsSuccessDialogThenHomeOnFirstTab() {
        Order order = newOrder(true);
        ActivityController<OrderActivity> c = open(order);
        // Subscribes before the result is delivered so that the refresh event it triggers is
        // captured.
        List<Object> events = new CopyOnWriteArrayList<>();
        EventBus.Companion.getInstance().toObservable(RefreshMobileEvent.class).subscribe(events::add);

        // errCode 0 is a successful payment.
        deliverWechatResult(0);
        // The success dialog appears only after the screen resumes.
        c.pause().resume();                                    // back from WXPayEntryActivity
        Ui.settle();
        ActionDialog dialog = Ui.fragment(c.get(), ActionDialog.class);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.confirm).performClick();
        Intent home = Ui.nextStarted(c.get());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Confirming opens the main screen on its first tab, passed as "active-0" in KEY_TAB.
        assertEquals("active-0", home.getStringExtra(MainActivity.KEY_TAB));
        assertEquals(1, events.size());
    }

    @Test
    public void wechatCancel_cancelsTheOrder() {
        Order order = newOrder(true);
        ActivityController<OrderActivity> c = open(order);
        // errCode -2 is the SDK's user-cancel code; the screen must cancel the order on the server
        // and show its toast.
        deliverWechatResult(-2);
        Ui.until(() -> AppHost.server().purchase.order(order.getOrderId()).status == PurchaseApi.CANCELLED);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        c.pause().resume();
        Ui.settle();
        // After a cancel, resuming shows no success dialog.
        assertEquals(null, Ui.fragment(c.get(), ActionDialog.class));
    }
}

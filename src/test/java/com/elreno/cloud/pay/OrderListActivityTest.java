/*
 * These Robolectric tests cover the order list reached from the last tab of the main screen:
 * paging by scrolling, filtering by tab, opening an order's detail, and showing services only for
 * rows that have them. place submits orders through the API client for the signed-in user, and
 * openFromMinePage drives MainActivity to its last page and taps the orders row. row scrolls a
 * position into view and returns its item view once it is bound. The counts show a first page of
 * 24 rows plus a footer row.
 */
package com.elreno.cloud.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.model.Order;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.binding.TabPagerBinding;
import app.binding.TabbedListBinding;
import app.dialog.ChoiceDialogFragment;
import app.network.CloudApiService;
import core.ApiServiceLocator;
import host.AppHost;
import host.PurchaseApi;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /**
     * Orders product 11 in quantity one; services is a comma-separated list of service ids, or
     * empty for none.
     */
    private static Order place(String services) {
        Map<String, String> p = new HashMap<>();
        p.put("order_type", "1");
        p.put("product_id", "11");
        p.put("order_quantity", "1");
        p.put("support_service", services);
        return ApiServiceLocator.INSTANCE.create(CloudApiService.class).placeOrder(p).blockingFirst();
    }

    private static OrderListActivity openFromMinePage() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabPagerBinding mb = Ui.binding(main);
        // Waits for the pager's adapter, then jumps to its last page without animation.
        Ui.until(() -> mb.pager.getAdapter() != null);
        mb.pager.setCurrentItem(mb.pager.getAdapter().getItemCount() - 1, false);
        Ui.until(() -> main.findViewById(R.id.row_orders) != null);
        main.findViewById(R.id.row_orders).performClick();
        return Ui.launch(Ui.nextStarted(main));
    }

    private static View row(RecyclerView list, int position) {
        // A row exists only after the list has scrolled to it and bound a holder, so the method
        // waits for that.
        list.scrollToPosition(position);
        Ui.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the last row as a user's fling would end there: the list comes to rest at the end. */
    private static void scrollToEnd(RecyclerView list) {
        // The last index is the footer; settle lets the scroll end and any page load it triggers
        // complete.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.settle();
    }

    @Test
    public void ordersByTabPagedToTheEnd_rowOpensItsOrder() {
        String phone = ProductActivityTest.newUser(5).owner;
        PurchaseApi purchase = AppHost.server().purchase;
        // Together with the paid and cancelled orders below this makes 28 orders, so the full list
        // holds 28 rows plus the footer, 29 items.
        for (int i = 0; i < 26; i++) place(i % 2 == 0 ? "41,42" : "");    // 26 orders of 9.90, every other with services
        Order paid = place("");
        purchase.markPaid(paid.getOrderId());
        Order cancelled = place("");
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).cancelOrder(cancelled.getOrderId()).blockingFirst();

        OrderListActivity ola = openFromMinePage();
        TabbedListBinding b = Ui.binding(ola);
        Ui.until(() -> b.list.getAdapter().getItemCount() == 25);                 // page 1: 24 rows + footer
        int[] inserted = new int[2];
        // Records the start and count of the last insert, to show page 2 is appended rather than
        // reloaded.
        b.list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        scrollToEnd(b.list);
        Ui.until(() -> b.list.getAdapter().getItemCount() == 29);
        // Page 2 holds the remaining 4 orders (28 minus 24), inserted at position 24, just before
        // the footer.
        assertEquals("page 2 is inserted after the 24 rows", "24+4", inserted[0] + "+" + inserted[1]);
        // A second scroll to the end must load nothing more, and the footer at 28 then shows
        // load_more_no_more.
        scrollToEnd(b.list);
        Ui.settle();
        assertEquals(29, b.list.getAdapter().getItemCount());
        assertEquals(ola.getString(R.string.load_more_no_more),
                ((TextView) row(b.list, 28)).getText().toString());

        // The paid tab holds the single paid order plus the footer; its text4 action is hidden.
        b.tabs.selectTab(b.tabs.getTabAt(2));                                   // paid
        Ui.until(() -> b.list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, row(b.list, 0).findViewById(R.id.text4).getVisibility());
        b.tabs.selectTab(b.tabs.getTabAt(1));                                   // waiting
        // The waiting tab holds 26 unpaid orders, so its first page is again 24 rows plus the
        // footer.
        Ui.until(() -> b.list.getAdapter().getItemCount() == 25);               // 24 of the 26 unpaid + footer
        View first = row(b.list, 0);
        assertEquals("待支付", ((TextView) first.findViewById(R.id.text6)).getText().toString());
        first.findViewById(R.id.text4).performClick();
        Intent detail = Ui.nextStarted(ola);
        assertEquals(OrderActivity.class.getName(), detail.getComponent().getClassName());
        // -1 is returned when the extra is missing, an id the server's store would not hold.
        int shownId = detail.getIntExtra("Order_id", -1);
        assertEquals(PurchaseApi.UNPAID, purchase.order(shownId).status);
        assertEquals(1, detail.getIntExtra("Type", 0));
    }

    @Test
    public void pausedDuringLoadMore_theNextScrollLoadsThatPage() {
        ProductActivityTest.newUser(5);
        // 26 orders give a first page of 24 and leave 2 for page 2.
        for (int i = 0; i < 26; i++) place("");
        OrderListActivity ola = openFromMinePage();
        TabbedListBinding b = Ui.binding(ola);
        Ui.until(() -> b.list.getAdapter().getItemCount() == 25);
        // Position 24 is the footer; each one-pixel fling that is stopped leaves the list at rest
        // at the end.
        b.list.scrollToPosition(24);
        Ui.settle();
        b.list.smoothScrollBy(0, 1);                                            // a short fling comes to rest at the end:
        b.list.stopScroll();                                                    // page 2 is asked for
        // Pauses and resumes the list screen that Ui.launch opened, while page 2 is still being
        // fetched.
        Ui.launched.pause().resume();                                           // and dropped as the screen turns off
        b.list.smoothScrollBy(0, 1);
        b.list.stopScroll();
        // 27 is all 26 rows plus the footer, so the second nudge must fetch the page the pause
        // dropped.
        Ui.until(() -> b.list.getAdapter().getItemCount() == 27);
    }

    @Test
    public void servicesOpenOnlyForRowsThatHaveThem() {
        ProductActivityTest.newUser(5);
        place("");                                                              // unpaid, no services
        AppHost.server().purchase.markPaid(place("41,42").getOrderId());        // paid, with services
        OrderListActivity ola = openFromMinePage();
        TabbedListBinding b = Ui.binding(ola);
        // Two orders plus the footer.
        Ui.until(() -> b.list.getAdapter().getItemCount() == 3);
        row(b.list, 0).findViewById(R.id.text7).performClick();                 // newest first: the paid one
        Ui.settle();
        ChoiceDialogFragment shown = Ui.fragment(ola, ChoiceDialogFragment.class);
        assertNotNull(shown);
        shown.dismiss();

        // The unpaid order, which has no services, is the only row left.
        b.tabs.selectTab(b.tabs.getTabAt(1));                                   // the same row now shows the unpaid order
        Ui.until(() -> b.list.getAdapter().getItemCount() == 2);
        TextView services = row(b.list, 0).findViewById(R.id.text7);
        // A row without services shows this label, and tapping it must open no dialog.
        assertEquals("待处理", services.getText().toString());
        services.performClick();
        Ui.settle();
        assertNull(Ui.fragment(ola, ChoiceDialogFragment.class));
    }
}

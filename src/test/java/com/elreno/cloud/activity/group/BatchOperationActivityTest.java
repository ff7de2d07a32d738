/*
 * Tests BatchOperationActivity, the device list where several devices are selected before a group
 * move, recovery, reboot, purchase or upload is sent. Setup reuses GroupActivityTest's static
 * helpers. An account is made on the host server with its devices, and the screen is opened from a
 * bare caller or from the home "more" popup. loaded and batch31 hold the test until the list
 * reaches its expected item count before any click. Results are checked on the server side:
 * through the Device records made at setup, the GroupApi state of each device and the server's
 * request log.
 */
package com.elreno.cloud.activity.group;

import static com.elreno.cloud.activity.group.GroupActivityTest.caller;
import static com.elreno.cloud.activity.group.GroupActivityTest.click;
import static com.elreno.cloud.activity.group.GroupActivityTest.clickIn;
import static com.elreno.cloud.activity.group.GroupActivityTest.confirm;
import static com.elreno.cloud.activity.group.GroupActivityTest.device;
import static com.elreno.cloud.activity.group.GroupActivityTest.fromHomeMore;
import static com.elreno.cloud.activity.group.GroupActivityTest.groupRow;
import static com.elreno.cloud.activity.group.GroupActivityTest.newUser;
import static com.elreno.cloud.activity.group.GroupActivityTest.row;
import static com.elreno.cloud.activity.group.GroupActivityTest.tap;
import static com.elreno.cloud.activity.group.GroupActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.pay.ProductActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.dialog.OptionPickerDialog;
import host.AppHost;
import host.CloudServer;
import host.GroupApi;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class BatchOperationActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** A new user with two devices in the default group, on the batch screen as the home "more" popup opens it. */
    static BatchOperationActivity batch(CloudServer.Device[] d) {
        // Both devices go into the account's default group, gId. start receives 0, which later
        // shows up as g_id=0 in the reboot request.
        newUser(u -> {
            d[0] = device(u, u.gId);
            d[1] = device(u, u.gId);
        });
        Activity home = caller();
        BatchOperationActivity.start(home, 0);
        return loaded(Ui.launch(Ui.nextStarted(home)));
    }

    static BatchOperationActivity loaded(BatchOperationActivity b) {
        RecyclerView list = b.findViewById(R.id.recycler_view);
        // Two devices give three items. A helper made with a different device count needs a
        // different condition here.
        Ui.until(() -> list.getAdapter().getItemCount() == 2 + 1);     // + the load-more footer
        return b;
    }

    /**
     * Reads the per-device counters the server's GroupApi keeps, such as reboots, recoveries and
     * the last recovery type.
     */
    static GroupApi.DeviceState state(CloudServer.Device d) {
        return AppHost.server().groupApi.state(d.id);
    }

    @Test
    public void fromHome_selectAll_movesEveryDeviceToPickedGroup() {
        CloudServer s = AppHost.server();
        CloudServer.Device[] d = new CloudServer.Device[2];
        int[] target = new int[1];
        newUser(u -> {
            d[0] = device(u, u.gId);
            d[1] = device(u, u.gId);
            // Only the default group and this one exist, which is why the group list below is
            // expected to hold 2 rows.
            target[0] = s.addGroup(u.phone, "目标").id;
        });
        Activity main = fromHomeMore(R.id.action_batch);
        BatchOperationActivity b = loaded(Ui.launch(Ui.nextStarted(main)));
        // Choosing a target group before any device is selected must only toast and must not open
        // the group screen.
        click(b, R.id.select_group_view);
        assertEquals("请选择设备", toast());
        click(b, R.id.select_all_icon);
        click(b, R.id.select_group_view);
        Intent pick = Ui.nextStarted(b);
        // With select-all on, the group screen receives "all" instead of a list of device ids.
        assertEquals("all", pick.getStringExtra("device_id"));
        GroupActivity ga = Ui.launch(pick);
        RecyclerView groups = ga.findViewById(R.id.list);
        Ui.until(() -> groups.getAdapter().getItemCount() == 2);
        tap(groups, groupRow(groups, "目标"));
        confirm(ga);
        Ui.until(ga::isFinishing);
        // Both moves are read from the Device records made at setup, so the test expects the
        // server to update those same objects.
        assertEquals(target[0], d[0].groupId);
        assertEquals(target[0], d[1].groupId);
    }

    @Test
    public void recover_chosenDeviceOnly() {
        CloudServer.Device[] d = new CloudServer.Device[2];
        BatchOperationActivity b = batch(d);
        click(b, R.id.select_target_view);
        assertEquals("请选择设备", toast());
        // Tapping row 0 selects only the first device, so the recovery must reach d[0] and leave
        // d[1] at zero.
        tap(b.findViewById(R.id.recycler_view), 0);
        click(b, R.id.select_target_view);
        // The picker is confirmed with the choice it opens with, and the server records type 0 for
        // that choice.
        clickIn(b, OptionPickerDialog.class, R.id.confirm);
        Ui.until(() -> "设置成功".equals(toast()));
        assertEquals(1, state(d[0]).recoveries);
        assertEquals(0, state(d[0]).lastRecoveryType);
        assertEquals(0, state(d[1]).recoveries);
    }

    @Test
    public void moveButton_allSelected_sendsTheGroupForm() {
        CloudServer.Device[] d = new CloudServer.Device[2];
        BatchOperationActivity b = batch(d);
        click(b, R.id.select_all_icon);
        click(b, R.id.move_button);
        confirm(b);
        Ui.until(() -> "转移操作已完成".equals(toast()));
        assertEquals(1, state(d[0]).reboots);
        assertEquals(1, state(d[1]).reboots);
        // A reduce that keeps the right-hand element yields the last matching request, and get
        // throws if none was sent. The expected query carries is_all=1 from select-all and g_id=0
        // from the 0 given to start.
        String last = AppHost.server().requests().stream().filter(r -> r.contains("api/rebootBatchDevice")).reduce((x, y) -> y).get();
        assertEquals("GET api/rebootBatchDevice?is_all=1&g_id=0", last);
    }

    @Test
    public void buy_opensProductsForTheSelection() {
        CloudServer.Device[] d = new CloudServer.Device[2];
        BatchOperationActivity b = batch(d);
        tap(b.findViewById(R.id.recycler_view), 1);
        // Selecting a single row is what makes the buy button shown.
        assertTrue(b.findViewById(R.id.buy_button).isShown());
        click(b, R.id.buy_button);
        Intent buy = Ui.nextStarted(b);
        assertEquals(ProductActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(Collections.singletonList(d[1].id), buy.getIntegerArrayListExtra("ids"));
        // getBooleanExtra is given true as its default, so this passes only if the intent carries
        // is_all explicitly set to false.
        assertFalse(buy.getBooleanExtra("is_all", true));
    }

    /** A new user with 31 devices; the batch screen (as in {@link #batch}) with its first page of 30. */
    static BatchOperationActivity batch31(CloudServer.Device[] last) {
        // The loop keeps only the last of the 31 devices, which is the one expected on the second
        // page.
        newUser(u -> { for (int i = 0; i < 31; i++) last[0] = device(u, u.gId); });
        Activity home = caller();
        BatchOperationActivity.start(home, 0);
        BatchOperationActivity b = Ui.launch(Ui.nextStarted(home));
        RecyclerView list = b.findViewById(R.id.recycler_view);
        // 31 devices with 30 on the first page give 30 rows plus the footer, leaving one device
        // not yet loaded.
        Ui.until(() -> list.getAdapter().getItemCount() == 30 + 1);
        return b;
    }

    static String name(RecyclerView list, int position) {
        // The row must be a DeviceViewHolder, so the footer's position cannot be passed here.
        return ((BatchOperationActivity.DeviceViewHolder) row(list, position)).binding.deviceName.getText().toString();
    }

    @Test
    public void selectAll_thenNextPage_newRowsListedAndChecked() {
        CloudServer.Device[] last = new CloudServer.Device[1];
        BatchOperationActivity b = batch31(last);
        RecyclerView list = b.findViewById(R.id.recycler_view);
        // Select-all is turned on before the second page exists. The new row's check icon
        // therefore shows that the selection also covers rows loaded later.
        click(b, R.id.select_all_icon);
        list.smoothScrollToPosition(30);
        // Position 30 is the footer. Reaching it loads the next page, giving 31 rows plus the
        // footer.
        Ui.until(() -> list.getAdapter().getItemCount() == 31 + 1);
        assertEquals(last[0].remark, name(list, 30));
        assertNotNull(((BatchOperationActivity.DeviceViewHolder) row(list, 30)).binding.checkIcon.getDrawable());
    }

    @Test
    public void nextPageFailure_toasts_samePageLoadsOnNextScroll() {
        CloudServer.Device[] last = new CloudServer.Device[1];
        BatchOperationActivity b = batch31(last);
        RecyclerView list = b.findViewById(R.id.recycler_view);
        String token = CloudApplication.getInstance().getToken();
        // A token the server rejects makes the next page request fail.
        CloudApplication.getInstance().setToken("expired");
        list.smoothScrollToPosition(30);
        Ui.until(() -> "登录已失效，请重新登录".equals(toast()));
        assertFalse(row(list, 30).itemView.isShown());                 // the footer is not left loading
        CloudApplication.getInstance().setToken(token);
        // With the good token back, the list is scrolled to the top and then down again so the end
        // is reached a second time. Row 30 then holding the last device shows the failed page was
        // requested again, not skipped.
        list.scrollToPosition(0);
        Ui.settle();
        list.smoothScrollToPosition(30);
        Ui.until(() -> list.getAdapter().getItemCount() == 31 + 1);
        assertEquals(last[0].remark, name(list, 30));
    }

    @Test
    public void uploadMode_selectAllLeavesUnsupportedDevicesOut() {
        CloudServer.Device[] d = new CloudServer.Device[2];
        CloudServer.Account a = newUser(u -> {
            d[0] = device(u, u.gId);
            d[1] = device(u, u.gId);
            // qishuo is set on the second device only, and select-all in upload mode must leave
            // that device out.
            d[1].qishuo = true;
        });
        Activity files = caller();
        // The group id and 77 go to startUpload unchanged; the test checks only which devices get
        // selected.
        BatchOperationActivity.startUpload(files, a.gId, 77);
        BatchOperationActivity b = loaded(Ui.launch(Ui.nextStarted(files)));
        click(b, R.id.select_all_icon);
        // getSelectedIds returns a string. The expected value is the first device's id turned to
        // text on its own, with no separator and no second id.
        assertEquals(d[0].id + "", b.getSelectedIds());
    }
}

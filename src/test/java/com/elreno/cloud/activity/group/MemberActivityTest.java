/*
 * Tests MemberActivity, the screen that lists one group's devices, reached from group management.
 * members opens GroupActivity from a bare caller, taps the named group's row, and launches the
 * member screen that tap starts. Tests then page through the list, move a device out, rename or
 * delete the group, or add devices through a second member screen started from the heading.
 * Results are read from the server's group and device records, or from the screen's title and
 * toasts.
 */
package com.elreno.cloud.activity.group;

import static com.elreno.cloud.activity.group.GroupActivityTest.caller;
import static com.elreno.cloud.activity.group.GroupActivityTest.click;
import static com.elreno.cloud.activity.group.GroupActivityTest.clickIn;
import static com.elreno.cloud.activity.group.GroupActivityTest.confirm;
import static com.elreno.cloud.activity.group.GroupActivityTest.device;
import static com.elreno.cloud.activity.group.GroupActivityTest.groupRow;
import static com.elreno.cloud.activity.group.GroupActivityTest.newUser;
import static com.elreno.cloud.activity.group.GroupActivityTest.row;
import static com.elreno.cloud.activity.group.GroupActivityTest.tap;
import static com.elreno.cloud.activity.group.GroupActivityTest.text;
import static com.elreno.cloud.activity.group.GroupActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.ActionDialogFragment;
import app.dialog.InputDialogFragment;
import host.AppHost;
import host.CloudServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** Group management (as the home "more" popup opens it), then the named group's members. */
    static MemberActivity members(String group) {
        Activity home = caller();
        GroupActivity.start(home, true);
        GroupActivity ga = Ui.launch(Ui.nextStarted(home));
        RecyclerView list = ga.findViewById(R.id.list);
        // Any count above zero is enough, because groupRow then searches the rows by name and
        // group counts differ between tests.
        Ui.until(() -> list.getAdapter().getItemCount() > 0);
        tap(list, groupRow(list, group));
        return Ui.launch(Ui.nextStarted(ga));
    }

    static String sn(RecyclerView list, int position) {
        // The row must be a DeviceViewHolder, so the footer's position cannot be passed here.
        return ((MemberActivity.DeviceAdapter.DeviceViewHolder) row(list, position)).binding.snText.getText().toString();
    }

    @Test
    public void listsGroupDevices_loadsMoreAtTheEnd() {
        CloudServer s = AppHost.server();
        CloudServer.Device[] first = new CloudServer.Device[1];
        newUser(u -> {
            int g = s.addGroup(u.phone, "机房").id;
            // One device goes into the default group, so the list is shown to hold only the
            // group's own devices: 31 in the group, 30 on the first page.
            device(u, u.gId);
            for (int i = 0; i < 31; i++) {
                CloudServer.Device d = device(u, g);
                if (i == 0) first[0] = d;
            }
        });
        MemberActivity m = members("机房");
        RecyclerView list = m.findViewById(R.id.list);
        Ui.until(() -> list.getAdapter().getItemCount() == 30 + 1);   // + the load-more footer
        // Row 0 holding the first device made shows the list follows creation order.
        assertEquals(first[0].deviceSn, sn(list, 0));
        assertEquals(1, list.getItemDecorationCount());              // one divider a row
        list.smoothScrollToPosition(30);
        // Position 30 is the footer. Reaching it loads the 31st device.
        Ui.until(() -> list.getAdapter().getItemCount() == 31 + 1);
    }

    @Test
    public void rowButton_movesDeviceToTappedGroup() {
        CloudServer s = AppHost.server();
        CloudServer.Device[] d = new CloudServer.Device[1];
        int[] target = new int[1];
        newUser(u -> {
            d[0] = device(u, s.addGroup(u.phone, "甲").id);
            target[0] = s.addGroup(u.phone, "乙").id;
        });
        MemberActivity m = members("甲");
        RecyclerView list = m.findViewById(R.id.list);
        Ui.until(() -> list.getAdapter().getItemCount() == 1 + 1);      // + the load-more footer
        ((MemberActivity.DeviceAdapter.DeviceViewHolder) row(list, 0)).binding.deleteButton.performClick();
        // The row's deleteButton starts a group picker, and the device moves only after a group is
        // tapped and confirmed.
        GroupActivity ga = Ui.launch(Ui.nextStarted(m));
        RecyclerView groups = ga.findViewById(R.id.list);
        // Three groups: the default one, 甲 and 乙.
        Ui.until(() -> groups.getAdapter().getItemCount() == 3);
        tap(groups, groupRow(groups, "乙"));
        confirm(ga);
        Ui.until(ga::isFinishing);
        // The toast and the new groupId are checked only after the group screen has finished.
        assertEquals("设备已移动", toast());
        assertEquals(target[0], d[0].groupId);
    }

    @Test
    public void renameGroup_tooLongRefused_titleFollowsNewName() {
        CloudServer s = AppHost.server();
        CloudServer.Group[] g = new CloudServer.Group[1];
        newUser(u -> g[0] = s.addGroup(u.phone, "旧名"));
        MemberActivity m = members("旧名");
        // Clicking empty_text opens the ActionDialogFragment. Its edit entry leads to the name
        // input, and its skip entry leads to deletion.
        click(m, R.id.empty_text);
        clickIn(m, ActionDialogFragment.class, R.id.edit);
        // The same input dialog is used for both tries, so a refused name leaves it open.
        InputDialogFragment input = GroupActivityTest.shown(m, InputDialogFragment.class);
        ((TextView) input.requireView().findViewById(R.id.input)).setText("一二三四五六七八九十一");
        // Eleven characters is one over the limit the toast states, and the server's name must
        // stay unchanged.
        clickIn(m, InputDialogFragment.class, R.id.confirm);
        assertEquals("最多输入10个字", toast());
        assertEquals("旧名", g[0].name);
        ((TextView) input.requireView().findViewById(R.id.input)).setText("新名");
        clickIn(m, InputDialogFragment.class, R.id.confirm);
        // The title changes to the new name after the server accepts it.
        Ui.until(() -> "新名".equals(text(m, R.id.title_text)));
        assertEquals("新名", g[0].name);
    }

    @Test
    public void deleteGroup_goneAndItsDevicesBackInDefault() {
        CloudServer s = AppHost.server();
        CloudServer.Group[] g = new CloudServer.Group[1];
        CloudServer.Device[] d = new CloudServer.Device[1];
        CloudServer.Account a = newUser(u -> {
            g[0] = s.addGroup(u.phone, "将删");
            d[0] = device(u, g[0].id);
        });
        MemberActivity m = members("将删");
        click(m, R.id.empty_text);
        // skip leads to a ConfirmDialogFragment, and the group is deleted only once that is
        // confirmed.
        clickIn(m, ActionDialogFragment.class, R.id.skip);
        confirm(m);
        Ui.until(m::isFinishing);
        assertEquals("分组已删除", toast());
        assertNull(s.group(g[0].id));
        // The deleted group's device must be back in the account's default group, gId.
        assertEquals(a.gId, d[0].groupId);
    }

    @Test
    public void addMode_movesSelectedDevicesIn_noneSelectedRefused() {
        CloudServer s = AppHost.server();
        CloudServer.Device[] d = new CloudServer.Device[2];
        int[] g = new int[1];
        newUser(u -> {
            g[0] = s.addGroup(u.phone, "收纳").id;
            // One device is already in the group, so the add list shows only the two outside it,
            // plus the footer.
            device(u, g[0]);
            d[0] = device(u, u.gId);
            d[1] = device(u, u.gId);
        });
        MemberActivity m = members("收纳");
        // On the plain member screen, heading opens add mode; on the add screen, it submits the
        // selection.
        click(m, R.id.heading);
        MemberActivity add = Ui.launch(Ui.nextStarted(m));
        RecyclerView list = add.findViewById(R.id.list);
        Ui.until(() -> list.getAdapter().getItemCount() == 2 + 1);    // the devices outside the group
        click(add, R.id.heading);
        assertEquals("请选择设备", toast());
        // Row 1 is d[1], so only that device moves, and d[0] must stay in its owner's default
        // group.
        tap(list, 1);
        click(add, R.id.heading);
        Ui.until(add::isFinishing);
        assertEquals("操作成功", toast());
        assertEquals(g[0], d[1].groupId);
        assertEquals(AppHost.server().account(d[0].owner).gId, d[0].groupId);
    }

    @Test
    public void loadMoreFailure_toasts_samePageLoadsOnNextScroll() {
        CloudServer s = AppHost.server();
        CloudServer.Device[] last = new CloudServer.Device[1];
        newUser(u -> {
            int g = s.addGroup(u.phone, "满组").id;
            for (int i = 0; i < 31; i++) last[0] = device(u, g);
        });
        MemberActivity m = members("满组");
        RecyclerView list = m.findViewById(R.id.list);
        Ui.until(() -> list.getAdapter().getItemCount() == 30 + 1);
        String token = CloudApplication.getInstance().getToken();
        // A rejected token makes the next page request fail. After the token is restored and the
        // list is scrolled to the top and back to position 30, the same page must load and end
        // with the last device made.
        CloudApplication.getInstance().setToken("expired");
        list.smoothScrollToPosition(30);
        Ui.until(() -> "登录已失效，请重新登录".equals(toast()));
        CloudApplication.getInstance().setToken(token);
        list.scrollToPosition(0);
        Ui.settle();
        list.smoothScrollToPosition(30);
        Ui.until(() -> list.getAdapter().getItemCount() == 31 + 1);
        assertEquals(last[0].deviceSn, sn(list, 30));
    }
}

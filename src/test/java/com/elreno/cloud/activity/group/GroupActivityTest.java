/*
 * Tests GroupActivity and ChooseParentGroupActivity, and holds the static helpers that the batch
 * and member tests import. newUser makes an account on the host server under the first unused
 * phone number. It then lets the test add devices and groups, and signs in only after that, so the
 * screens load with that data already present. The other helpers open screens from the home "more"
 * popup or from a bare caller activity, and they find, tap and read RecyclerView rows, dialog
 * fragments, texts and toasts. Tests then read the results back from the server's account, group
 * and device records.
 */
package com.elreno.cloud.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import app.dialog.GroupPickerFragment;
import host.AppHost;
import host.CloudServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** A new account, set up by {@code setup} on the server, then signed in. */
    static CloudServer.Account newUser(Consumer<CloudServer.Account> setup) {
        CloudServer s = AppHost.server();
        String phone;
        // The empty loop only advances i, while the condition tries each number until the server
        // has no account for it. For i = 1, %04d pads to 0001 after the fixed prefix; if that
        // account exists, 0002 is tried next, and so on.
        for (int i = 1; s.account(phone = String.format("1360600%04d", i)) != null; i++) { }
        CloudServer.Account a = s.addAccount(phone, "123456");
        // Setup runs before sign-in, so everything it adds is already on the server when the app
        // first loads.
        setup.accept(a);
        AppHost.signIn(phone);
        return a;
    }

    static CloudServer.Device device(CloudServer.Account a, int groupId) {
        // Every device is made with the same 1 and 30 arguments; tests vary only the owner and the
        // group.
        return AppHost.server().addDevice(a.phone, 1, groupId, 30);
    }

    /** Opens the main screen, its "more" popup, taps {@code action} there; returns the main screen. */
    static MainActivity fromHomeMore(int action) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition checks for null first, because home_more may not be in the view tree yet
        // when the condition is first evaluated.
        Ui.until(() -> main.findViewById(R.id.home_more) != null && main.findViewById(R.id.home_more).isShown());
        main.findViewById(R.id.home_more).performClick();
        // The "more" menu is a PopupWindow, so the action is looked up in the latest popup's
        // content view, not in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        Ui.settle();
        return main;
    }

    /** A bare screen to call a screen's start(...) from, standing for the screens that open it. */
    static Activity caller() {
        // The returned activity is only a launch source. Tests take the intent its start call
        // queued and launch that.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A position that is not laid out has no view holder, so the condition holds only once
        // that row is bound.
        Ui.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    static void tap(RecyclerView list, int position) {
        row(list, position).itemView.performClick();
        Ui.settle();
    }

    static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
        // The lookup is repeated after the condition holds, so the fragment returned is the one
        // attached at that point.
        Ui.until(() -> Ui.fragment(a, type) != null);
        return Ui.fragment(a, type);
    }

    /** Clicks the view {@code id} inside a shown dialog fragment of that type. */
    static void clickIn(FragmentActivity a, Class<? extends Fragment> type, int id) {
        // requireView throws if the fragment has no view yet, so the fragment must be shown, not
        // merely added.
        shown(a, type).requireView().findViewById(id).performClick();
        Ui.settle();
    }

    static void confirm(FragmentActivity a) {
        // Every confirmation in these tests goes through ConfirmDialogFragment's confirm button.
        clickIn(a, app.dialog.ConfirmDialogFragment.class, R.id.confirm);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Ui.settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String label(RecyclerView list, int position) {
        GroupActivity.GroupViewHolder h = (GroupActivity.GroupViewHolder) row(list, position);
        // The label and the secondary text are joined with one space, producing strings such as
        // "默认分组 2台设备".
        return h.binding.label.getText() + " " + h.binding.secondaryText.getText();
    }

    static int groupRow(RecyclerView list, String name) {
        // Matching on the name plus a space stops a group from matching another whose name merely
        // starts with it. For example, "工作室" does not match a row labelled "工作室二 0台设备". Each
        // position is read through row, so it needs a bound view holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (label(list, i).startsWith(name + " ")) return i;
        // The message names the group, so a missing row is clear in the test report.
        throw new AssertionError("group " + name + " not listed");
    }

    @Test
    public void fromHome_listsGroupsWithCounts_createsUnderPickedParent_homeListFollows() {
        CloudServer s = AppHost.server();
        int[] parent = new int[1];
        CloudServer.Account a = newUser(u -> {
            device(u, u.gId);
            device(u, u.gId);
            CloudServer.Group studio = s.addGroup(u.phone, "工作室");
            parent[0] = studio.id;
            // Three groups exist: the default one, 工作室, and 一号机柜 whose parentId is 工作室.
            s.addGroup(u.phone, "一号机柜").parentId = studio.id;
        });
        MainActivity main = fromHomeMore(R.id.action_add_group);
        GroupActivity ga = Ui.launch(Ui.nextStarted(main));
        RecyclerView list = ga.findViewById(R.id.list);
        Ui.until(() -> list.getAdapter().getItemCount() == 3);
        // Both devices sit in the default group, so its label reports 2, while 工作室, which holds
        // none, reports 0.
        assertEquals("默认分组 2台设备", label(list, 0));
        assertEquals("工作室 0台设备", label(list, 1));

        click(ga, R.id.add_button);
        ChooseParentGroupActivity cp = Ui.launch(Ui.nextStarted(ga));
        click(cp, R.id.save_button);
        // Saving is refused for a missing parent first; the empty-name toast appears only after a
        // parent has been picked.
        assertEquals("请选择上级分组", toast());
        click(cp, R.id.parent_selector);
        RecyclerView picker = shown(cp, GroupPickerFragment.class).requireView().findViewById(R.id.list);
        assertEquals(3, picker.getAdapter().getItemCount());        // the tree flattened: 默认分组, 工作室, 一号机柜
        // Row 1 of the flattened list is 工作室, the parent the new group must get.
        tap(picker, 1);
        assertEquals("工作室", text(cp, R.id.parent_selector));
        click(cp, R.id.save_button);
        assertEquals("请输入分组名称", toast());
        ((TextView) cp.findViewById(R.id.name_input)).setText("二号机柜");
        click(cp, R.id.save_button);
        Ui.until(cp::isFinishing);

        // Index 3 is the account's fourth group: the default one, the two added in setup, and then
        // the one made here.
        CloudServer.Group made = s.groupsOf(a.phone).get(3);
        assertEquals("二号机柜", made.name);
        assertEquals(parent[0], made.parentId);
        click(main, R.id.home_title);                                // the home group menu got the new group
        RecyclerView homeGroups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.home_group);
        Ui.until(() -> homeGroups.getAdapter().getItemCount() == 5); // "all" + 4 groups
    }

    @Test
    public void subAccount_homeRefusesGroupManagement() {
        // Setting thirdId is the only setup. With it, group management is refused with a toast and
        // nothing is started.
        newUser(u -> u.thirdId = 9);
        MainActivity main = fromHomeMore(R.id.action_add_group);
        assertEquals("授权设备不能管理分组", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void chooseParent_menuLoadFailure_toastsAndCloses() {
        newUser(u -> { });
        // With a token the server rejects, loading the group menu fails. The screen is built
        // directly, without an intent.
        CloudApplication.getInstance().setToken("expired");
        ChooseParentGroupActivity cp = Robolectric.buildActivity(ChooseParentGroupActivity.class).setup().get();
        click(cp, R.id.parent_selector);
        Ui.until(cp::isFinishing);
        assertEquals("分组列表加载失败", toast());
    }

    @Test
    public void uploadMode_emptyGroupRefused_sendsFileToChosenDevicesOnly() {
        CloudServer s = AppHost.server();
        CloudServer.Device[] d = new CloudServer.Device[2];
        newUser(u -> {
            d[0] = device(u, u.gId);
            d[1] = device(u, u.gId);
            // qishuo set on the second device means tapping its row later only toasts and leaves
            // it unselected.
            d[1].qishuo = true;
            s.addGroup(u.phone, "空分组");
        });
        Activity files = caller();
        // 77 is passed on from here and is the value the server then records for the device that
        // was chosen.
        GroupActivity.startForUpload(files, 77);                    // the file list's send button
        GroupActivity ga = Ui.launch(Ui.nextStarted(files));
        RecyclerView list = ga.findViewById(R.id.list);
        Ui.until(() -> list.getAdapter().getItemCount() == 2);
        tap(list, groupRow(list, "空分组"));
        // A group without devices is refused on the group screen itself, so no batch screen is
        // started.
        assertEquals("该分组下没有设备", toast());
        assertNull(shadowOf(ga).getNextStartedActivity());

        // Row 0 is the default group, which holds both devices.
        tap(list, 0);
        BatchOperationActivity b = Ui.launch(Ui.nextStarted(ga));
        RecyclerView devices = b.findViewById(R.id.recycler_view);
        Ui.until(() -> devices.getAdapter().getItemCount() == 2 + 1);     // + the load-more footer
        click(b, R.id.upload_button);
        assertEquals("请选择设备", toast());
        tap(devices, 1);
        // The refused device stays unselected, so after the first row is tapped only d[0] is sent
        // the file.
        assertEquals("暂不支持", toast());
        tap(devices, 0);
        click(b, R.id.upload_button);
        Ui.until(() -> "上传已下发".equals(toast()));
        assertTrue(s.groupApi.state(d[0].id).files.contains(77));
        assertTrue(s.groupApi.state(d[1].id).files.isEmpty());
    }

    @Test
    public void installMode_installsOnWholeGroup_closesGroupScreen() {
        CloudServer s = AppHost.server();
        CloudServer.Device[] d = new CloudServer.Device[3];
        int[] other = new int[1];
        newUser(u -> {
            other[0] = s.addGroup(u.phone, "挂机").id;
            d[0] = device(u, other[0]);
            d[1] = device(u, other[0]);
            d[2] = device(u, u.gId);
        });
        Activity details = caller();
        // 5 is passed on to the install, and the server records it in each chosen device's app
        // list.
        GroupActivity.startForInstall(details, 5);                 // the app details' install button
        GroupActivity ga = Ui.launch(Ui.nextStarted(details));
        RecyclerView list = ga.findViewById(R.id.list);
        Ui.until(() -> list.getAdapter().getItemCount() == 2);
        // Only the two devices in 挂机 are listed, so select-all covers them and not d[2] in the
        // default group.
        tap(list, groupRow(list, "挂机"));
        BatchOperationActivity b = Ui.launch(Ui.nextStarted(ga));
        RecyclerView devices = b.findViewById(R.id.recycler_view);
        Ui.until(() -> devices.getAdapter().getItemCount() == 2 + 1);
        click(b, R.id.select_all_icon);
        click(b, R.id.install_button);
        Ui.until(b::isFinishing);
        assertEquals("安装已下发", toast());
        // The group screen also closes after the batch screen finishes, so both screens leave once
        // the install is sent.
        Ui.until(ga::isFinishing);
        assertTrue(s.groupApi.state(d[0].id).apps.contains(5));
        assertTrue(s.groupApi.state(d[1].id).apps.contains(5));
        assertFalse(s.groupApi.state(d[2].id).apps.contains(5));
    }
}

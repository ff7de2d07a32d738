package devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.home.HomeFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ConfirmDialogFragment;
import app.dialog.OptionPickerDialog;
import host.AppHost;
import host.CloudServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class DeviceOptionsFragmentTest {
    MainActivity main;

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** Signs in a new account owning one device of that type, days left, qishuo or not; opens the main screen. */
    CloudServer.Device device(int type, int days, boolean qishuo) {
        CloudServer.Account a = HomeFragmentTest.account(0, 1);
        CloudServer.Device d = AppHost.server().addDevice(a.phone, type, a.gId, days);
        d.qishuo = qishuo;
        main = HomeFragmentTest.main();
        HomeFragmentTest.home(main);
        return d;
    }

    /** Taps the row's options button and waits for the options dialog. */
    DeviceOptionsFragment options(int row) {
        Ui.until(() -> HomeFragmentTest.devices(main).size() > row);
        HomeFragmentTest.row(HomeFragmentTest.home(main), row).findViewById(R.id.device_options_button).performClick();
        return shown(DeviceOptionsFragment.class);
    }

    /** Waits for the dialog of that type to show its view. */
    <T extends androidx.fragment.app.Fragment> T shown(Class<T> type) {
        Object[] f = new Object[1];
        Ui.until(() -> (f[0] = Ui.fragment(main, type)) != null && type.cast(f[0]).getView() != null);
        Ui.settle();
        return type.cast(f[0]);
    }

    static List<Integer> actions(DeviceOptionsFragment f) {
        List<Integer> ids = new ArrayList<>();
        for (DeviceOptionsFragment.OptionItem o : f.options) ids.add(o.actionId);
        return ids;
    }

    /** Taps the option with that action id in the grid. */
    static void pick(DeviceOptionsFragment f, int actionId) {
        RecyclerView grid = f.getView().findViewById(R.id.option_list);
        int position = actions(f).indexOf(actionId);
        grid.scrollToPosition(position);
        Ui.settle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Ui.settle();
    }

    void confirm(Class<? extends androidx.fragment.app.DialogFragment> type) {
        Ui.until(() -> Ui.fragment(main, type) != null);
        Ui.fragment(main, type).getView().findViewById(R.id.confirm).performClick();
        Ui.settle();
    }

    @Test
    public void remarkIsSavedAndTheListShowsIt() {
        CloudServer.Device d = device(1, 30, false);
        pick(options(0), 5);
        Ui.until(() -> Ui.fragment(main, DeviceRemarkDialogFragment.class) != null);
        DeviceRemarkDialogFragment remark = Ui.fragment(main, DeviceRemarkDialogFragment.class);
        EditText input = remark.getView().findViewById(R.id.remark_input);
        assertEquals(d.remark, input.getText().toString());
        input.setText("");
        remark.getView().findViewById(R.id.save_button).performClick();   // refused: the dialog stays
        Ui.settle();
        assertNotNull(Ui.fragment(main, DeviceRemarkDialogFragment.class));
        assertEquals("云手机" + d.id, d.remark);
        input.setText("办公机");
        remark.getView().findViewById(R.id.save_button).performClick();
        Ui.until(() -> Ui.fragment(main, DeviceRemarkDialogFragment.class) == null);
        assertEquals("办公机", d.remark);
        Ui.until(() -> "办公机".equals(HomeFragmentTest.devices(main).get(0).getDeviceRemark()));
    }

    @Test
    public void optionsAndRemarkDialogsComeBackWhenTheScreenIsRebuilt() {
        CloudServer.Device d = device(1, 30, false);
        options(0);
        main = HomeFragmentTest.controller.recreate().get();   // rotated
        DeviceOptionsFragment f = shown(DeviceOptionsFragment.class);
        assertEquals(d.deviceSn, ((TextView) f.getView().findViewById(R.id.sn_text)).getText().toString());
        pick(f, 8);
        shown(ConfirmDialogFragment.class).dismiss();   // the home screen was told
        pick(options(0), 5);
        shown(DeviceRemarkDialogFragment.class);
        main = HomeFragmentTest.controller.recreate().get();
        DeviceRemarkDialogFragment remark = shown(DeviceRemarkDialogFragment.class);
        EditText input = remark.getView().findViewById(R.id.remark_input);
        assertEquals(d.remark, input.getText().toString());
        input.setText("办公机");
        remark.getView().findViewById(R.id.save_button).performClick();
        Ui.until(() -> "办公机".equals(d.remark));
    }

    @Test
    public void aRequestPendingWhenTheDialogIsCancelledAnswersNoOne() throws Exception {
        device(1, 30, false);
        List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(errors::add);   // what would end the app
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        AppHost.server().on("api/rebootBatchDevice", true, c -> {
            try { answer.await(); } catch (InterruptedException e) { }
            return "ok";
        });
        DeviceOptionsFragment f = options(0);
        pick(f, 3);
        confirm(ConfirmDialogFragment.class);
        f.getDialog().cancel();   // back
        Ui.until(() -> !f.isAdded());
        answer.countDown();
        Ui.settle();
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(null);
        AppHost.fresh();
        assertEquals(List.of(), errors);
    }

    @Test
    public void cleanRebootAndRecoverReachTheDevice() {
        CloudServer.Device d = device(5, 30, false);   // TYPE_RUICHI: clean processes is offered
        pick(options(0), 2);
        confirm(ConfirmDialogFragment.class);
        Ui.until(() -> AppHost.server().groupApi.state(d.id).cleanups == 1);
        Ui.until(() -> Ui.fragment(main, DeviceOptionsFragment.class) == null);
        pick(options(0), 3);
        confirm(ConfirmDialogFragment.class);
        Ui.until(() -> AppHost.server().groupApi.state(d.id).reboots == 1);
        pick(options(0), 4);
        Ui.until(() -> Ui.fragment(main, OptionPickerDialog.class) != null);
        Ui.fragment(main, OptionPickerDialog.class).getView().findViewById(R.id.second_option).performClick();
        confirm(OptionPickerDialog.class);
        Ui.until(() -> AppHost.server().groupApi.state(d.id).lastRecoveryType == 1);
    }

    @Test
    public void rebootOfADeviceTheServerNoLongerHasFailsAndCloses() {
        CloudServer.Device d = device(1, 30, false);
        DeviceOptionsFragment f = options(0);
        AppHost.server().removeDevice(d.id);
        pick(f, 3);
        confirm(ConfirmDialogFragment.class);
        Ui.until(() -> Ui.fragment(main, DeviceOptionsFragment.class) == null);
        assertEquals(main.getString(2131755540), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replaceSwapsTheRowForTheNewDevice() {
        CloudServer.Device d = device(1, -1, false);   // expired: the option says it may be replaced
        DeviceOptionsFragment f = options(0);
        RecyclerView grid = f.getView().findViewById(R.id.option_list);
        int position = actions(f).indexOf(8);
        grid.scrollToPosition(position);
        Ui.settle();
        TextView subtitle = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.subtitle_text);
        assertEquals("已到期，可更换新机", subtitle.getText().toString());
        pick(f, 8);
        confirm(ConfirmDialogFragment.class);
        Ui.until(() -> HomeFragmentTest.devices(main).get(0).getId() != d.id);
        int newId = HomeFragmentTest.devices(main).get(0).getId();
        assertNull(AppHost.server().device(d.id));
        assertEquals(d.remark, AppHost.server().device(newId).remark);
        assertEquals("设备已更换", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsFollowTheDeviceKindAndOpenTheirPages() {
        CloudServer.Device q = device(2, 30, true);   // qishuo: no clean, support service or replace
        DeviceOptionsFragment f = options(0);
        assertEquals(List.of(5, 3, 4, 1, 7), actions(f));
        assertEquals(q.deviceSn, ((TextView) f.getView().findViewById(R.id.sn_text)).getText().toString());
        f.getView().findViewById(R.id.copy_button).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(q.deviceSn, clip.getPrimaryClip().getItemAt(0).getText().toString());
        pick(f, 7);
        Intent help = Ui.nextStarted(main);
        assertEquals(AppHost.server().baseUrl() + "h5/help?deviceId=" + q.id, help.getStringExtra("url"));
        pick(f, 1);
        Intent upload = Ui.nextStarted(main);
        assertEquals("com.elreno.cloud.home.UploadFileActivity", upload.getComponent().getClassName());
        CloudServer.Device r = AppHost.server().addDevice(AppHost.server().device(q.id).owner, 5, q.groupId, 30);
        core.EventBus.Companion.getInstance().post(new com.elreno.cloud.model.event.RefreshMobileEvent());
        f = options(1);
        assertTrue(actions(f).containsAll(List.of(2, 6, 8)));
        pick(f, 6);
        Intent buy = Ui.nextStarted(main);
        assertEquals(r.id, ((ArrayList<?>) buy.getSerializableExtra("ids")).get(0));
        assertTrue(buy.getBooleanExtra("service", false));
        f = options(1);
        f.getView().findViewById(R.id.close).performClick();
        Ui.until(() -> Ui.fragment(main, DeviceOptionsFragment.class) == null);
        assertFalse(f.isAdded());
    }
}

/*
 * Menu dialog for a remote phone, with quality grades, file upload, camera, gamepad, share, exit
 * and other items. initView decides which rows show from mode, fullMenu and ready, so the setters
 * must be called before the dialog is shown. Each item click first updates the selected grade or
 * the gamepad toggle and then goes to the host activity's onClick. initData loads the user's
 * devices and lists every other one as a chip. Tapping a chip closes the menu and calls the
 * listener with that device's id and type.
 */
package dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elreno.cloud.R;
import com.elreno.cloud.model.DeviceModel;

import java.util.List;

import app.network.CloudApiService;
import base.BaseDialogFragment;
import core.ApiServiceLocator;
import databinding.DialogDeviceMenuBinding;
import ui.DialogWindowHelper;
import util.DensityUtils;
import util.LogUtil;
import util.RxSchedulers;

/** The remote phone's menu; every item click goes to the host's onClick, a tap on another device to the listener. */
public class DeviceMenuDialog extends BaseDialogFragment<DialogDeviceMenuBinding> {
    /**
     * Every id here must exist in the layout, since initView sets a click listener on each one
     * without a null check.
     */
    private static final int[] ITEMS = {R.id.quality_level_1, R.id.quality_level_2, R.id.quality_level_3, R.id.quality_level_4,
            R.id.file_upload, R.id.menu_camera, R.id.menu_reserved, R.id.menu_release, R.id.menu_exit, R.id.menu_share, R.id.menu_gamepad};

    /**
     * A grade from 1 to 4 marks the quality child at index grade minus 1; 0 marks none.
     */
    public int selectedGrade;
    private final AppCompatActivity host;
    private final String deviceId;
    public boolean ready;
    private int mode;
    private boolean fullMenu;
    private boolean landscape;
    private boolean keysHidden;
    private boolean pingOn;
    private DeviceModel device;
    private Listener listener;

    /**
     * resolution 4 gives selectedGrade 0, so no quality child starts selected.
     */
    public DeviceMenuDialog(AppCompatActivity host) {
        this(host, 4, true, null);
    }

    /**
     * The value is inverted twice: resolution 1 passes 3 on, and the next constructor stores 4 − 3
     * = 1, so selectedGrade equals resolution here. mode 2 keeps the quality row and hides the
     * camera.
     */
    public DeviceMenuDialog(AppCompatActivity host, int resolution, String deviceId) {
        this(host, 4 - resolution, true, deviceId);
        mode = 2;
    }

    /**
     * Here selectedGrade is 4 minus resolution, so resolution 1 gives grade 3.
     */
    public DeviceMenuDialog(AppCompatActivity host, int resolution, boolean ready, String deviceId) {
        this.host = host;
        this.selectedGrade = 4 - resolution;
        this.ready = ready;
        this.deviceId = deviceId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFullMenu(boolean fullMenu) {
        this.fullMenu = fullMenu;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setDevice(DeviceModel device) {
        this.device = device;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected DialogDeviceMenuBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogDeviceMenuBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!landscape) {
            DialogWindowHelper.setup(this);
        }
    }

    @Override
    protected void initView() {
        binding.qualityRow.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        binding.camera.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        binding.reserved.setVisibility(fullMenu ? View.VISIBLE : View.GONE);
        binding.ping.setVisibility(fullMenu ? View.VISIBLE : View.GONE);
        // Quality children are disabled unless ready is true; ready is read only here, so changing
        // it later does not affect a menu that is already open.
        for (int i = 0; i < binding.qualityRow.getChildCount(); i++) {
            binding.qualityRow.getChildAt(i).setSelected(i + 1 == selectedGrade);
            binding.qualityRow.getChildAt(i).setEnabled(ready);
        }
        binding.camera.setEnabled(ready);
        binding.gamepad.setSelected(keysHidden);
        for (int id : ITEMS) {
            binding.getRoot().findViewById(id).setOnClickListener(this::onItemClick);
        }
        binding.ping.setChecked(pingOn);
        binding.ping.setOnCheckedChangeListener((button, checked) -> {
            pingOn = checked;
            if (listener != null) {
                listener.onSettingsChanged(checked);
            }
        });
    }

    private void onItemClick(View v) {
        // The gamepad toggle flips before the host is called, so the host can read the new state
        // from v.isSelected().
        if (v == binding.gamepad) {
            keysHidden = !keysHidden;
            v.setSelected(keysHidden);
        }
        // indexOfChild returns -1 for a view outside the quality row, giving grade 0, which leaves
        // selectedGrade unchanged; the third quality child gives grade 3. The host must implement
        // View.OnClickListener for the cast below.
        int grade = binding.qualityRow.indexOfChild(v) + 1;
        if (grade > 0) {
            selectedGrade = grade;
        }
        ((View.OnClickListener) host).onClick(v);
    }

    @Override
    protected void initData() {
        // The subscription goes to the base class's addDisposable; a failed load is only logged,
        // which leaves the device list empty.
        addDisposable(ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .getDeviceList(1, 100, 0)
                .compose(RxSchedulers.mainThread())
                .subscribe(this::showDevices, e -> LogUtil.log("DeviceMenuDialog", "devices: " + e)));
    }

    private void showDevices(List<DeviceModel> devices) {
        // The current device comes from setDevice when one was given, otherwise from the
        // constructor's deviceId, and ids are compared as strings; when both are null, no device
        // is skipped.
        String current = device != null ? String.valueOf(device.getId()) : deviceId;
        // margin is 4 dp in pixels; each item gets 12 dp side padding, 8 dp top and bottom padding
        // and 4 dp margins.
        int margin = DensityUtils.INSTANCE.dpToPx(4);
        for (DeviceModel d : devices) {
            if (String.valueOf(d.getId()).equals(current)) {
                continue;
            }
            TextView item = new TextView(requireContext());
            item.setText(d.getDeviceRemark().isEmpty() ? d.getDeviceSn() : d.getDeviceRemark());
            item.setBackgroundResource(R.drawable.bg_menu_item);
            item.setPadding(margin * 3, margin * 2, margin * 3, margin * 2);
            item.setOnClickListener(v -> {
                // The dialog closes before the listener is called, so the listener opens the new
                // device with the menu already gone.
                dismiss();
                if (listener != null) {
                    listener.onOpenVideo(String.valueOf(d.getId()), d.getType());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            binding.deviceList.addView(item, params);
        }
    }

    public interface Listener {
        void onOpenVideo(String deviceId, int type);

        /**
         * The default is empty, so a listener only needs onOpenVideo.
         */
        default void onSettingsChanged(boolean enabled) {
        }
    }
}

/*
 * Shows a device id in the confirm dialog's subtitle, which is made visible for it, with close and
 * copy buttons. Copy passes the id to DensityUtils.copyText, shows a saved toast and closes;
 * initData has nothing to load.
 */
package dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elreno.cloud.R;

import app.binding.DialogConfirmBinding;
import base.BaseDialogFragment;
import util.DensityUtils;
import util.ToastUtil;

/** Shows the device's id and copies it to the clipboard. */
public class DeviceInfoDialog extends BaseDialogFragment<DialogConfirmBinding> {
    private final String deviceId;

    public DeviceInfoDialog(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    protected DialogConfirmBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogConfirmBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    protected void initView() {
        binding.title.setText(R.string.menu_share);
        binding.subtitle.setVisibility(View.VISIBLE);
        binding.subtitle.setText(deviceId);
        binding.cancel.setText(R.string.text_close);
        binding.confirm.setText(R.string.menu_copy);
        binding.cancel.setOnClickListener(v -> dismiss());
        // The copy uses requireContext, which throws if the dialog is no longer attached; the
        // toast uses getContext.
        binding.confirm.setOnClickListener(v -> {
            DensityUtils.INSTANCE.copyText(requireContext(), deviceId);
            ToastUtil.INSTANCE.show(getContext(), getString(R.string.label_saved));
            dismiss();
        });
    }

    @Override
    protected void initData() {
    }
}

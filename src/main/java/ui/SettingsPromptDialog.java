/*
 * Dialog that reuses the permission layout to send the user to the system settings screen. Its
 * title, message and confirm label are all set in initView, and the caller's action runs only from
 * the confirm tap.
 */
package ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elreno.cloud.R;

import app.binding.DialogPermissionBinding;
import app.dialog.ConfirmDialogFragment;
import base.BaseDialogFragment;

/**
 * Shown when the permissions were refused for good: only the system settings can grant them now.
 * The confirm button closes the dialog and runs onOpenSettings.
 */
public class SettingsPromptDialog extends BaseDialogFragment<DialogPermissionBinding> {
    /**
     * May be null; the confirm button then only dismisses the dialog.
     */
    private final ConfirmDialogFragment.OnActionListener onOpenSettings;

    public SettingsPromptDialog(ConfirmDialogFragment.OnActionListener onOpenSettings) {
        this.onOpenSettings = onOpenSettings;
    }

    @Override
    protected DialogPermissionBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogPermissionBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    protected void initView() {
        // Same binding as PermissionRequestDialog; only these three texts differ.
        binding.title.setText(R.string.permission_settings_title);
        binding.message.setText(R.string.permission_settings_message);
        binding.confirmButton.setText(R.string.permission_open_settings);
        binding.cancelButton.setOnClickListener(v -> dismiss());
        binding.confirmButton.setOnClickListener(v -> {
            // dismiss comes first, so the dialog closes whether or not a callback was supplied.
            dismiss();
            if (onOpenSettings != null) {
                onOpenSettings.onAction();
            }
        });
    }

    /**
     * Left empty: the dialog has nothing to load.
     */
    @Override
    protected void initData() {
    }
}

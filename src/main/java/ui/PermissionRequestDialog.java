package ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elreno.cloud.R;

import app.binding.DialogPermissionBinding;
import app.dialog.ConfirmDialogFragment;
import base.BaseDialogFragment;

/**
 * Explains why permissions are needed before the system asks for them. kind 1 is storage and
 * phone state (file upload), kind 3 is camera and microphone (video). Allow closes the dialog and
 * runs onRequest; cancel only closes it.
 */
public class PermissionRequestDialog extends BaseDialogFragment<DialogPermissionBinding> {
    public static final int KIND_CAMERA = 3;

    private final ConfirmDialogFragment.OnActionListener onRequest;
    private final int kind;

    public PermissionRequestDialog(ConfirmDialogFragment.OnActionListener onRequest, int kind) {
        this.onRequest = onRequest;
        this.kind = kind;
    }

    @Override
    protected DialogPermissionBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogPermissionBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    protected void initView() {
        binding.title.setText(R.string.permission_title);
        binding.message.setText(kind == KIND_CAMERA ? R.string.permission_camera_message : R.string.permission_storage_message);
        binding.confirmButton.setText(R.string.permission_allow);
        binding.cancelButton.setOnClickListener(v -> dismiss());
        binding.confirmButton.setOnClickListener(v -> {
            dismiss();
            if (onRequest != null) {
                onRequest.onAction();
            }
        });
    }

    @Override
    protected void initData() {
    }
}

/*
 * Shows a dialog with three buttons: edit and skip each call the matching ActionListener method
 * and then dismiss, while close only dismisses and calls nothing. The listener comes from the
 * constructor and is used without a null check, so it must be set before edit or skip is tapped.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.DialogActionBinding;
import base.BaseDialogFragment;
import ui.DialogWindowHelper;

public class ActionDialogFragment extends BaseDialogFragment<DialogActionBinding> {
    ActionListener listener;

    public ActionDialogFragment(ActionListener listener) {
        this.listener = listener;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onEditClick(View view) {
        listener.onEdit();
        dismiss();
    }

    private void onSkipClick(View view) {
        listener.onSkip();
        dismiss();
    }

    @Override
    protected DialogActionBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogActionBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window setup runs in onStart because the dialog's window exists by then.
        DialogWindowHelper.setup(this);
    }

    @Override
    protected void initView() {
        binding.close.setOnClickListener(this::onCloseClick);
        binding.edit.setOnClickListener(this::onEditClick);
        binding.skip.setOnClickListener(this::onSkipClick);
    }

    @Override
    protected void initData() {

    }

    public interface ActionListener {
        void onEdit();
        void onSkip();
    }
}

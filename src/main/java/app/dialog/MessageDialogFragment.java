/*
 * Shows a title, an optional subtitle and optional confirm text in the same layout as
 * ConfirmDialogFragment, and uses the same button logic. Confirm calls the action listener and
 * then the confirm listener, each only if set. Cancel calls only the confirm listener's cancel,
 * and both buttons dismiss.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.DialogConfirmBinding;
import base.BaseDialogFragment;

public class MessageDialogFragment extends BaseDialogFragment<DialogConfirmBinding> {
    String title;
    String subtitle;
    String confirmText;
    String defaultConfirmText;
    ConfirmDialogFragment.OnActionListener listener;
    /**
     * Package-visible, with no setter in this class. When it is set, initView makes the dialog
     * non-cancelable and cancel taps reach it.
     */
    ConfirmDialogFragment.OnConfirmListener confirmListener;

    public MessageDialogFragment(String title, ConfirmDialogFragment.OnActionListener listener) {
        this.title = title;
        this.listener = listener;
    }

    private void onCancelClick(View view) {
        if (confirmListener != null) {
            confirmListener.cancel();
        }
        dismiss();
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onAction();
        }
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    @Override
    protected DialogConfirmBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogConfirmBinding.inflate(inflater, parent, attachToParent);
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    protected void initView() {
        binding.title.setText(title == null ? "" : title);
        if (confirmListener != null) {
            setCancelable(false);
        }
        binding.cancel.setOnClickListener(this::onCancelClick);
        binding.confirm.setOnClickListener(this::onConfirmClick);
        if (!TextUtils.isEmpty(subtitle)) {
            binding.subtitle.setVisibility(View.VISIBLE);
            binding.subtitle.setText(subtitle);
        }
        // The default text goes first so that a value from setConfirmText replaces it.
        if (!TextUtils.isEmpty(defaultConfirmText)) {
            binding.confirm.setText(defaultConfirmText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            binding.confirm.setText(confirmText);
        }
    }

    @Override
    protected void initData() {

    }
}

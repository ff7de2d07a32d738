package app.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.DialogConfirmBinding;
import base.BaseDialogFragment;

/**
 * Yes or no dialog. Cancel reaches only the confirm listener; confirm reaches both listeners.
 */
public class ConfirmDialogFragment extends BaseDialogFragment<DialogConfirmBinding> {
    String title;
    String subtitle;
    String confirmText;
    String defaultConfirmText;
    OnActionListener listener;
    OnConfirmListener confirmListener;

    public ConfirmDialogFragment(String title, OnActionListener listener) {
        this.title = title;
        this.listener = listener;
    }

    private void onCancelClick(View view) {
        if (confirmListener != null) {
            confirmListener.cancel();
        }
        dismiss();
    }

    /**
     * The action listener runs first, then the confirm listener, then dismiss.
     */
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

    /**
     * Set before initView. Once set, the dialog is made non-cancelable, so every close goes
     * through cancel or confirm.
     */
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDefaultConfirmText(String confirmText) {
        this.defaultConfirmText = confirmText;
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
        // The default text is applied first, so a confirm text set with setConfirmText replaces
        // it.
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

    public interface OnActionListener {
        void onAction();
    }

    public interface OnConfirmListener {
        void onConfirm();
        void cancel();
    }
}

/*
 * Builds a confirm/cancel dialog whose title, message, button texts and confirm color are set
 * through the constructors and setters before it is shown, then applied once in initView. Confirm
 * calls the OnActionListener and then the OnConfirmListener, and either may be absent. Cancel
 * calls only the OnConfirmListener's cancel, and both buttons then dismiss. tryShow skips showing
 * when the host is finishing or has saved its state.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.binding.DialogConfirmBinding;
import base.BaseDialogFragment;

public class ConfirmDialogFragment extends BaseDialogFragment<DialogConfirmBinding> {
    String title;
    String subtitle;
    String confirmText;
    String defaultConfirmText;
    String negativeText;
    /**
     * A color resource id. It stays 0 when the two-argument constructor is used, and 0 leaves the
     * layout's color unchanged.
     */
    @ColorRes int confirmColor;
    OnActionListener listener;
    /**
     * An optional second listener. When it is present it also hears about cancel, and initView
     * makes the dialog non-cancelable.
     */
    OnConfirmListener confirmListener;

    public ConfirmDialogFragment(String title, OnActionListener listener) {
        this.title = title;
        this.listener = listener;
    }

    public ConfirmDialogFragment(String title, OnActionListener listener, @ColorRes int confirmColor) {
        this(title, listener);
        this.confirmColor = confirmColor;
    }

    private void onCancelClick(View view) {
        if (confirmListener != null) {
            confirmListener.cancel();
        }
        dismiss();
    }

    /**
     * The action listener runs before the confirm listener, and the dismiss comes after both.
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

    public void setPositiveText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setMessage(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDefaultConfirmText(String confirmText) {
        this.defaultConfirmText = confirmText;
    }

    @Override
    protected void initView() {
        binding.title.setText(title == null ? "" : title);
        // With an OnConfirmListener set, back presses and outside taps no longer close the dialog,
        // which leaves the buttons, each of which calls that listener.
        if (confirmListener != null) {
            setCancelable(false);
        }
        binding.cancel.setOnClickListener(this::onCancelClick);
        binding.confirm.setOnClickListener(this::onConfirmClick);
        // A null or empty message leaves the subtitle view in its layout state.
        if (!TextUtils.isEmpty(subtitle)) {
            binding.subtitle.setVisibility(View.VISIBLE);
            binding.subtitle.setText(subtitle);
        }
        // The default text is applied first, so a confirm text set with setPositiveText replaces
        // it.
        if (!TextUtils.isEmpty(defaultConfirmText)) {
            binding.confirm.setText(defaultConfirmText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            binding.confirm.setText(confirmText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            binding.cancel.setText(negativeText);
        }
        // The resource id needs a context to turn into a color, so it is resolved here and not in
        // the constructor.
        if (confirmColor != 0) {
            binding.confirm.setTextColor(ContextCompat.getColor(requireContext(), confirmColor));
        }
    }

    /**
     * Shows the dialog unless the host is finishing or has saved its state; returns whether it
     * was shown.
     */
    public boolean tryShow(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            return false;
        }
        show(activity);
        return true;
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

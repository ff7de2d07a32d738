/*
 * Asks for one line of text. Confirm checks the input and, if it passes, hands it to the
 * OnInputListener and closes, while cancel just closes. The hint serves both as the field's
 * placeholder and as the toast shown when the input is empty.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elreno.cloud.R;

import app.binding.DialogInputBinding;
import base.BaseDialogFragment;
import util.ToastUtil;

public class InputDialogFragment extends BaseDialogFragment<DialogInputBinding> {
    private String title;
    private String hint;
    /**
     * The constructor always overwrites -1, and any value of 0 or below turns the length check
     * off.
     */
    private int maxLength = -1;
    OnInputListener inputListener;

    public InputDialogFragment(String title, String hint, int maxLength, OnInputListener inputListener) {
        this.title = title;
        this.hint = hint;
        this.inputListener = inputListener;
        this.maxLength = maxLength;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        String content = binding.input.getText().toString();
        // An empty field shows the hint as a toast and keeps the dialog open.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.INSTANCE.show(getContext(), hint);
            return;
        }
        // For example, with maxLength 20, a 21-character input shows the length toast with 20 and
        // keeps the dialog open.
        if (maxLength > 0 && content.length() > maxLength) {
            ToastUtil.INSTANCE.show(getContext(), String.format(getContext().getString(R.string.label_context_length), maxLength));
            return;
        }
        inputListener.onInput(content);
        dismiss();
    }

    @Override
    protected DialogInputBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached, whatever attachToParent says.
        return DialogInputBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void initView() {
        binding.title.setText(title);
        binding.input.setHint(hint);
        binding.cancel.setOnClickListener(this::onCancelClick);
        binding.confirm.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected void initData() {

    }

    public interface OnInputListener {
        void onInput(String input);
    }
}

/*
 * Shows a confirm dialog whose confirm button stays grey and disabled for five seconds while its
 * label counts down, and then turns active. Confirm calls the listener and dismisses, while cancel
 * only dismisses. The timer is created and started in initView and cancelled in onDestroyView.
 */
package app.dialog;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elreno.cloud.R;

import app.binding.DialogCountdownBinding;
import base.BaseDialogFragment;
import util.DensityUtils;

public class CountdownDialogFragment extends BaseDialogFragment<DialogCountdownBinding> {
    ConfirmDialogFragment.OnActionListener listener;

    public CountdownDialogFragment(ConfirmDialogFragment.OnActionListener listener) {
        this.listener = listener;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        listener.onAction();
        dismiss();
    }

    @Override
    protected DialogCountdownBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogCountdownBinding.inflate(inflater, parent, attachToParent);
    }

    CountDownTimer countDownTimer;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops tick and finish callbacks from writing to the binding after the
        // view is destroyed.
        countDownTimer.cancel();
    }

    @Override
    protected void initView() {
        // Runs five seconds in one-second ticks, and the label shows whole seconds left. For
        // example, 3400 ms left shows 3.
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.confirm.setText(DensityUtils.INSTANCE.formatString(R.string.label_wait_confirm, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                binding.confirm.setText(getString(R.string.label_confirm));
                binding.confirm.setEnabled(true);
                binding.confirm.setTextColor(0xFF27314A);
            }
        };
        countDownTimer.start();

        binding.cancel.setOnClickListener(this::onCancelClick);

        // The starting state is a plain label, grey and disabled, and onFinish reverses all three.
        binding.confirm.setText(getString(R.string.label_confirm));
        binding.confirm.setTextColor(0xFFA5A9B7);
        binding.confirm.setEnabled(false);
        binding.confirm.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected void initData() {

    }
}

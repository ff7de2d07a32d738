/*
 * Lets a user set a new password using a mobile number and a verification code, then sends them
 * back to the login screen. initViews picks the title from the launch extra. It also adds three
 * text watchers that copy the mobile, password and code inputs into fields and recheck whether
 * submit should be enabled. The send-code handler reads the copied mobile field, requests a code,
 * and starts a 60-second countdown when the request succeeds. Submit re-reads the inputs and posts
 * them; on success it clears the stored token and opens LoginActivity. Request subscriptions go to
 * addDisposable, and onDestroy cancels the countdown timer.
 */
package com.elreno.cloud.login;

import core.ApiServiceLocator;

import util.DensityUtils;
import util.RxSchedulers;
import util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import databinding.ActivityForgetPasswordBinding;
import app.network.CloudApiService;
import app.network.ResponseObserver;

import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;

import java.util.HashMap;

public class ForgetPasswordActivity extends BaseActivity<ActivityForgetPasswordBinding> {
    /**
     * Intent extra key carrying a boolean: true shows the reset-password title, false or absent
     * shows the forget-password title.
     */
    static String EXTRA_IS_RESET = "IS_RESET";
    /**
     * Holds the running resend timer so that a new countdown or onDestroy can cancel it; it is
     * null until the first code is sent.
     */
    CountDownTimer countDownTimer;
    /**
     * Copies of the three inputs, kept current by the text watchers. They start empty, so the
     * submit check treats untouched inputs as missing.
     */
    String mobile = "", password = "", code = "";

    private void onSubmitClick(View v) {
        submitNewPassword();
    }

    private void onSendCodeClick(View v) {
        // Uses the watcher-updated field instead of reading the input, so an empty number stops
        // here before any network call.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.INSTANCE.show(context, getString(R.string.send_change_email));
            return;
        }

        // Requests a code for the entered number along with the device id. The callbacks below
        // update views and show toasts.
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).getMobileCode(mobile,1, DensityUtils.INSTANCE.getDeviceId(context)).compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        // Hands the subscription to addDisposable from the base activity.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        ToastUtil.INSTANCE.show(context, getString(R.string.send_tip));
                        // The countdown starts only after the server accepts the send. On error
                        // the button stays enabled and the error message is shown.
                        startCountdown();
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtil.INSTANCE.show(context, t.getMessage());
                    }
                });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void submitNewPassword() {
        // Re-reads all three inputs instead of relying on the copied fields, so the request uses
        // exactly what is on screen.
        mobile = binding.etMobile.getText().toString();
        password = binding.etPassword.getText().toString();
        code = binding.etCode.getText().toString();

        HashMap<String , String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        // confirm_password gets the same value as password, because this screen has only one
        // password input.
        params.put("confirm_password", password);
        params.put("code", code);

        ApiServiceLocator.INSTANCE.create(CloudApiService.class).retrievePassword(params).compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        ToastUtil.INSTANCE.show(context, getString(R.string.revise_success));
                        // Clears the stored token so the previous session is not kept, then opens
                        // the login screen and closes this one.
                        CloudApplication.getInstance().setToken("");
                        LoginActivity.navigateToLogin(context);
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtil.INSTANCE.show(context, t.getMessage());
                    }
                });
    }

    public static void launch(Context context) {
        launchWithResetFlag(context, false);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context. isReset only changes the
     * title chosen in initViews.
     */
    public static void launchWithResetFlag(Context from, boolean isReset) {
        Intent intent = new Intent(from, ForgetPasswordActivity.class);
        intent.putExtra(EXTRA_IS_RESET, isReset);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    private void startCountdown() {
        // Cancelling the earlier timer stops two countdowns from writing the label at the same
        // time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Disabling the label blocks more send requests until onFinish re-enables it 60 seconds
        // later.
        binding.tvSendCode.setEnabled(false);
        binding.tvSendCode.setTextColor(0xFFA7D4FF);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds by integer division; for example, 59,400 ms left becomes 59.
                binding.tvSendCode.setText(DensityUtils.INSTANCE.formatString( R.string.seconds_remaining, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                binding.tvSendCode.setTextColor(0xFF2A96FB);
                binding.tvSendCode.setText(getString(R.string.resend));
                binding.tvSendCode.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void createBinding() {
        binding = ActivityForgetPasswordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {

        // The default is false, so a launch without the extra shows the forget-password title.
        if (getIntent().getBooleanExtra(EXTRA_IS_RESET, false)) {
            binding.tvTitle.setText(getString(R.string.reset_password));
        } else {
            binding.tvTitle.setText(getString(R.string.forget_password));
        }

        // Each watcher copies its input into the matching field after every edit and calls
        // updateSubmitButton, which keeps the submit button in step with all three inputs.
        binding.etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mobile = binding.etMobile.getText().toString();
                updateSubmitButton();
            }
        });

        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = binding.etPassword.getText().toString();
                updateSubmitButton();
            }
        });

        binding.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = binding.etCode.getText().toString();
                updateSubmitButton();
            }
        });

        binding.btnSubmit.setOnClickListener(this::onSubmitClick);

        binding.tvSendCode.setOnClickListener(this::onSendCodeClick);

        binding.ivBack.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onTick and onFinish no longer update views of the destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void updateSubmitButton() {
        // Submit is enabled only while mobile, code and password are all non-empty. This runs only
        // from the watchers, so until the first edit the button keeps its state from the layout.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
            // 启用按钮
            binding.btnSubmit.setEnabled(true);
        } else {
            // 禁用按钮
            binding.btnSubmit.setEnabled(false);
        }
    }
}

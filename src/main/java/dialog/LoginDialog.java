/*
 * Shows a PopupWindow at the bottom of an activity with a phone field, a secret field for either a
 * password or an SMS code, and buttons to send a code and to submit. setup must run once before
 * update or show, since both use the binding it creates. An empty token from login opens
 * RecodeActivity with the phone. Otherwise the token is stored and the app state is saved from the
 * follow-up replies, a LoginEvent is posted and MainActivity is started. The countdown timer and
 * every request's subscription are shared state that the dismiss listener ends.
 */
package dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.binding.DialogLoginBinding;
import app.network.ApiException;
import app.network.CloudApiService;
import app.network.ResponseObserver;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.model.ShowStatus;
import com.elreno.cloud.model.UserModel;
import com.elreno.cloud.model.event.LoginEvent;
import com.elreno.cloud.user.RecodeActivity;

import core.ApiServiceLocator;
import core.EventBus;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import store.UserStore;
import util.DensityUtils;
import util.LoadingDialog;
import util.RxSchedulers;
import util.ToastUtil;

/**
 * A panel over the one-click sign-in page for the other two ways in: phone and password, or
 * phone and SMS code. It signs in the way LoginNormalActivity does (login, then the user and the
 * module status), then opens MainActivity.
 */
public class LoginDialog {
    private final Activity activity;
    /**
     * True for the SMS-code form. LoginActivity passes true from its code-login choice and false
     * from its account-login choice.
     */
    private boolean codeLogin;
    /**
     * When true the panel offers the way back to one-click sign-in.
     */
    private boolean jump2Oauth;

    private DialogLoginBinding binding;
    private PopupWindow popupWindow;
    private LoadingDialog loadingDialog;
    private CountDownTimer timer;
    /**
     * Each request adds its subscription here from onSubscribe, and onDismiss disposes all of them
     * together.
     */
    private final List<Disposable> disposables = new ArrayList<>();

    /**
     * Only stores the flags; nothing is inflated until setup.
     */
    public LoginDialog(Activity activity, boolean codeLogin, boolean jump2Oauth) {
        this.activity = activity;
        this.codeLogin = codeLogin;
        this.jump2Oauth = jump2Oauth;
    }

    /**
     * Builds the panel once; update switches its form later.
     */
    public void setup() {
        binding = DialogLoginBinding.inflate(activity.getLayoutInflater());
        loadingDialog = new LoadingDialog(activity);
        // focusable true lets the text fields take input and the back key dismiss the popup;
        // outside touches dismiss it too.
        popupWindow = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Every way the panel closes passes through onDismiss, including the close button, the
        // one-click link and a finished login.
        popupWindow.setOnDismissListener(this::onDismiss);

        binding.loginClose.setOnClickListener(v -> popupWindow.dismiss());
        // The one-click link only closes the panel, which uncovers the one-click page beneath it.
        binding.loginOneClick.setOnClickListener(v -> popupWindow.dismiss());
        binding.loginSendCode.setOnClickListener(v -> sendCode());
        binding.loginSubmit.setOnClickListener(v -> submit());
        // Runs last, so the first form follows the constructor's flags.
        applyMode();
    }

    /**
     * Must follow setup. The secret field is cleared, but a running countdown is left as it is.
     */
    public void update(boolean codeLogin, boolean jump2Oauth) {
        this.codeLogin = codeLogin;
        this.jump2Oauth = jump2Oauth;
        applyMode();
    }

    /**
     * Shows the panel at the bottom of the anchor's window.
     */
    public void show(View anchor) {
        // Before setup, or while the panel is already up, show does nothing.
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void applyMode() {
        binding.loginTitle.setText(codeLogin ? R.string.login_mode_code : R.string.login_mode_password);
        // The secret is cleared on each switch, so a typed password is not carried into the code
        // form, or the other way round.
        binding.loginSecret.setText("");
        binding.loginSecret.setHint(codeLogin ? R.string.string_Pleaseenterverificationcode : R.string.string_Pleaseenterpassword);
        binding.loginSecret.setInputType(codeLogin ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.loginSendCode.setVisibility(codeLogin ? View.VISIBLE : View.GONE);
        binding.loginOneClick.setVisibility(jump2Oauth ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the send-code button even in the middle of a countdown, so the next show starts with
     * it enabled, and disposes the requests that are still running.
     */
    private void onDismiss() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        binding.loginSendCode.setEnabled(true);
        binding.loginSendCode.setText(R.string.login_get_code);
        RxSchedulers.disposeAll(disposables);
        loadingDialog.dismiss();
    }

    /**
     * Only the phone is trimmed; the secret is sent exactly as typed.
     */
    private String phone() {
        return binding.loginPhone.getText().toString().trim();
    }

    private void sendCode() {
        String phone = phone();
        // An empty phone stops here with a toast and sends no request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.INSTANCE.show(activity, activity.getString(R.string.string_PhoneNumbercannotempty));
            return;
        }
        // code_type 0 is the sign-in code, as LoginNormalActivity sends it.
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .getMobileCode(phone, 0, DensityUtils.INSTANCE.getDeviceId(activity))
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        ToastUtil.INSTANCE.show(activity, activity.getString(R.string.string_Verificationcodesentsuccessfully));
                        startCountDown();
                    }

                    // On failure the button stays enabled and no countdown starts.
                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.INSTANCE.show(activity, e.getMessage());
                    }
                });
    }

    /**
     * A new send replaces the old timer, so two countdowns never write to the button at once.
     */
    private void startCountDown() {
        if (timer != null) {
            timer.cancel();
        }
        binding.loginSendCode.setEnabled(false);
        // Runs for 60 s with 1 s ticks while the button stays disabled.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 42,700 ms left shows 42.
                binding.loginSendCode.setText(DensityUtils.INSTANCE.formatString(R.string.string_resendingcountdown, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                binding.loginSendCode.setText(R.string.string_getverificationcodeagain);
                binding.loginSendCode.setEnabled(true);
            }
        }.start();
    }

    /**
     * The phone is checked before the secret, so when both are empty only the phone message shows.
     */
    private void submit() {
        String phone = phone();
        String secret = binding.loginSecret.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.INSTANCE.show(activity, activity.getString(R.string.string_PhoneNumbercannotempty));
            return;
        }
        if (TextUtils.isEmpty(secret)) {
            ToastUtil.INSTANCE.show(activity, activity.getString(codeLogin ? R.string.string_Pleaseenterverificationcode : R.string.string_Pleaseenterpassword));
            return;
        }
        // The same form as LoginNormalActivity: type 1 is the SMS code, type 2 the password.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The field this form doesn't use is sent as an empty string; a code login sends password
        // "" and puts the typed digits in code.
        params.put("password", codeLogin ? "" : secret);
        params.put("type", codeLogin ? "1" : "2");
        params.put("code", codeLogin ? secret : "");
        params.put("device_id", DensityUtils.INSTANCE.getDeviceId(activity));
        params.put("registration_id", CloudApplication.getInstance().getRegistrationId());
        // The loading dialog stays up through loadUserInfo and is dismissed by whichever callback
        // ends the chain.
        loadingDialog.show(null);

        ApiServiceLocator.INSTANCE.create(CloudApiService.class).login(params)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(UserModel response) {
                        if (TextUtils.isEmpty(response.getToken())) {
                            // No account yet for this phone: the code page registers it.
                            loadingDialog.dismiss();
                            popupWindow.dismiss();
                            RecodeActivity.Companion.start(activity, phone);
                            return;
                        }
                        // The token is saved before the two follow-up requests are made.
                        CloudApplication.getInstance().setToken(response.getToken());
                        loadUserInfo(phone);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        loadingDialog.dismiss();
                        // Only an ApiException message is shown; any other error just hides the
                        // loading dialog.
                        if (e instanceof ApiException) {
                            ToastUtil.INSTANCE.show(activity, e.getMessage());
                        }
                    }
                });
    }

    private void loadUserInfo(String phone) {
        CloudApiService api = ApiServiceLocator.INSTANCE.create(CloudApiService.class);
        // zipWith waits for both replies; if either one fails, the pair is never built and
        // onFailure shows that error's message.
        api.getMobileUserInfo().zipWith(api.getModuleShowStatusList(), (user, status) -> new Pair<>(user, status))
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<Pair<UserModel, ShowStatus>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Pair<UserModel, ShowStatus> response) {
                        // The user's values are stored before LoginEvent is posted, so receivers
                        // find them set. Dismissing the popup then runs onDismiss, which disposes
                        // these subscriptions after their work is done.
                        loadingDialog.dismiss();
                        CloudApplication.getInstance().setGId(response.first.getGId());
                        UserStore.getInstance().setUser(response.first);
                        CloudApplication.getInstance().setShowStatus(response.second);
                        CloudApplication.getInstance().setMobile(phone);
                        ToastUtil.INSTANCE.show(activity, activity.getString(R.string.login_success));
                        EventBus.Companion.getInstance().post(new LoginEvent());
                        popupWindow.dismiss();
                        // MainActivity starts on top; this activity is not finished here.
                        activity.startActivity(new Intent(activity, MainActivity.class));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.INSTANCE.show(activity, e.getMessage());
                    }
                });
    }
}

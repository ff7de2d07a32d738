/*
 * Runs carrier one-click login through the RichAuth SDK and falls back to LoginNormalActivity when
 * that path fails. onResume makes sure the SDK is initialized, then startPreLogin runs a pre-login
 * once per activity instance. On success, startOneClickLogin builds the authorization page around
 * a custom view and requests a token, which loginWithToken exchanges with the server for a session
 * token. loadUserInfo then fetches the profile and module show status together and stores them,
 * and onLoginSuccess posts a LoginEvent and opens MainActivity. Init, pre-login and token failures
 * report their message through showFallback, and all request subscriptions are collected in a list
 * that onDestroy disposes.
 */
package com.elreno.cloud.login;

import core.ApiServiceLocator;
import core.EventBus;

import config.AppConfig;

import com.bumptech.glide.Glide;

import util.LoadingDialog;
import util.RxSchedulers;
import util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import databinding.ActivityLoginBinding;
import databinding.ActivityLoginFallbackBinding;
import dialog.LoginDialog;
import app.network.CloudApiService;
import app.network.ResponseObserver;

import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.model.ShowStatus;
import com.elreno.cloud.model.UserModel;
import com.elreno.cloud.model.event.LoginEvent;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import store.UserStore;

public class LoginActivity extends AppCompatActivity {


    /**
     * Guard for startPreLogin: empty means not started, loadingState means a pre-login is running,
     * and loadedState means it succeeded. Any non-empty value blocks another pre-login on later
     * resumes.
     */
    String loadingState = "ket_loading", loadedState = "key_loaded", currentState = "";

    /**
     * Created lazily by showAuthDialog and reused afterwards through update().
     */
    LoginDialog authView;


    /**
     * Collects every request subscription made here. It is created in onCreate and disposed as a
     * whole in onDestroy.
     */
    private List<io.reactivex.rxjava3.disposables.Disposable> disposables;

    private LoadingDialog loadingDialog;

    /**
     * binding is set only when the one-click page view is built, and fallbackBinding only on the
     * fallback path. showAuthDialog uses whichever one is set as its anchor.
     */
    ActivityLoginBinding binding;
    ActivityLoginFallbackBinding fallbackBinding;


    private void showFallback(String message) {
        // Sends the failure text to the server first, then inflates fallbackBinding so
        // showAuthDialog still has a view to anchor on, and starts the normal login screen.
        reportLoginLog(message);
        fallbackBinding = ActivityLoginFallbackBinding.inflate(getLayoutInflater());
        LoginNormalActivity.Companion.start(this);
    }


    private View createAuthView(Context context, int layoutResId) {
        FrameLayout frameLayout = new FrameLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        frameLayout.setLayoutParams(layoutParams);
        // Inflated against the FrameLayout with attachToRoot false, so the root is returned for
        // the SDK to host instead of being added here.
        binding = ActivityLoginBinding.inflate(getLayoutInflater(), frameLayout, false);
        Glide.with(context).load(R.drawable.login_bg).into(binding.ivBg);
        binding.layoutLoginWay.ivAccountLogin.setImageResource(R.drawable.icon_check_on);
        binding.layoutLoginWay.ivCodeLogin.setImageResource(R.drawable.icon_check_off);
        binding.layoutLoginWay.tvAccountLogin.setText("账号登录");
        binding.layoutLoginWay.tvCodeLogin.setText("验证码登录");
        binding.layoutLoginWay.ivAccountLogin.setOnClickListener(this::onAccountLoginClick);
        binding.layoutLoginWay.ivCodeLogin.setOnClickListener(this::onCodeLoginClick);
        // Posting to the view delays onLoginPageShown until the view's queue runs, after the page
        // has been handed to the SDK.
        binding.ivBg.post(new Runnable() {
            @Override
            public void run() {
                CloudApplication.getInstance().onLoginPageShown();
            }
        });

        return binding.getRoot();
    }



    /**
     * Configures the SDK authorization page. The view from createAuthView is its content, and the
     * number field, login button and privacy text are placed with fixed Y offsets of 257, 340 and
     * 395, so they stack in that order.
     */
    private void startOneClickLogin() {

        //1、配置窗口view
          View authView = createAuthView(this, R.layout.fragment_phone_auth);
        //2、拉取授权页
        UIConfigBuild.Builder builder = new UIConfigBuild.Builder();

        /* -------------------------布局处理----------------------------- */
        builder.setAuthContentView(authView);//设置授权页的view，配合第1步


        builder.setStatusBar(Color.TRANSPARENT, false);//设置状态栏颜色和状态栏暗色

        builder.setFitsSystemWindows(false);

        /* -------------------------号码栏类型----------------------------- */
        builder.setNumberColor(0xFF27314A);
        builder.setNumberSize(30, true);//设置号码字段字体
        builder.setNumberOffsetX(0);//设置手机号码标题栏x轴偏移位置
        builder.setNumFieldOffsetY(257);//号码栏下边缘相对最外层布局上边缘的y偏移位置


        /* -------------------------登录按钮处理类型----------------------------- */
        builder.setLoginBtnBg(R.drawable.layer_gradient_button_background);

        builder.setLoginBtnText("本机号码一键登录");
        builder.setLoginBtnTextSize(17);
        builder.setLoginBtnTextBold(false);
        builder.setLoginBtnWidth(-1);
        builder.setLoginBtnHight(45);
        builder.setLoginBtnTextColor(Color.WHITE);
        builder.setLogBtnOffsetY(340);
        builder.setLogBtnMarginLeft(30);
        builder.setLogBtnMarginRight(30);

        /* -------------------------协议栏处理----------------------------- */
        builder.setProtocolSelected(false);//协议多选框默认状态
        builder.setCheckTipText("登录注册即代表同意");//协议多选框为不选中状态的弹窗提示


        //设置文字
        builder.setProtocol("用户协议", AppConfig.getAgreement());
        builder.setSecondProtocol("隐私政策", AppConfig.getPrivacy());

        builder.setPrivacyContentText("登录注册即代同意用户协议、隐私政策和$$运营商条款$$");
        builder.setPrivacyBookSymbol(false);
        builder.setPrivacyAnimationBoolean(true);//登录时条款动画是否开启
        builder.setPrivacyColor(0xFF0074FF, 0xFF727993);
        builder.setPrivacyOffsetY(395);

        builder.setPrivacyMarginLeft(60);
        builder.setPrivacyMarginRight(60);

        builder.setPrivacyTextSize(12);
        builder.setClauseBaseColor(0xff666666);
        builder.setClauseColor(0xFF0085D0);

        builder.setIsGravityCenter(false);

        builder.setCheckBoxLocation(0);
        builder.setCheckBoxImageWidth(13);
        builder.setCheckBoxImageheight(13);

        /* -------------------------授权页导航栏处理----------------------------- */
        builder.setPrivacyNavBgColor(Color.WHITE);
        builder.setPrivacyNavTextColor(0xFF27314A);
        builder.setPrivacyNavTextSize(15);

        //点击隐私协议返回按钮，返回加载第二个webview的资源文件栏目,返回隐私授权页面
        builder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.activity_web);

        /* --------------------------返回按钮--------------------------*/

        builder.setBackButton(true);


        /* --------------------------其它配置--------------------------*/

        builder.setAutoClosAuthPage(false);//默认电信、联通网关预取号成功后，页面自动消失，传入false属性，则不消失，开发者自行控制授权页面

        //设置授权页面app语言,仅移动支持,不设置语言设置为跟随系统设置
        builder.setAppLanguageType(0);

        UIConfigBuild build = builder.build();

        // Token results arrive through this callback: success goes on to the server login and
        // failure goes to the fallback. Back presses are routed to this activity's onBackPressed,
        // and the other callbacks do nothing.
        RichAuth.getInstance().login(this, new TokenCallback() {

            @Override
            public void onTokenSuccessResult(String token, String carrier) {
                loginWithToken(token, carrier);

            }

            @Override
            public void onTokenFailureResult(String fail) {
                showFallback(fail);
                Log.d("onTokenFailureResult", "onTokenFailureResult");

            }

            @Override
            public void onLoginClickStart(Context context, JSONObject jsonObject) {
            }

            @Override
            public void onCheckboxCheckedChange(boolean b) {
            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject jsonObject) {
            }

            @Override
            public void onBackPressedListener() {
                onBackPressed();
            }

            @Override
            public void onOtherLoginWayResult() {

            }

            @Override
            public void onCheckboxChecked(Context context, JSONObject jsonObject) {

            }
        }, build);
    }

    private void loadUserInfo() {
        // zipWith waits for both the profile and the module show status and pairs them, so
        // onSuccess gets both values and onError gets the first failure from either request.
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).getMobileUserInfo().zipWith(ApiServiceLocator.INSTANCE.create(CloudApiService.class).getModuleShowStatusList(), (userInfo, moduleStatus) -> new Pair<>(userInfo, moduleStatus))
                .compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<Pair<UserModel, ShowStatus>>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess( Pair<UserModel, ShowStatus> response) {
                        // The loading dialog shown in loginWithToken is closed on both the success
                        // and error paths here.
                        loadingDialog.dismiss();
                        CloudApplication.getInstance().setGId(response.first.getGId());

                        // The user is stored before onLoginSuccess posts the LoginEvent.
                        UserStore.getInstance().setUser(response.first);
                        CloudApplication.getInstance().setShowStatus(response.second);

                        onLoginSuccess(response.first);
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadingDialog.dismiss();
                        ToastUtil.INSTANCE.show(LoginActivity.this, t.getMessage());
                    }


                });

    }

    private void onAccountLoginClick(View view) {
        // The first flag chooses code login (true) or account login (false); both buttons pass
        // false for the second flag.
        showAuthDialog(false, false);
    }

    private void onCodeLoginClick(View view) {
        showAuthDialog(true, false);

    }

    private void loginWithToken(String token, String carrier) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("carrier", carrier);
        params.put("registration_id", CloudApplication.getInstance().getRegistrationId());
        // The dialog stays up across both chained requests. loadUserInfo closes it when the chain
        // finishes, and onError here closes it if the token exchange fails.
        loadingDialog.show(null);

        ApiServiceLocator.INSTANCE.create(CloudApiService.class).oneClickLogin(params)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserModel>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(UserModel response) {
                        // Stores the session token first, then chains into loadUserInfo.
                        CloudApplication.getInstance().setToken(response.getToken());

                        // Load user info after successful login
                        loadUserInfo();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only the dialog is closed; no message is shown when the token exchange
                        // fails.
                        loadingDialog.dismiss();
                    }
                });
    }

    public static void navigateToLogin(Context context) {
        // Shows the caller's loading indicator when the caller is a BaseActivity; the
        // LoginActivity started here has its own dialog.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);

    }


    private void onLoginSuccess(UserModel userInfo) {
        ToastUtil.INSTANCE.show(LoginActivity.this, getString(R.string.login_success));

        CloudApplication.getInstance().setMobile(userInfo.getMobile());
        CloudApplication.getInstance().setGId(userInfo.getGId());
        // Announces the login on the event bus before MainActivity starts. This activity is not
        // finished here.
        EventBus.Companion.getInstance().post(new LoginEvent());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    void startPreLogin() {

        // Returns if a pre-login has already started or succeeded, so repeated onResume calls
        // start only one. After a failure the state stays loadingState, so no retry happens.
        if (!TextUtils.isEmpty(currentState)) {
            return;
        }
        currentState = loadingState;

        com.rich.oauth.core.RichAuth.getInstance().preLogin(this, new PreLoginCallback() {
            @Override
            public void onPreLoginSuccess() {
                currentState = loadedState;
                startOneClickLogin();

            }

            @Override
            public void onPreLoginFailure(String fail) {
                showFallback(fail);
            }
        });

    }


    /**
     * Reports the log text with source_type 1 and the registration id to a URL built from the base
     * URL. Both result callbacks ignore the outcome.
     */
    public void reportLoginLog(String errorLog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("log", errorLog);
        params.put("source_type", "1");
        params.put("registration_id", CloudApplication.getInstance().getRegistrationId());


        ApiServiceLocator.INSTANCE.create(CloudApiService.class).postToDynamicUrl(AppConfig.getBaseUrl() + "api/reportOneClickLoginLog", params)
                .compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Object response) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });

    }


    /**
     * Keeps a single LoginDialog, created once and then updated with new flags. It anchors on the
     * one-click background image when that page was built, and otherwise on the fallback root.
     */
    void showAuthDialog(boolean isFromLaunch, boolean jump2Oauth) {
        if (authView == null) {
            authView = new LoginDialog(this, isFromLaunch, jump2Oauth);
            authView.setup();
        } else {
            authView.update(isFromLaunch, jump2Oauth);
        }
        authView.show(binding == null ? fallbackBinding.getRoot() : binding.ivBg);
    }

    @Override
    public void onBackPressed() {
        // Back clears the app's activity stack and shows the home screen instead of returning to
        // an earlier screen.
        CloudApplication.getInstance().clearActivities();

        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_HOME);

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any request, so onSubscribe callbacks always have a list to add to.
        disposables = new ArrayList<>();


        loadingDialog = new LoadingDialog(this);



        // Requests a registration id only when none is held; the login and log requests send it.
        if (CloudApplication.getInstance().getRegistrationId().isEmpty()) {
            CloudApplication.getInstance().fetchRegistrationId();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Running this in onResume means returning to the screen retries SDK init if it is still
        // needed, while startPreLogin's state guard prevents a second pre-login.
        if (CloudApplication.getInstance().isAuthInitialized()) {
            startPreLogin();

        } else {
            CloudApplication.getInstance().initAuth(new CloudApplication.AuthInitCallback() {
                @Override
                public void onSuccess() {
                    startPreLogin();
                }

                @Override
                public void onFailure() {
                    // An init failure takes the same fallback path as a pre-login failure, with
                    // its own log text.
                    showFallback("预登陆失败");
                }
            });
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes outstanding requests so their callbacks do not run against the destroyed
        // activity, then closes the dialog.
        RxSchedulers.disposeAll(disposables);
        loadingDialog.dismiss();
    }
}

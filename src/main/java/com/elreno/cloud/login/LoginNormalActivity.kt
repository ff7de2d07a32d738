/*
 * Runs the phone login screen, which has a password mode and an SMS-code mode, and leads to the
 * main screen once the user is signed in. Text watchers copy both input fields into phone and code
 * and enable the login button. The send-code button asks for a code and, on success, starts a
 * 60-second countdown. Submitting posts the login parameters. An empty token opens RecodeActivity;
 * otherwise the token is stored, user info and module show status are fetched together, and
 * finishLogin moves to MainActivity. Every subscription records its Disposable in
 * mCompositeDisposable, and onDestroy releases these along with the timer.
 */
package com.elreno.cloud.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.CloudApplication
import com.elreno.cloud.MainActivity
import com.elreno.cloud.R
import com.elreno.cloud.model.ShowStatus
import com.elreno.cloud.model.UserModel
import com.elreno.cloud.model.event.LoginEvent
import com.elreno.cloud.user.RecodeActivity
import app.binding.LoginNormalBinding
import app.dialog.AgreementDialog
import app.network.ApiException
import app.network.CloudApiService
import app.network.ResponseObserver
import core.ApiServiceLocator
import core.EventBus
import util.DensityUtils
import util.RxSchedulers
import util.ToastUtil
import store.UserStore
import io.reactivex.rxjava3.disposables.Disposable
import com.bumptech.glide.Glide

class LoginNormalActivity : BaseActivity<LoginNormalBinding>() {
    
    /**
     * Flipped by the eye icon, which swaps its drawable to match; the login click handler also
     * reads this flag.
     */
    private var isPasswordVisible = false
    
    /**
     * phone and code copy the two input fields on every edit, so updateLoginButtonState can test
     * them without reading the views; submitLogin reads the views again anyway.
     */
    var phone: String = ""
    var code: String = ""
    
    private var isSmsLogin = false // 初始为账号密码登录
    /**
     * Only one countdown exists at a time; startCountDown cancels the old one before replacing it,
     * and onDestroy cancels whatever is left.
     */
    private var timer: CountDownTimer? = null
    /**
     * Filled by the onSubscribe of every observer in this class, including SendCodeObserver, and
     * disposed in onDestroy so late responses do not reach a destroyed screen.
     */
    val mCompositeDisposable = ArrayList<Disposable>()
    override fun createBinding() {
        binding = LoginNormalBinding.inflate(layoutInflater)
    }

    override fun loadData() {
        // Applies the starting mode, which also wires the switch-mode listeners for the first
        // time.
        setLoginMode(isSmsLogin)
    }

    /**
     * super is not called, so back does not return to a previous screen: every tracked activity is
     * cleared and the launcher home screen is shown instead.
     */
    override fun onBackPressed() {
        CloudApplication.getInstance().clearActivities()
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatusBar(true)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including when the user returns from another screen, not only on
        // first display.
        CloudApplication.getInstance().onLoginPageShown()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        // Cancelling the timer stops onTick and onFinish from writing to the binding after
        // destroy.
        RxSchedulers.disposeAll(mCompositeDisposable)
    }

    override fun initViews() {
        FrameLayout(context).layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

        binding.layoutOtherLogin.ivQuickLogin.setImageResource(R.drawable.img_logo)

        binding.layoutOtherLogin.tvQuickLogin.text = "一键登录"

        val text = context.getString(R.string.login_ps)
        binding.tvAgreement.text = AgreementDialog.toClickableHtml(text, context)

        // Without LinkMovementMethod, the spans from toClickableHtml would be drawn but could not
        // be tapped.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        Glide.with(context).load(R.drawable.ic_wchat_login)
            .into(binding.ivLoginImage)

        // 点击切换图标状态
        binding.ivToggle.setImageResource(R.drawable.ic_password_hide)
        binding.ivToggle.setOnClickListener {
            isPasswordVisible = !isPasswordVisible
            binding.ivToggle.setImageResource(
                if (isPasswordVisible) R.drawable.ic_password_show else
                    R.drawable.ic_password_hide)
        }

        // 设置发送验证码按钮监听器
        binding.tvSendCode.setOnClickListener {
            // Only emptiness is checked; a badly formed number is still sent to the server.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(context, context.getString(R.string.string_PhoneNumbercannotempty))
                return@setOnClickListener
            }
            // The meaning of the 0 argument is not shown here. SendCodeObserver starts the
            // countdown only on success, so a failed request leaves the button enabled for another
            // try.
            ApiServiceLocator.create(CloudApiService::class.java)
                .getMobileCode(phone, 0, DensityUtils.getDeviceId(context))
                .compose(
                    RxSchedulers.mainThread()
                )
                .subscribe(SendCodeObserver(this))

        }

        // 设置手机号输入框监听器
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Reads the field rather than s; both hold the same text, and the button state is
            // recalculated on every keystroke.
            override fun afterTextChanged(s: Editable) {
                // 不做实际校验，直接更新UI
                phone = binding.etPhone.text.toString()
                updateLoginButtonState()
            }
        })

        // 设置验证码/密码输入框监听器
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // 不做实际校验，直接更新UI
                code = binding.etPassword.text.toString()
                updateLoginButtonState()
            }
        })
        // 设置登录按钮监听器
        binding.btnLogin.setOnClickListener {
            if (!isPasswordVisible) {
                ToastUtil.show(context, context.getString(R.string.login_check_tip))
                return@setOnClickListener
            }
            showLoading()
            submitLogin()
        }


        // 设置忘记密码点击事件
        binding.tvForgetPassword.setOnClickListener {
            ForgetPasswordActivity.launch(context)
        }
    }

    /**
     * Example: phone "13800000000" with code "" gives false, so the button stays disabled until
     * both fields have text.
     */
    fun updateLoginButtonState() {
        // 只要输入框不为空就启用按钮
        val isButtonEnable =
            !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)
        binding.btnLogin.isEnabled = isButtonEnable
    }

    private fun loadUserAndStatus() {
        // zipWith emits one pair only after both requests succeed. If either fails, onError hides
        // the loading view and shows the message, and nothing is stored.
        ApiServiceLocator.create(CloudApiService::class.java).getMobileUserInfo()
            .zipWith(
                ApiServiceLocator.create(CloudApiService::class.java).getModuleShowStatusList(), UserStatusZipper
            )
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Pair<UserModel, ShowStatus>>() {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(t: Pair<UserModel, ShowStatus>) {
                    hideLoading()
                    // gId is set here and again in finishLogin with the same model.
                    CloudApplication.getInstance().setGId(t.first.gId)
                    UserStore.getInstance().setUser(t.first)
                    CloudApplication.getInstance().setShowStatus(t.second)
                    // 最后跳主页
                    finishLogin(t.first)
                }

                override fun onError(throwable: Throwable) {
                    hideLoading()
                    ToastUtil.show(context, throwable.message)
                }
            })

    }

    /**
     * Combines the two responses into one Pair so onNext receives user and status together.
     */
    private object UserStatusZipper :
        io.reactivex.rxjava3.functions.BiFunction<UserModel, ShowStatus, Pair<UserModel, ShowStatus>> {
        override fun apply(t1: UserModel, t2: ShowStatus): Pair<UserModel, ShowStatus> {
            return Pair(t1, t2)
        }
    }


    private fun submitLogin() {
        // The views are read again here instead of trusting the copied values.
        phone = binding.etPhone.text.toString()
        code = binding.etPassword.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, context.getString(R.string.string_PhoneNumbercannotempty))
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(context, context.getString(R.string.string_Pleaseenterverificationcode))
            return
        }
        // Example: SMS mode with code "123456" sends password "", type "1", code "123456".
        // Password mode with "abc" sends password "abc", type "2", code "".
        val params = HashMap<String, String>()
        params["mobile"] = phone
        // 根据登录方式设置password和code参数
        params["password"] = if (isSmsLogin) "" else code
        params["type"] = if (isSmsLogin) "1" else "2" // 1=验证码登录 2=密码登录
        params["code"] = if (isSmsLogin) code else ""
        params["device_id"] = DensityUtils.getDeviceId(context)
        // 添加设备推送标识
        val pushId = CloudApplication.getInstance().registrationId
        params["registration_id"] = pushId


        // 1. 请求登录接口
        ApiServiceLocator.create(CloudApiService::class.java).login(params)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UserModel>() {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                // An empty token ends the flow here: loading is hidden and RecodeActivity opens
                // with the phone number, while this screen stays open.
                override fun onNext(t: UserModel) {
                    if (TextUtils.isEmpty(t.token)) {
                        hideLoading()

                        RecodeActivity.start(context, phone)
                    } else {
                        // The token is stored before loadUserAndStatus is called, so the two
                        // follow-up requests start after it is saved.
                        CloudApplication.getInstance().setToken(t.token)
                        loadUserAndStatus()
                    }
                }

                // Only ApiException messages are shown; any other error just hides the loading
                // view.
                override fun onError(throwable: Throwable) {
                    hideLoading()
                    if (throwable is ApiException) {
                        ToastUtil.show(context, throwable.message)
                    }
                }
            })

    }


    /**
     * Reached only through loadUserAndStatus after both follow-up requests succeed; it posts
     * LoginEvent, then starts MainActivity and closes this screen.
     */
    private fun finishLogin(model: UserModel) {
        ToastUtil.show(context, context.getString(R.string.login_success))
        CloudApplication.getInstance().setMobile(phone)
        CloudApplication.getInstance().setGId(model.gId)
        EventBus.getInstance()
            .post(LoginEvent())

        // context is cast to Activity here and again for finish, so this code needs context to be
        // the activity itself.
        hideKeyboard(context as Activity)
        val intent = Intent(context, MainActivity::class.java)
        context.startActivity(intent)
        (context as Activity).finish()

    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginNormalActivity::class.java))
        }

        /**
         * Hides the soft keyboard only when the visible frame is shorter than the decor view.
         * Example: height 2400 and rect.bottom 1600 give differ 800, so the keyboard is hidden; a
         * differ of 0 does nothing.
         */
        fun hideKeyboard(activity: Activity) {
            val autoHeight = activity.window.decorView.height
            val rect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            val differ = autoHeight - rect.bottom
            if (differ != 0) {
                // peekDecorView may return null, in which case nothing is hidden.
                val view = activity.window.peekDecorView()
                view?.let {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }
            }
        }
    }

    /**
     * Holds a strong reference to the activity until the response arrives or the Disposable is
     * released in onDestroy.
     */
    private class SendCodeObserver(val activity: LoginNormalActivity) : ResponseObserver<Any>() {
        override fun onSubscribe(d: Disposable) {
            activity.mCompositeDisposable.add(d)
        }

        override fun onNext(t: Any) {
            ToastUtil.show(
                activity.context,
                activity.context.getString(R.string.string_Verificationcodesentsuccessfully)
            )
            activity.startCountDown()
        }

        /**
         * On failure no countdown starts, so the send button stays usable.
         */
        override fun onError(e: Throwable) {
            ToastUtil.show(activity.context, e.message)
        }
    }

    /**
     * Only the mode flag and the UI change; text already typed in either field is kept when
     * switching.
     */
    fun setLoginMode(isSms: Boolean) {
        isSmsLogin = isSms
        updateLoginModeUi(isSmsLogin)
    }

    /**
     * The switch listeners are bound again on every call so each one always leads to the opposite
     * mode. Quick login is hidden in both modes.
     */
    private fun updateLoginModeUi(isSms: Boolean) {
        if (isSms) {
            // 切换到短信登录
            binding.tvLoginTitle.text = "短信验证码登录"
            binding.tvRegisterTip.text = "未注册手机号验证通过后将自动注册"
            binding.ivInputIcon.setImageResource(R.drawable.ic_edit_code)
            binding.etPassword.hint = context.getString(R.string.string_Pleaseenterverificationcode)
            binding.tvSendCode.visibility = View.VISIBLE
            binding.tvRegisterTip.visibility = View.VISIBLE
            binding.tvForgetPassword.visibility = View.GONE
            binding.layoutOtherLogin.ivSwitchLogin.setOnClickListener {
                setLoginMode(false)
            }
            binding.layoutOtherLogin.tvSwitchLogin.setOnClickListener {
                setLoginMode(false)
            }
            binding.layoutOtherLogin.ivSwitchLogin.setImageResource(R.drawable.ic_msg_login)
            binding.layoutOtherLogin.tvSwitchLogin.text = "账号登录"
            // Code mode accepts digits only; password mode uses masked text input.
            binding.etPassword.inputType =
                InputType.TYPE_CLASS_NUMBER

        } else {
            // 切换到账号密码登录
            binding.tvLoginTitle.text = "账号密码登录"
            binding.tvRegisterTip.visibility = View.GONE
            binding.ivInputIcon.setImageResource(R.drawable.ic_edit_password)
            binding.etPassword.hint = context.getString(R.string.string_Pleaseenterpassword)
            binding.tvSendCode.visibility = View.GONE
            binding.tvForgetPassword.visibility = View.VISIBLE

            // 切换到短信验证码登录
            binding.layoutOtherLogin.ivSwitchLogin.setOnClickListener {
                setLoginMode(true)
            }
            binding.layoutOtherLogin.tvSwitchLogin.setOnClickListener {
                setLoginMode(true)
            }
            binding.layoutOtherLogin.ivSwitchLogin.setImageResource(R.drawable.ic_account_login)
            binding.layoutOtherLogin.tvSwitchLogin.text = "验证码登录"
            binding.etPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        binding.layoutOtherLogin.ivQuickLogin.visibility = View.GONE
        binding.layoutOtherLogin.tvQuickLogin.visibility = View.GONE
    }

    /**
     * Cancels any running countdown first, so pressing send twice cannot leave two timers writing
     * to the same label.
     */
    private fun startCountDown() {
        timer?.cancel()
        binding.tvSendCode.isEnabled = false
        binding.tvSendCode.setTextColor(0xFFA7D4FF.toInt())
        // The timer runs 60000 ms and ticks every 1000 ms. The division truncates, so a tick at
        // 59500 ms shows 59.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvSendCode.text =
                    DensityUtils.formatString(
                        R.string.string_resendingcountdown,
                        (millisUntilFinished / 1000).toInt()
                    )
            }

            // Restores the colour and label and enables the button again.
            override fun onFinish() {
                binding.tvSendCode.setTextColor(0xFF2A96FB.toInt())
                binding.tvSendCode.text = context.getString(R.string.string_getverificationcodeagain)
                binding.tvSendCode.isEnabled = true
            }
        }
        timer?.start()
    }
}

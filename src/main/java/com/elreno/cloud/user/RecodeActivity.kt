/*
 * Completes a mobile-number login with an SMS code. The number arrives in the key_mobile extra, a
 * new code can be requested, and the typed code is exchanged for a user. Success runs three steps
 * in order. First, login stores the token and mobile on CloudApplication. Next, loadUserInfo
 * fetches the user and stores its gId and the user in UserStore. Last, onLoginSuccess posts a
 * LoginEvent, opens MainActivity and finishes. Subscriptions are collected in the activity's own
 * disposables list rather than through addDisposable.
 */
package com.elreno.cloud.user

import core.ApiServiceLocator
import core.EventBus
import util.DensityUtils
import util.RxSchedulers
import util.ToastUtil
import android.content.Context
import android.content.Intent
import app.binding.InputRowBinding
import app.network.CloudApiService
import app.network.ApiException
import app.network.ResponseObserver
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.CloudApplication
import com.elreno.cloud.MainActivity
import com.elreno.cloud.R
import com.elreno.cloud.model.UserModel
import com.elreno.cloud.model.event.LoginEvent
import io.reactivex.rxjava3.disposables.Disposable
import store.UserStore

class RecodeActivity : BaseActivity<InputRowBinding>() {
    /**
     * Each subscription this screen makes is added here in onSubscribe.
     */
    val disposables: ArrayList<Disposable> = ArrayList<Disposable>()

    /**
     * Set in initViews from the intent; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mobile: String

    override fun createBinding() {
        binding = InputRowBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        // The extra is required, and a missing extra throws a NullPointerException here. The
        // masking below needs at least 11 characters; for example, 13812345678 shows as
        // 138****5678.
        mobile = intent.getStringExtra("key_mobile")!!
        // Show the mobile number with its middle digits masked
        binding.tip.text = "${mobile.subSequence(0, 3)}****${mobile.subSequence(7, 11)}"
        // Requests a fresh SMS code for the same number, passing 0 and the device id. The loading
        // indicator is cleared on both outcomes.
        binding.unit.setOnClickListener {
            showLoading()
            ApiServiceLocator.create(CloudApiService::class.java)
                .getMobileCode(mobile, 0, DensityUtils.getDeviceId(this))
                .compose(RxSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onError(throwable: Throwable) {
                        ToastUtil.show(this@RecodeActivity, "发送失败")
                        hideLoading()
                    }

                    override fun onNext(t: Any) {
                        ToastUtil.show(this@RecodeActivity, "发送成功")
                        hideLoading()
                    }
                })
        }
        binding.title.setOnClickListener {
            finish()
        }
        binding.tvCheckedString.setOnClickListener {
            submitCode()
        }
    }

    override fun loadData() {
    }

    /**
     * Runs only from the success path of submitCode, after the token and mobile have been saved.
     */
    private fun loadUserInfo() {
        ApiServiceLocator.create(CloudApiService::class.java).getMobileUserInfo()
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UserModel>() {

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    showLoading()
                }
                // On failure the loading indicator is cleared, but no message is shown and the
                // screen stays open.
                override fun onError(throwable: Throwable) {
                    hideLoading()
                }
                override fun onNext(t: UserModel) {
                    hideLoading()
                    // The gId and the user are stored before onLoginSuccess posts LoginEvent and
                    // opens MainActivity.
                    CloudApplication.getInstance().setGId(t.gId)
                    UserStore.getInstance().setUser(t)
                    onLoginSuccess(t)
                }
            })
    }

    /**
     * An empty code shows a toast and sends nothing. Otherwise it logs in with the mobile, type
     * "1", the code and the device id.
     */
    private fun submitCode() {
        val authCode: String = binding.input.text.toString()
        if (authCode.isEmpty()) {
            ToastUtil.show(this@RecodeActivity, getString(R.string.input_secCode))
            return
        }
        val request = HashMap<String, String>()
        request["mobile"] = mobile
        request["type"] = "1"
        request["code"] = authCode
        request["device_id"] = DensityUtils.getDeviceId(this)
        ApiServiceLocator.create(CloudApiService::class.java).login(request)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UserModel>() {

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // Only ApiException messages are shown; other errors end without feedback. This
                // call shows no loading indicator, so there is none to hide.
                override fun onError(throwable: Throwable) {
                    if (throwable is ApiException) {
                        ToastUtil.show(
                            applicationContext,
                            throwable.message
                        )
                    }
                }

                // The token and mobile are saved before loadUserInfo starts.
                override fun onNext(t: UserModel) {
                    CloudApplication.getInstance().setToken(t.token)
                    CloudApplication.getInstance().setMobile(mobile)
                    loadUserInfo()
                }
            })
    }

    /**
     * Final step of the login chain. The userModel argument is not read.
     */
    fun onLoginSuccess(userModel: UserModel) {
        ToastUtil.show(
            this,
            getString(R.string.login_success_tips)
        )
        EventBus.getInstance().post(LoginEvent())
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    companion object {
        /**
         * Supplies the key_mobile extra that initViews requires.
         */
        fun start(context: Context, mobile: String) {
            val intent = Intent(context, RecodeActivity::class.java)
            intent.putExtra("key_mobile", mobile)
            context.startActivity(intent)
        }
    }
}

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
import e3.c_2
import store.UserStore

/**
 * Logs in with an SMS code sent to the mobile number passed through start().
 */
class RecodeActivity : BaseActivity<InputRowBinding>() {
    val disposables: ArrayList<c_2> = ArrayList<c_2>()

    lateinit var mobile: String

    override fun createBinding() {
        binding = InputRowBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        // The extra is required and this throws without it. start() always puts it.
        mobile = intent.getStringExtra("key_mobile")!!
        // Show the mobile number with its middle digits masked
        binding.errorText.text = "${mobile.subSequence(0, 3)}****${mobile.subSequence(7, 11)}"
        binding.helperText.setOnClickListener {
            showLoading()
            // Resends the code. The loading view stays up until either success or error hides it.
            ApiServiceLocator.service(CloudApiService::class.java)
                .getMobileCode(mobile, 0, DensityUtils.deviceId(this))
                .h(RxSchedulers.mainThread())
                .a(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: c_2) {
                        disposables.add(d)
                    }

                    override fun onError(throwable: Throwable?) {
                        ToastUtil.show(this@RecodeActivity, "发送失败")
                        hideLoading()
                    }

                    override fun onNext(t: Any) {
                        ToastUtil.show(this@RecodeActivity, "发送成功")
                        hideLoading()
                    }
                })
        }
        binding.label.setOnClickListener {
            finish()
        }
        binding.hintText.setOnClickListener {
            submitCode()
        }
    }

    override fun loadData() {
    }

    private fun loadUserInfo() {
        ApiServiceLocator.service(CloudApiService::class.java).getMobileUserInfo()
            .h(RxSchedulers.mainThread())
            .a(object : ResponseObserver<UserModel>() {

                override fun onSubscribe(d: c_2) {
                    disposables.add(d)
                    showLoading()
                }
                override fun onError(throwable: Throwable) {
                    hideLoading()
                }
                // The group id and user are stored before onLoginSuccess posts LoginEvent, so they
                // are saved by the time the event goes out.
                override fun onNext(t: UserModel) {
                    hideLoading()
                    CloudApplication.get().saveGroupId(t.gId)
                    UserStore.get().save(t)
                    onLoginSuccess(t)
                }
            })
    }

    private fun submitCode() {
        val authCode: String = binding.editField.text.toString()
        if (authCode.isEmpty()) {
            ToastUtil.show(this@RecodeActivity, getString(R.string.input_secCode))
            return
        }
        // Login request: mobile, type "1", the entered code and this device's id.
        val request = HashMap<String, Any?>()
        request["mobile"] = mobile
        request["type"] = "1"
        request["code"] = authCode
        request["device_id"] = DensityUtils.deviceId(this)
        ApiServiceLocator.service(CloudApiService::class.java).login(request)
            .h(RxSchedulers.mainThread())
            .a(object : ResponseObserver<UserModel>() {

                override fun onSubscribe(d: c_2) {
                    disposables.add(d)
                }

                // Only ApiException messages reach the user. Any other failure shows nothing.
                override fun onError(throwable: Throwable) {
                    if (throwable is ApiException) {
                        ToastUtil.show(
                            applicationContext,
                            throwable.message
                        )
                    }
                }

                override fun onNext(t: UserModel) {
                    // Token and mobile are saved before loadUserInfo runs, so the profile is
                    // fetched only after login succeeded.
                    CloudApplication.get().saveToken(t.token)
                    CloudApplication.get().saveMobile(mobile)
                    loadUserInfo()
                }
            })
    }

    /**
     * Finishing after starting MainActivity keeps Back from returning to the code screen.
     */
    fun onLoginSuccess(userModel: UserModel) {
        ToastUtil.show(
            this,
            getString(R.string.login_success_tips)
        )
        EventBus.get().post(LoginEvent())
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    companion object {
        fun start(context: Context, mobile: String) {
            val intent = Intent(context, RecodeActivity::class.java)
            intent.putExtra("key_mobile", mobile)
            context.startActivity(intent)
        }
    }
}

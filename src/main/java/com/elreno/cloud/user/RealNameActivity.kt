/*
 * Collects a real name, an identity card number, a mobile number and a verification code, and
 * submits them for real-name verification. The labelTwo button asks the server to send a code to
 * the mobile number. On success it locks itself behind a 60-second countdown. The labelOne button
 * sends all four fields as a map and closes the screen once the server accepts them. Both requests
 * go through CloudApiService, are composed with RxSchedulers.mainThread() and are registered with
 * addDisposable. The timer field is the only state kept between calls.
 */
package com.elreno.cloud.user

import core.ApiServiceLocator
import util.DensityUtils
import util.RxSchedulers
import android.os.CountDownTimer
import app.binding.FourInputFormBinding
import app.network.CloudApiService
import app.network.ResponseObserver
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import io.reactivex.rxjava3.disposables.Disposable
import util.ToastUtil

class RealNameActivity : BaseActivity<FourInputFormBinding>() {

    /**
     * Holds the running countdown so that a later one can cancel it. It stays null until the first
     * code request succeeds.
     */
    private var timer: CountDownTimer? = null

    override fun createBinding() {
        binding = FourInputFormBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        binding.iconView.setOnClickListener {
            finish()
        }
        // Submit checks the fields in this order: name, identity card, code, mobile. The first
        // empty field stops the click with its own toast. Whitespace is not trimmed, so a field
        // holding only spaces passes.
        binding.labelOne.setOnClickListener {
            val name: String = binding.thirdInput.text.toString()
            if (name.isEmpty()) {
                ToastUtil.show(context, getString(R.string.real_name_label))
                return@setOnClickListener
            }
            val identityCard: String = binding.fourthInput.text.toString()
            if (identityCard.isEmpty()) {
                ToastUtil.show(context, getString(R.string.identity_card_name))
                return@setOnClickListener
            }
            val code: String = binding.firstInput.text.toString()
            if (code.isEmpty()) {
                ToastUtil.show(context, getString(R.string.input_secCode))
                return@setOnClickListener
            }
            val mobile: String = binding.secondInput.text.toString()
            if (mobile.isEmpty()) {
                ToastUtil.show(context, getString(R.string.input_mobile))
                return@setOnClickListener
            }

            // The keys name, mobile, id_card and code form the body of authRealName. The response
            // value is ignored; only success or failure matters.
            val request: MutableMap<String, String> = hashMapOf()
            request["name"] = name
            request["mobile"] = mobile
            request["id_card"] = identityCard
            request["code"] = code
            ApiServiceLocator.create(CloudApiService::class.java)
                .authRealName(request)
                .compose(RxSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // Every failure shows the same submit_error text, whatever the throwable. The
                    // form keeps its input for a retry.
                    override fun onError(throwable: Throwable) {
                        ToastUtil.show(context, getString(R.string.submit_error))
                    }

                    override fun onNext(t: Any) {
                        ToastUtil.show(context, getString(R.string.submit_real_name_success))
                        finish()
                    }
                })
        }

        // The send-code button requires mobile, name and identity card, in that order. It does not
        // require the code field, since the code is what this click requests.
        binding.labelTwo.setOnClickListener {
            val mobile = binding.secondInput.text.toString()
            if (mobile.isEmpty()) {
                ToastUtil.show(context, getString(R.string.input_mobile))
                return@setOnClickListener
            }
            val name: String = binding.thirdInput.text.toString()
            if (name.isEmpty()) {
                ToastUtil.show(context, getString(R.string.real_name_label))
                return@setOnClickListener
            }
            val identityCard: String = binding.fourthInput.text.toString()
            if (identityCard.isEmpty()) {
                ToastUtil.show(context, getString(R.string.identity_card_name))
                return@setOnClickListener
            }
            // The device id and the fixed value 3 are passed with the mobile number to
            // getMobileCode.
            val deviceId = DensityUtils.getDeviceId(this)
            ApiServiceLocator.create(CloudApiService::class.java)
                .getMobileCode(mobile, 3, deviceId)
                .compose(RxSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onError(throwable: Throwable) {
                        ToastUtil.show(context, "发送失败")
                    }

                    override fun onNext(t: Any) {
                        ToastUtil.show(context, getString(R.string.send_code_again))
                        // The countdown starts only after the server confirms. A failed send
                        // leaves the button enabled.
                        restartCountdown()
                    }
                })
        }
    }

    // Disables the send button and counts down 60 seconds before it can be used again
    private fun restartCountdown() {
        // Cancels any earlier timer so that two countdowns never write to the same button.
        timer?.cancel()
        binding.labelTwo.setEnabled(false)
        binding.labelTwo.setTextColor(-0x582b01)
        timer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59400 ms left shows as 59.
                val sec = (millisUntilFinished / 1000).toInt()
                binding.labelTwo.setText(DensityUtils.formatString(R.string.send_timer, sec))
            }

            // Restores the color, the original label and the enabled state, so the user can
            // request another code.
            override fun onFinish() {
                binding.labelTwo.setTextColor(-0xd56905)
                binding.labelTwo.setText(getString(R.string.send_code))
                binding.labelTwo.setEnabled(true)
            }
        }
        timer?.start()
    }

    override fun loadData() {

    }
}

/*
 * Shows the user's place in an apply queue and polls the server every 10 seconds for updates.
 * onResume starts a poll, and each reply either redraws the rank on status 1 or posts ApplySuccess
 * and closes on status 2. After each reply, the next poll is queued as a message on a main-looper
 * Handler. If the Handler from initData is still null when a reply comes in, handler?. skips
 * scheduling and the loop stops. onDestroy drops pending messages and posts ApplyDialogCloseEvent,
 * and a separate submit button sends a one-off apply request.
 */
package app.dialog

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import base.BaseDialogFragment
import app.binding.ApplyResultDialogBinding
import core.ApiServiceLocator
import core.EventBus
import app.network.CloudApiService
import app.network.ResponseObserver
import util.DensityUtils
import util.RxSchedulers
import util.ToastUtil
import com.elreno.cloud.R
import com.elreno.cloud.model.ApplyResult
import com.elreno.cloud.model.event.ApplyDialogCloseEvent
import com.elreno.cloud.model.event.ApplySuccess
import com.elreno.cloud.pay.ProductActivity
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Rebuilt by the system, the dialog starts from an empty result; its first poll shows the rank.
 */
class ApplyResultDialog(private val applyResult: ApplyResult = ApplyResult()) : BaseDialogFragment<ApplyResultDialogBinding>() {

    /**
     * This message code marks poll requests; handleMessage ignores any other what value.
     */
    val refreshWhat = 232323
    var handler: Handler? = null
        private set

    override fun createBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ApplyResultDialogBinding {
        return ApplyResultDialogBinding.inflate(inflater!!, container, attachToRoot)
    }

    override fun initData() {
        // The Handler is bound to the main looper, so pollApplyResult and the view updates it
        // triggers run on the UI thread.
        handler = object : Handler(Looper.getMainLooper()) {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == refreshWhat) {
                    pollApplyResult()
                }
            }
        }
    }

    override fun initView() {
        showRank(applyResult)

        binding.product.setOnClickListener {
            onRankDetailClicked()
        }

        binding.close.setOnClickListener {
            onCloseClicked()
        }

        binding.confirm.setOnClickListener {
            onOkClicked()
        }

        binding.submit.setOnClickListener {
            onSubmitClicked()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing pending messages keeps the 10-second loop from polling after the dialog is
        // gone.
        handler?.removeMessages(refreshWhat)
        EventBus.getInstance().post(ApplyDialogCloseEvent())
    }

    override fun onResume() {
        super.onResume()
        // Polling starts on every resume, so the rank refreshes whenever the dialog returns to the
        // foreground.
        pollApplyResult()
    }

    private fun onRankDetailClicked() {
        ProductActivity.start(requireContext())
    }

    private fun onCloseClicked() {
        dismiss()
    }

    private fun onOkClicked() {
        dismiss()
    }

    private fun onSubmitClicked() {
        ApiServiceLocator.create(CloudApiService::class.java)
            .submitApply()
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                    addDisposable(d)
                }

                override fun onNext(data: Any) {
                    hideLoading()
                    ToastUtil.show(context!!, getString(R.string.apply_request_success))
                    dismiss()
                }

                override fun onError(throwable: Throwable?) {
                    hideLoading()
                }
            })
    }

    fun pollApplyResult() {
        ApiServiceLocator.create(CloudApiService::class.java)
            .receiveCloudPhone()
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ApplyResult>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(result: ApplyResult) {
                    // Status 1 redraws the rank, 2 ends the flow with a success event and toast,
                    // and any other value leaves the screen unchanged.
                    when (result.status) {
                        1 -> {
                            showRank(result)
                        }

                        2 -> {
                            EventBus.getInstance().post(ApplySuccess())
                            dismiss()
                            ToastUtil.show(context!!, getString(R.string.apply_success))
                        }

                        else -> {}
                    }
                    // A poll is scheduled after every successful reply, whatever its status, so
                    // the loop runs until the handler's messages are removed.
                    handler?.sendEmptyMessageDelayed(refreshWhat, 10000)
                }

                // No retry is scheduled here, so a single failed request stops polling until the
                // next onResume.
                override fun onError(throwable: Throwable?) {
                }
            })
    }

    fun showRank(result: ApplyResult) {
        val rank = getString(R.string.apply_unit)
        // For currentRank 5, rankTotal 120 and unit text U, this builds "5U/120U", and the last
        // slash separates the rank from the total.
        val rankText = "${result.currentRank}${rank}/${result.rankTotal}${rank}"
        val slashIndex = rankText.lastIndexOf('/')
        val rankSpan = TextAppearanceSpan(
            null,
            Typeface.BOLD,
            DensityUtils.dpToPx(25),
            ColorStateList.valueOf(0xFFD40000.toInt()),
            null
        )
        val sumSpan = TextAppearanceSpan(
            null,
            Typeface.NORMAL,
            DensityUtils.dpToPx(12),
            ColorStateList.valueOf(0xFFDF4523.toInt()),
            null
        )
        val spannableString = SpannableStringBuilder(rankText)
        // The range from 0 up to the slash gets the large bold red style; the slash and the total,
        // from slashIndex to the end, get the small style.
        spannableString.setSpan(rankSpan, 0, slashIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(sumSpan, slashIndex, rankText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.rank.text = spannableString
    }
}

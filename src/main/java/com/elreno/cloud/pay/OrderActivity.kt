/*
 * Shows one order's details and takes payment for it through Alipay or through PayHelper.
 * initViews reads the launch extras, wires the buttons and creates the main-thread handler.
 * loadData then subscribes to PayResult events and, for a positive orderId, fetches and renders
 * the order; it reads orderId, so it needs initViews to have run first. Paying first checks
 * real-name status, then requests a prepay payload whose contents pick the payment path. Requests
 * and the event subscription share the disposables list, and a success dialog built from an event
 * waits in resumeAction until onResume.
 */
package com.elreno.cloud.pay

import core.ApiServiceLocator
import core.EventBus
import payment.PayHelper
import util.DensityUtils
import util.RxSchedulers
import util.ToastUtil
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.View
import com.alipay.sdk.app.PayTask
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.MainActivity
import com.elreno.cloud.R
import com.elreno.cloud.model.AliPayResult
import com.elreno.cloud.model.IsRealName
import com.elreno.cloud.model.Order
import com.elreno.cloud.model.PayData
import com.elreno.cloud.model.event.PayResult
import com.elreno.cloud.model.event.RefreshMobileEvent
import com.elreno.cloud.user.RealNameActivity
import app.binding.ImageGridDetailBinding
import app.dialog.ActionDialog
import app.dialog.ChoiceDialogFragment
import app.network.CloudApiService
import app.network.ResponseObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * 订单详情
 */
class OrderActivity : BaseActivity<ImageGridDetailBinding>() {

    companion object Launcher {
        /**
         * Passes the whole order, so initViews can render it at once; orderId stays -1, so
         * loadData fetches nothing.
         */
        fun startWithOrder(context: Context, order: Order, type: Int) {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("Order", order)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }

        /**
         * Only a positive orderId makes loadData fetch the order. Cancelling and paying also prefer
         * this id over order.orderId.
         */
        fun startWithOrderId(context: Context, orderId: Int, type: Int) {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("Order_id", orderId)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Created in initViews and nulled in onDestroy. The payment thread reaches it only through
     * handler?., so after destroy nothing is delivered.
     */
    var handler: Handler? = null
    /**
     * Comes from the "Order" extra or from the fetch in loadData. It stays null until one of them
     * supplies it, and while it is null showOrderDetails returns early.
     */
    var order: Order? = null
    /**
     * The "Type" extra, 0 when absent. It is sent unchanged as the prepay "type" field.
     */
    private var type:Int = 0
    /**
     * -1 means no "Order_id" extra was passed, as with startWithOrder. Every check here treats
     * only values above zero as a real id.
     */
    var orderId:Int = -1

    /**
     * Holds a dialog built when a PayResult event arrives. onResume shows it once and then clears
     * it.
     */
    var resumeAction: ActionDialog? = null

    /**
     * Collects the event subscription, the order fetch, the cancel call and the prepay request.
     * The real-name check goes through addDisposable instead.
     */
    val disposables = ArrayList<Disposable>()
    /**
     * Tag for the Message that carries an Alipay result. handleMessage acts only on this what
     * value.
     */
    val payRequestCode: Int = 12121

    /**
     * true sends pay_way "1" and false sends "2". Only setAlipaySelected changes it, which keeps
     * the two selection icons in step.
     */
    var alipaySelected = true
        private set
    override fun loadData() {
        // Observed on the main thread. The subscription goes into disposables so onDestroy
        // releases it along with the requests.
        val subscription = EventBus.getInstance().toObservable(PayResult::class.java).observeOn(RxSchedulers.main())
            .subscribe(Consumer { result ->
                if (result.success) {
                    // On success the dialog is not shown now. It is kept for onResume, and
                    // confirming it calls returnToHome.
                    resumeAction = ActionDialog {
                        returnToHome()
                    }
                } else {
                    // On failure the order is cancelled. The call's result and error are both
                    // ignored, and only its disposable is kept.
                    ApiServiceLocator.create(CloudApiService::class.java)
                        .cancelOrder(if(orderId>0) orderId else order!!.orderId)
                        .observeOn(RxSchedulers.main()).subscribe(object : ResponseObserver<Any>() {

                            override fun onSubscribe(c: Disposable) {
                                disposables.add(c)
                            }

                            override fun onSuccess(t: Any) {

                            }

                            override fun onError(e: Throwable) {

                            }
                        })
                }
            })
        disposables.add(subscription)

        // A non-positive id means the order came with the intent and initViews has already
        // rendered it.
        if(orderId > 0) {
            ApiServiceLocator.create(CloudApiService::class.java)
                .getOrderInfo(orderId)
                .observeOn(RxSchedulers.main()).subscribe(object: ResponseObserver<Order>() {
                // Loading is shown on subscribe and hidden on both the success and the error path.
                override fun onSubscribe(c: Disposable) {
                    disposables.add(c)

                    showLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                }

                override fun onSuccess(data: Order) {
                    order = data
                    showOrderDetails()

                    hideLoading()
                }
            })
        }
    }

    /**
     * Posts RefreshMobileEvent before opening MainActivity on the "active-0" tab. This activity is
     * not finished here.
     */
    private fun returnToHome() {
        EventBus.getInstance().post(RefreshMobileEvent())
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(MainActivity.KEY_TAB, "active-0")
        startActivity(intent)
    }

    override fun initViews() {
        // This extra is absent when the screen is started by id. order then stays null until the
        // fetch in loadData.
        order = intent.getParcelableExtra("Order")
        type = intent.getIntExtra("Type", 0)
        orderId = intent.getIntExtra("Order_id", -1)

        setToolbarTitle(getString(R.string.order_detail))
        if (order != null) {
            showOrderDetails()
        }

        binding.text6.setOnClickListener {
            checkRealNameThenPay()
        }
        binding.text4.setOnClickListener {
            showSupportServices()
        }

        // Bound to the main looper so that the Alipay result, sent from the worker thread in
        // requestPayment, is handled on the UI thread.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    payRequestCode -> {
                        val payResult = AliPayResult(msg.obj as MutableMap<String?, String?>?)
                        val resultInfo = payResult.result
                        // 9000 opens the success dialog, each other listed status shows its own
                        // toast, and any unlisted status falls through to the failure toast.
                        val resultStatus = payResult.resultStatus
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            val dialog = ActionDialog {
                                returnToHome()
                            }
                            dialog.show(this@OrderActivity)
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.show(context, "支付结果确认中")
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.show(context, "支付取消")
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtil.show(context, "网络异常")
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            ToastUtil.show(context, "重复请求")
                        } else {
                            // 其他值判断为支付失败
                            ToastUtil.show(context, "支付失败")
                        }
                    }
                }
            }
        }

        binding.imageTwo.setOnClickListener {
            selectAlipay()
        }
        binding.imageOne.setOnClickListener {
            selectWechat()
        }

        // Alipay is the default choice each time the views are built.
        setAlipaySelected(true)
    }

    /**
     * Payment starts only after the server confirms real-name status. Otherwise the user is sent
     * to RealNameActivity with a hint, and no prepay request is made. The channel comes from
     * alipaySelected at the time the response arrives.
     */
    private fun checkRealNameThenPay() {
        ApiServiceLocator.create(CloudApiService::class.java)
            .checkIsRealName()
            .observeOn(RxSchedulers.main())
            .subscribe(object : ResponseObserver<IsRealName>() {

                override fun onSubscribe(c: Disposable) {
                    addDisposable(c)

                    showLoading()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                }

                override fun onSuccess(t: IsRealName) {
                    hideLoading()
                    if (t.status) {
                        requestPayment(alipaySelected)
                    } else {
                        // 去实名认证
                        val intent = Intent(context, RealNameActivity::class.java)
                        startActivity(intent)

                        ToastUtil.show(context, context.getString(R.string.go_real_name_hint))
                    }
                }
            })
    }

    private fun showSupportServices() {
        // Nothing opens when the order is not loaded or lists no support services.
        if (order?.supportService.isNullOrEmpty()) {
            return
        }

        // Services are stored joined by "+", so "A+B" becomes two choices in the dialog.
        val content = order?.supportService?.split("+")
        val dialog = ChoiceDialogFragment(content, getString(R.string.support_service))
        dialog.show(this@OrderActivity)
    }

    private fun selectAlipay() {
        setAlipaySelected(true)
    }

    private fun selectWechat() {
        setAlipaySelected(false)
    }

    /**
     * Builds the prepay form, shows loading until the response arrives, and picks the payment path
     * from that response.
     */
    fun requestPayment(alipay: Boolean) {
        showLoading()

        val data = HashMap<String, String>()
        // For example, with orderId -1 and a loaded order whose orderId is 57, the field is "57".
        data["order_id"] = "" + (if (orderId > 0) orderId else order?.orderId)
        data["repayment"] = "0"
        data["type"] = "" + type
        data["pay_way"] = if (alipay) {
            "1"
        } else {
            "2"
        }

        ApiServiceLocator.create(CloudApiService::class.java)
            .wechatAppPrepayOrder(data)
            .observeOn(RxSchedulers.main())
            .subscribe(object : ResponseObserver<PayData>() {
                override fun onSubscribe(c: Disposable) {
                    disposables.add(c)
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                }

                override fun onSuccess(t: PayData) {
                    hideLoading()
                    // An empty result string hands the whole PayData to PayHelper. A non-empty one
                    // is passed to the Alipay SDK as its order string.
                    if (TextUtils.isEmpty(t.result)) {
                        PayHelper.with(context).handle(t)
                    } else {
                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
                        // result map comes back to handler as a Message tagged with
                        // payRequestCode.
                        val runnable = Runnable {
                            // 构造PayTask 对象
                            val payTask = PayTask(this@OrderActivity)
                            // 调用支付接口，获取支付结果
                            val result = payTask.payV2(t.result, true)
                            val msg = Message()
                            msg.what = payRequestCode
                            msg.obj = result
                            handler?.sendMessage(msg)
                        }

                        val payThread = Thread(runnable)
                        payThread.start()
                    }
                }
            })
    }

    /**
     * Called from initViews for an order passed in the intent, and after a successful fetch.
     */
    fun showOrderDetails() {
        var order = order ?: return
        binding.text7.text = order.orderTypeName
        binding.text5.text = order.orderDays
        val softWareService = getString(R.string._null)

        // When supportService is empty or equals the R.string._null text, text4 shows that text
        // and loses its drawables. Otherwise text4 keeps its layout contents.
        if (order.supportService.isNullOrEmpty() || softWareService == order.supportService) {
            binding.text4.text = softWareService
            binding.text4.setCompoundDrawables(null, null, null, null);
        }

        // A zero quantity hides both text1 and text2.
        if (order.orderQuantity == 0) {
            binding.text2.visibility = View.GONE
            binding.text1.visibility = View.GONE
        } else {
            binding.text1.text =  DensityUtils.formatString(R.string.price_string2, order.orderQuantity)
        }
        binding.text3.text = spannable(DensityUtils.formatString(R.string.price_string3, order.totalPrice))
    }

    /**
     * Splits a formatted price into four styled parts: the text before the last '￥', the '￥'
     * itself, the digits up to the last '.' at 20sp, and the '.' with the decimals. For "Total
     * ￥128.50", yuanIndex is 6 and start is 10, giving spans [0,6), [6,7), [7,10) and [10,13).
     */
    private fun spannable(price: String): CharSequence {
        val style1 = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(13),
            ColorStateList.valueOf(0xFF282828.toInt()), null)

        val style2= TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(13),
            ColorStateList.valueOf(0xFFDF4523.toInt()), null)

        val style3 = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(20),
            ColorStateList.valueOf(0xFFDF4523.toInt()), null)

        val style4 = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(13),
            ColorStateList.valueOf(0xFFDF4523.toInt()), null)

        val start = price.lastIndexOf('.')
        val yuanIndex = price.lastIndexOf('￥')

        val ssb = SpannableStringBuilder(price)
        ssb.setSpan(style1, 0, yuanIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(style2, yuanIndex, yuanIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(style3, yuanIndex + 1, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(style4, start, price.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return ssb
    }

    /**
     * imageTwo is the Alipay choice and imageOne the other. The chosen one gets ic_selected and
     * the other ic_circle.
     */
    fun setAlipaySelected(selected: Boolean) {
        alipaySelected = selected
        if (alipaySelected) {
            binding.imageTwo.setImageResource(R.mipmap.ic_selected)
            binding.imageOne.setImageResource(R.drawable.ic_circle)
        } else {
            binding.imageTwo.setImageResource(R.drawable.ic_circle)
            binding.imageOne.setImageResource(R.mipmap.ic_selected)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes everything collected in disposables: the PayResult subscription, the order
        // fetch, the cancel call and the prepay request.
        RxSchedulers.disposeAll(disposables)
        // An Alipay result that is still queued or comes back after this is dropped.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onResume() {
        super.onResume()
        if (resumeAction != null) {
            resumeAction?.show(this)
            resumeAction = null
        }
    }

    override fun createBinding() {
        binding = ImageGridDetailBinding.inflate(layoutInflater)
    }
}

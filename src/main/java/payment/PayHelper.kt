package payment

import android.content.Context
import com.elreno.cloud.R
import com.elreno.cloud.model.PayData
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import util.ToastUtil

/**
 * 微信支付: hands the prepay fields to WeChat; the result comes back as a PayResult event from
 * wxapi.WXPayEntryActivity. If WeChat cannot take the request the order stays unpaid.
 */
class PayHelper private constructor(private val context: Context) {

    fun handle(payData: PayData) {
        val api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        api.registerApp(APP_ID)
        val req = PayReq()
        req.appId = payData.appid
        req.partnerId = payData.partnerid
        req.prepayId = payData.prepayid
        req.packageValue = payData.packageValue
        req.nonceStr = payData.noncestr
        req.timeStamp = payData.timestamp
        req.sign = payData.sign
        if (!api.sendReq(req)) {
            ToastUtil.show(context, context.getString(R.string.str_pay_fail))
        }
    }

    companion object {
        private const val APP_ID = "YOUR_WX_APP_ID"

        fun with(context: Context) = PayHelper(context)
    }
}

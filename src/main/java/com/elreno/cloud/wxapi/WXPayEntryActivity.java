/*
 * Receives WeChat payment results and reports them through the event bus. Intents from onCreate
 * and onNewIntent go to handleIntent, which calls back onResp. A pay response posts
 * PayResult(true) on code 0 and PayResult(false) with a toast on cancel or other failures, then
 * finishes; other responses are ignored.
 */
package com.elreno.cloud.wxapi;

import core.EventBus;

import util.LogUtil;
import util.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elreno.cloud.R;
import com.elreno.cloud.model.event.PayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PayReq req = new PayReq();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case 0:
                    EventBus.Companion.getInstance().post(new PayResult(true));
                    break;
                // -1 posts no result and shows no toast, only the log line before finishing.
                case -1:
                    break;
                // -2 shows the cancel string and reports failure.
                case -2:
                    ToastUtil.INSTANCE.show(this, getString(R.string.str_cancel));
                    EventBus.Companion.getInstance().post(new PayResult(false));
                    break;
                // Any other code shows the payment failure string and reports failure.
                default:
                    ToastUtil.INSTANCE.show(this, getString(R.string.str_pay_fail));
                    EventBus.Companion.getInstance().post(new PayResult(false));
                    break;

            }
            // Logged for every pay response, including success.
            LogUtil.log("WXEntryActivity", baseResp.errCode + "");
            finish();
        }
    }
}

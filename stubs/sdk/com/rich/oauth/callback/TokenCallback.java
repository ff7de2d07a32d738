package com.rich.oauth.callback;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the carrier one-click sign-in SDK (com.rich.oauth), which no registry serves.
 * Receives what happens on the auth page: the carrier token, a failure, and the page's clicks.
 */
public interface TokenCallback {
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String fail);

    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onCheckboxCheckedChange(boolean checked);

    void onLoginClickComplete(Context context, JSONObject jsonObject);

    void onBackPressedListener();

    void onOtherLoginWayResult();

    void onCheckboxChecked(Context context, JSONObject jsonObject);
}

package com.smart.sdk;

import android.view.MotionEvent;

/** Stand-in for the smart cloud-phone SDK's (com.smart.sdk) callback; every report has an empty default. */
public abstract class SdkCallback {
    public void onChangeResolution(int width, int height) { }

    public void onConnectFail(int errCode, String msg) { }

    public void onConnectSuccess() { }

    public void onDisconnect(int errCode) { }

    public void onFirstFrame(int width, int height) { }

    public void onInfo(String info) { }

    public void onInitFail(int errCode, String msg) { }

    public void onInitSuccess() { }

    public void onOutCopy(String data) { }

    public void onPhoneRotation(int rotation) { }

    public void onReconnect(int errCode) { }

    public void onRequestPermission(String type) { }

    public void onSendTransMsgRes(String service) { }

    public void onSensor(int type, int state) { }

    public void onStop() { }

    public void onTouch(int action, int count, int[] x, int[] y, float[] force, int viewWidth, int viewHeight,
            MotionEvent event, long timestamp) { }

    public void onTransMsg(String service, String msg) { }
}

package com.smart.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Stand-in for the smart cloud-phone SDK (com.smart.sdk), which no registry serves: init needs sdkView, uid and
 * instanceNo, start needs non-empty keys; the "stream" is a text view in sdkView showing the device and its last input.
 */
public class CloudPhoneSdk implements BaseSdk {
    public static final int ERR_INIT_PARAMS = 1001;
    public static final int ERR_NOT_INITIALIZED = 2001;
    public static final int ERR_AUTH = 2002;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SdkCallback callback;
    private ViewGroup view;
    private TextView screen;
    private String uid = "";
    private String instanceNo = "";
    private int width = 720;
    private int height = 1280;
    private int fps = 30;
    private int bitrate = 2048;
    private boolean initialized;
    private boolean connected;

    public CloudPhoneSdk(Activity activity) {
        this.activity = activity;
    }

    public void init(HashMap<String, Object> params) {
        callback = (SdkCallback) params.get("sdkCallback");
        Object sdkView = params.get("sdkView");
        uid = params.get("uid") == null ? "" : String.valueOf(params.get("uid"));
        instanceNo = params.get("instanceNo") == null ? "" : String.valueOf(params.get("instanceNo"));
        width = number(params.get("width"), width);
        height = number(params.get("height"), height);
        fps = number(params.get("fps"), fps);
        bitrate = number(params.get("bitrate"), bitrate);
        if (!(sdkView instanceof ViewGroup) || uid.isEmpty() || instanceNo.isEmpty()) {
            report(c -> c.onInitFail(ERR_INIT_PARAMS, "sdkView, uid and instanceNo are required"));
            return;
        }
        view = (ViewGroup) sdkView;
        initialized = true;
        report(SdkCallback::onInitSuccess);
    }

    public void start(String accessKey, String accessSecretKey) {
        if (!initialized) {
            report(c -> c.onConnectFail(ERR_NOT_INITIALIZED, "init has not succeeded"));
            return;
        }
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(accessSecretKey)) {
            report(c -> c.onConnectFail(ERR_AUTH, "access key rejected"));
            return;
        }
        connected = true;
        handler.post(() -> {
            if (!connected) {
                return;
            }
            screen = new TextView(activity);
            screen.setTextColor(Color.WHITE);
            screen.setBackgroundColor(Color.DKGRAY);
            screen.setGravity(Gravity.CENTER);
            screen.setOnTouchListener((v, e) -> {
                int n = e.getPointerCount();
                int[] x = new int[n];
                int[] y = new int[n];
                float[] force = new float[n];
                for (int i = 0; i < n; i++) {
                    x[i] = (int) e.getX(i);
                    y[i] = (int) e.getY(i);
                    force[i] = e.getPressure(i);
                }
                if (callback != null) {
                    callback.onTouch(e.getActionMasked(), n, x, y, force, v.getWidth(), v.getHeight(), e, e.getEventTime());
                }
                if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    show("touch " + x[0] + "," + y[0]);
                }
                return true;
            });
            view.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            show("connected");
            if (callback != null) {
                callback.onConnectSuccess();
                callback.onFirstFrame(width, height);
            }
        });
    }

    public void stop() {
        if (!initialized) {
            return;
        }
        initialized = false;
        connected = false;
        TextView old = screen;
        screen = null;
        handler.post(() -> {
            if (old != null) {
                view.removeView(old);
            }
            if (callback != null) {
                callback.onStop();
            }
        });
    }

    @Override
    public void sendCopy(String text) {
        show("clipboard: " + text);
    }

    @Override
    public void setBottomBarVisibility(int visibility) {
    }

    @Override
    public void openCamera() {
        openDevice(Manifest.permission.CAMERA, "camera on");
    }

    @Override
    public void openMic() {
        openDevice(Manifest.permission.RECORD_AUDIO, "microphone on");
    }

    @Override
    public void setStreamProfile(int width, int height, int fps, int bitrate) {
        if (!connected) {
            return;
        }
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
        show("profile changed");
        report(c -> c.onInfo("{\"width\":" + width + ",\"height\":" + height + ",\"fps\":" + fps
                + ",\"bitrate\":" + bitrate + "}"));
    }

    @Override
    public void home() {
        show("key: home");
    }

    @Override
    public void menu() {
        show("key: menu");
    }

    @Override
    public void back() {
        show("key: back");
    }

    private void openDevice(String permission, String state) {
        if (!connected) {
            return;
        }
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            report(c -> c.onRequestPermission(permission));
            return;
        }
        show(state);
    }

    private void show(String event) {
        if (!connected) {
            return;
        }
        handler.post(() -> {
            if (screen != null) {
                screen.setText(instanceNo + " (" + uid + ")\n" + width + "x" + height + " " + fps + "fps "
                        + bitrate + "kbps\n" + event);
            }
        });
    }

    private void report(java.util.function.Consumer<SdkCallback> report) {
        handler.post(() -> {
            if (callback != null) {
                report.accept(callback);
            }
        });
    }

    private static int number(Object value, int fallback) {
        return value instanceof Integer ? (Integer) value : fallback;
    }
}

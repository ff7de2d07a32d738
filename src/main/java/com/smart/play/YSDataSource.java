/*
 * Bridges a native streaming session to Java. The constructor allocates the native side.
 * setPlayParams and setLoginParams pass connection and stream settings down, and start, stop and
 * reStart drive the session under a shared lock. Native callbacks enter through event_from_native,
 * which adjusts the first argument with netCheckSetParams and queues the event on EventHandler;
 * that Handler runs on a private HandlerThread and fans events out to mListener, mObserver,
 * commonStates and the stream-change listeners. Outgoing touch, key, text, sensor, location,
 * microphone and camera data go through the native write methods, and optional foreground and
 * background inactivity timers on the same HandlerThread stop the session when they expire.
 */
package com.smart.play;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;

import com.smart.log.YSLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class YSDataSource extends DataSource {
    /**
     * The HandlerThread is started and mEventHandler is bound to its looper before native_new
     * runs, because event_from_native dereferences mEventHandler for every native event.
     * mMainHandler stays null if Looper.getMainLooper returns null; in that case sendMessage and
     * sendMessageDelayed quietly drop any message aimed at the main thread.
     */
    public YSDataSource(final int id, final com.smart.base.d_2 listener) {
        mHandlerThread = new HandlerThread("YSDataSourceHandlerThread");
        mHandlerThread.start();
        mEventHandler = new YSDataSource.EventHandler(this, mHandlerThread.getLooper());
        mObserver = new c_2();
        final Looper looper = Looper.getMainLooper();
        if (null != looper) {
            mMainHandler = new MainHandler(looper);
        }
        mListener = listener;
        // native_new runs under lock, like most native calls here, so it cannot interleave with
        // another thread's call on this object.
        synchronized (lock) {
            native_new(id);
        }
    }

    @Override
    protected long getRef() {
        // Returns mNativeContext, which starts at 0 and is never assigned by Java code in this
        // class, so any other value comes from the native side.
        return mNativeContext;
    }

    private long mNativeContext = 0L; // accessed by native methods

    /*
     * 公共回调接口,主要回调SDK的各种事件
     */
    public com.smart.base.d_2 mListener = null;

    /**
     * Runs on the main looper. It reacts only to MAIN_HANDLER_CREATE_WEBRTC_CLIENT, passing arg1
     * to onCreateWebrtcClient; other what values are passed to the base handler and nothing more.
     */
    private class MainHandler extends Handler {
        public MainHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == MAIN_HANDLER_CREATE_WEBRTC_CLIENT) {
                onCreateWebrtcClient(msg.arg1);
            }
        }
    }

    /**
     * One second in milliseconds. It converts the seconds given to setNoOpsTimeOut into
     * milliseconds and is also the tick interval of every NoOpsCountDownTimer, so a timeout of 30
     * becomes 30000 ms with ticks one second apart.
     */
    private static final long COUNT_DOWN_INTERVAL = 1000;
    /**
     * These what values lie far above the DS_EVENT codes (1 to 22) and PLAY_RESOLUTION_CHANGED
     * (999), so posting them to the same handlers cannot collide with a native event code.
     */
    protected static final int MAIN_HANDLER_CREATE_WEBRTC_CLIENT = 10001;
    protected static final int HANDLER_GET_WEBRTC_STATE = 10002;
    private static final String TAG = "YSDataSourcer-j";
    /**
     * HEVC NAL unit types for VPS (32) and SPS (33). nativeOnVideoStreamChanged compares the type
     * bits of its two parameter buffers against these to choose the H.265 path over the H.264
     * path.
     */
    private static final byte H265_VPS_TAG = 0x20;
    private static final byte H265_SPS_TAG = 0x21;
    /**
     * When specificControlIp is non-null and specificPort is above 0, setLoginParams connects to
     * this pair instead of the address it was given.
     */
    private String specificControlIp = null;
    private int specificPort = 0;
    private int mBusinessType = 0;
    private YSDataSource.EventHandler mEventHandler = null;
    private MainHandler mMainHandler = null;
    private static final int GATEWAY_STATE_ANSWER_RES_ACK = 8;
    private static final int GATEWAY_STATE_STARTED = 12;
    private static final int GATEWAY_STATE_REQUEST_SCREEN_RES_EVENT = 6;

    private static final int WEBRTC_P2P_STATE_SHAKE_ON_CANDIDATE = 9;
    private static final int WEBRTC_P2P_STATE_SHAKE_OFFER_RES = 6;

    private static final String MIMETYPE_VIDEO_AVC = "video/avc";
    private static final String MIMETYPE_AUDIO_AAC = "audio/mp4a-latm";

    /**
     * Filled by the last accepted nativeOnVideoStreamChanged call. On the H.265 path sps holds VPS
     * followed by SPS and pps is null; on the other path each holds the result of h_2.a applied to
     * its input buffer.
     */
    public byte[] sps = null;
    public byte[] pps = null;
    /**
     * Static, so the value is shared by every instance. mLastDecodeMimeType is per instance and
     * remembers the previous value so that a change can be detected.
     */
    public static String sDecodeMimeType;
    private String mLastDecodeMimeType;
    /**
     * Stays -1 until setPlayParams copies videoApiLevel into it. The address-selection branches
     * can then force it to 3 or 4, and a final value of 4 makes setPlayParams call
     * setGateWayControlInfo.
     */
    public int mApiLevel = -1;

    /**
     * Runs inside event_from_native before the event is queued, and its return value becomes arg1
     * of the queued message. Only DS_EVENT_ON_DISCONNECTED can change the value: unless
     * signalStates is 1, p1 goes to ysNetworkCheck.a(p1) and is replaced by ysNetworkCheck.a().
     * Every other event returns p1 unchanged, and so does a disconnect while ysNetworkCheck is
     * null.
     */
    private static int netCheckSetParams(final int msg, final int p1, final int p2) {
        int ret = p1;
        switch (msg) {
            // Reconnect statistics are touched only while c_2.p() is positive. The network check
            // is notified on every connect whenever it exists.
            case DS_EVENT_ON_CONNECTED: {
                if (com.smart.base.m.c_2.p() > 0) {
                    com.smart.base.m.c_2.e(System.currentTimeMillis());
                    com.smart.base.m.c_2.k(1);
                    statisticsReconnectInfo(true);
                }
                if (ysNetworkCheck != null) {
                    ysNetworkCheck.f();
                }
                break;
            }
            // When p1 is 1, the current time is first recorded through c_2.d; p1 itself is then
            // stored with c_2.j. If the network check exists, it receives both p1 and p2.
            case DS_EVENT_ON_RECONNECTING: {
                if (p1 == 1) {
                    com.smart.base.m.c_2.d(System.currentTimeMillis());
                }
                com.smart.base.m.c_2.j(p1);
                if (ysNetworkCheck != null) {
                    ysNetworkCheck.a(p1, p2);
                }
                break;
            }
            // h_2.b(p1) decides whether the reconnect record is closed as unsuccessful before the
            // disconnect code is considered for replacement.
            case DS_EVENT_ON_DISCONNECTED: {
                if (h_2.b(p1)) {
                    statisticsReconnectInfo(false);
                }
                int signalStates = 0;
                if (ysNetworkCheck != null && ysNetworkCheck.c() != null) {
                    signalStates = ysNetworkCheck.c().c();
                }
                if (signalStates != 1) {
                    if (ysNetworkCheck != null) {
                        ysNetworkCheck.a(p1);
                        ret = ysNetworkCheck.a();
                    }
                }
                break;
            }
        }
        return ret;
    }

    /**
     * With beOn true, the time goes to c_2.e and 1 to c_2.k; with false, the time goes to c_2.c
     * and 0 to c_2.k. Both paths end with e_2.f("reconnectInfo"). Nothing happens while c_2.p() is
     * 0 or negative.
     */
    private static void statisticsReconnectInfo(final boolean beOn) {
        if (com.smart.base.m.c_2.p() > 0) {
            final long reConnectTime = System.currentTimeMillis();
            if (beOn) {
                com.smart.base.m.c_2.e(reConnectTime);
                com.smart.base.m.c_2.k(1);
            } else {
                com.smart.base.m.c_2.c(reConnectTime);
                com.smart.base.m.c_2.k(0);
            }
            com.smart.base.m.e_2.f("reconnectInfo");
        }
    }

    /**
     * Zeroes every value that netCheckSetParams and statisticsReconnectInfo write through c_2 (j,
     * k, d, e and c), so a new connection starts from an empty record. It is called by start and
     * after each DS_EVENT_ON_CONNECTED has been dispatched.
     */
    private static void clearReconnectInfo() {
        com.smart.base.m.c_2.j(0);
        com.smart.base.m.c_2.k(0);
        com.smart.base.m.c_2.d(0L);
        com.smart.base.m.c_2.e(0L);
        com.smart.base.m.c_2.c(0L);
    }

    private native void native_new(int id);

    private native void native_release();

    private native int native_get_id();

    private native void native_set_id(int mId);

    private native void native_set_reconnect(boolean enable);

    private native int native_set_stream_params(int videoCode, int fps, int width, int height, int speed,
                                                int bitrate, String token, String connectId);

    private native int native_set_connect_params(String ip_port, String appid, String token, String jsonstr,
                                                 String udp_ip_port, int num, int maxRetryCount, int delayMillis);

    private native int native_start();

    private native void native_stop();

    private native int native_av_play(int nType);

    private native int native_AVTransReq(int mode);

    private native int native_write_camera_head(int codec_id, int sampleRate, int channelCount, byte[] CSD_data);

    private native int native_write_camera_data(byte[] data);

    private native int native_write_mic_head(int pcm_codec_id, int sampleRate, int channelCount);

    private native int native_write_mic_data(byte[] data);

    private native int native_av_conf(int type, int bitrate, int videoWidth, int videoHeight);

    private native int native_write_touch(int eventAction, int pointerCount, int[] x, int[] y);

    private native int native_write_key(int eventAction, int keycode);

    private native int native_write_sensor(int sensor_type, float val1, float val2, float val3);

    private native int native_write_location(float latitude, float latitude_direction, float longitude,
                                             float longitude_direction, float accu, float altitude, float altitude_accu, float rotate_angle);

    private native int nativeSendControlGrant(boolean nControl);

    private native void native_send_candidate(String candidate, String mediaId, int sdpMlineIndex);

    private native int native_send_answer(String sdp);

    private native int native_send_trans_data(String type, String location);

    private native int native_send_trans_data_res(int transId, String data);

    private native int native_copy_in(String text);

    private native int native_write_str(String string);

    /**
     * Static nested class that reaches the session only through its source field. Every native
     * event is therefore handled on mHandlerThread, not on the thread that raised it. errorCount
     * is shared by the microphone and camera callbacks created below.
     */
    private static class EventHandler extends Handler {
        private EventHandler(final YSDataSource engine, final Looper looper) {
            super(looper);
            source = engine;
            errorCount = 0;
        }

        @Override
        public void handleMessage(final Message msg) {
            // Every message, including timer-unrelated ones, is logged at error level before
            // dispatch.
            Log.e(TAG, "EventHandler handleMessage: " + msg.what + ";msg.obj" + msg.obj);
            final Bundle extras = msg.getData();
            switch (msg.what) {
                // On connect, commonStates.f is given -1, tracking data is recorded while c_2.p()
                // is positive, the network state is set to 2 unless it already reads 1, and the
                // listener is told. Reconnect records are cleared only after these steps.
                case DS_EVENT_ON_CONNECTED:
                    YSLog.i(TAG, "handleMessage, DS_EVENT_ON_CONNECTED!!");
                    if (null != source && null != source.commonStates) {
                        source.commonStates.f(-1L);
                    }
                    if (null != source && com.smart.base.m.c_2.p() > 0) {
                        h.g_2.d(source.sdkTrackingData, com.smart.base.m.c_2.p(),
                                System.currentTimeMillis() - com.smart.base.m.c_2.s());
                    }
                    // The compound condition and the nested checks reduce to this: call j().d(2)
                    // whenever source, commonStates and j() are all non-null and j().c() is not 1.
                    if (null == source || null == source.commonStates || null == source.commonStates.j()
                            || source.commonStates.j().c() != 1) {
                        if (null != source) {
                            if (source.commonStates != null) {
                                if (source.commonStates.j() != null) {
                                    source.commonStates.j().d(2);
                                }
                            }
                        }
                    }
                    if (null != source && null != source.mListener) {
                        source.mListener.a();
                    }
                    clearReconnectInfo();
                    break;
                // Sets the network state to 1. An arg1 of 1 stamps commonStates.f with the current
                // time. arg1 is the value returned by netCheckSetParams, which for this event is
                // the native p1 unchanged. onReconnect runs only when mListener is set.
                case DS_EVENT_ON_RECONNECTING: {

                    if (null != source) {
                        if (source.commonStates != null) {
                            if (source.commonStates.j() != null) {
                                source.commonStates.j().d(1);
                            }
                        }
                    }
                    int success = msg.arg1;
                    if (success == 1) {

                        if (null != source) {
                            if (source.commonStates != null) {
                                source.commonStates.f(System.currentTimeMillis());
                            }
                        }
                    }
                    if (null != source && null != source.mListener) {
                        com.smart.base.m.f_2.a(true);
                        source.onReconnect(msg.arg1, msg.arg2);
                    }
                    break;
                }
                // A disconnect is ignored unless the listener and commonStates exist and
                // commonStates.v() is false. After the code is stored through commonStates.b,
                // nothing more happens if the network state reads 1 or isErrCodeReport is true.
                case DS_EVENT_ON_DISCONNECTED:
                    if ((null != source && null != source.mListener) && (source.commonStates != null && !source.commonStates.v())) {
                        if (source.isChangeVideoDecodeType) {
                            h.g_2.a(source.baseInfo, false);
                            source.isChangeVideoDecodeType = false;
                        }
                        source.commonStates.b(msg.arg1);

                        int netState = 0;
                        if (null != source.commonStates.j()) {
                            netState = source.commonStates.j().c();
                        }
                        if (netState != 1) {

                            if (!source.isErrCodeReport) {
                                com.smart.base.m.e_2.a(msg.arg1);
                                // Code 60520008, while h_2.p() is true, asks internalListener for
                                // "requestH264" instead of calling handleDisconnect. Any other
                                // code, or that code while h_2.p() is false, goes to
                                // handleDisconnect with msg.obj as the message, or null when obj
                                // is absent.
                                if (60520008 == msg.arg1 && h_2.p()) {
                                    if (null != source.internalListener) {
                                        source.internalListener.a("requestH264");
                                    }
                                } else {
                                    String errMsg = null;

                                    if (null != msg.obj) {

                                        errMsg = (String) msg.obj;
                                    }

                                    source.handleDisconnect(msg.arg1, errMsg);
                                }
                            }
                        }
                    }
                    break;
                // The text is passed on only when obj is a String; otherwise the listener receives
                // null.
                case DS_EVENT_ON_COPYOUT: {

                    String outInfo = null;

                    if (msg.obj instanceof String) {
                        outInfo = (String) msg.obj;
                    }

                    if (null != source && null != source.mListener) {
                        source.mListener.b(outInfo);
                    }

                    break;
                }
                case DS_EVENT_ON_APP_EVENT: {
                    if (null != source && null != source.mListener) {
                        source.mListener.b(msg.arg1, msg.arg2);
                    }

                    break;
                }
                case DS_EVENT_ON_AVCONF_RES:
                    break;
                case DS_EVENT_ON_AVPLAY_RES:
                    break;

                // The offer SDP goes first to onWebrtcSdp and then, with arg1, to mObserver. An
                // answer result passes only arg1, and a candidate request passes obj to
                // onWebrtcCandidate. Each of these casts obj to String.
                case DS_EVENT_ON_OFFER_RES: {
                    source.onWebrtcSdp((String) msg.obj);
                    source.mObserver.a(msg.arg1, (String) msg.obj);
                    break;
                }
                case DS_EVENT_ON_ANSWER_RES: {
                    source.mObserver.a(msg.arg1);
                    break;
                }
                case DS_EVENT_ON_CANDIDATE_REQ: {
                    source.onWebrtcCandidate((String) msg.obj);
                    break;
                }
                case DS_EVENT_ON_CANDIDATE_RES:
                    break;
                // The delay value travels in arg2, not arg1.
                case DS_EVENT_ON_DELAY_RES: {
                    if (null != source && null != source.mListener) {
                        YSLog.i(TAG, "onDelayTime: " + msg.arg2);
                        source.mListener.b(msg.arg2);
                    }
                    break;
                }
                case DS_EVENT_ON_PLAY_RES: {
                    System.out.println((String) msg.obj);
                    // 解析失败时，已解析的字段保留，其余为0
                    int vCodec = 0;
                    int bitrate = 0;
                    int fps = 0;
                    int width = 0;
                    int height = 0;
                    int aCodec = 0;
                    int samplerate = 0;
                    int channel = 0;
                    try {
                        // getInt throws at the first missing or non-numeric key. A payload without
                        // "fps" therefore still delivers vCodec and bitrate, while fps through
                        // channel stay 0. The observer is called either way, with arg1 in front.
                        JSONObject object = new JSONObject((String) msg.obj);
                        vCodec = object.getInt("vCodec");
                        bitrate = object.getInt("bitrate");
                        fps = object.getInt("fps");
                        width = object.getInt("width");
                        height = object.getInt("height");
                        aCodec = object.getInt("aCodec");
                        samplerate = object.getInt("samplerate");
                        channel = object.getInt("channel");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    source.mObserver.a(msg.arg1, vCodec, bitrate, fps, width, height, aCodec, samplerate, channel);
                }
                break;
                // transId is the Bundle string that event_from_native stores under "msg", userData
                // is obj when it is a String, and transType is arg1.
                case DS_EVENT_ON_TRANSDATA_REQ: {
                    final Object transTypeObj = msg.obj;
                    String userData = null;
                    if (transTypeObj instanceof String) {
                        userData = (String) transTypeObj;
                    }
                    final String transId = extras.getString("msg", null);
                    final int transType = msg.arg1;
                    if (null != source && null != source.mListener) {
                        source.mListener.a(transType, transId, userData);
                    }
                    break;
                }
                // In a response, the transaction id is arg2 and the result code is arg1, which is
                // handed on as its decimal string, e.g. 0 becomes "0".
                case DS_EVENT_ON_TRANSDATA_RES: {
                    final int transId = msg.arg2;
                    String errMsg = null;
                    final Object errMsgObj = msg.obj;
                    if (errMsgObj instanceof String) {
                        errMsg = (String) errMsgObj;
                    }
                    if (null != source && null != source.mListener) {
                        source.mListener.b(transId, "" + msg.arg1, errMsg);
                    }

                    break;
                }
                // A failed parse leaves the values read after the failure at 0, so a payload
                // without "rotation" reports rotation 0. The rotation then goes to h_2.d, the
                // stream-change listener and mListener.d, and finally all five values go to
                // mObserver.
                case DS_EVENT_ON_SCREEN_STATUS: {
                    int rotate = 0;
                    int fps = 0;
                    int bitrate = 0;
                    int width = 0;
                    int height = 0;
                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        rotate = object.getInt("rotation");
                        fps = object.getInt("fps");
                        bitrate = object.getInt("bitrate");
                        width = object.getInt("width");
                        height = object.getInt("height");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    h_2.d(rotate);
                    if (source.mOnVideoStreamChangedListener != null) {
                        source.mOnVideoStreamChangedListener.a(source, rotate);
                    }
                    if (null != source.mListener) {
                        source.mListener.d(rotate);
                    }
                    source.mObserver.a(rotate, fps, bitrate, width, height);
                    break;
                }
                // Posted by nativeOnVideoStreamChanged with width in arg1 and height in arg2. The
                // listener therefore sees the new size on the handler thread.
                case PLAY_RESOLUTION_CHANGED: {
                    if (null != source.mListener) {
                        source.mListener.a(msg.arg1, msg.arg2);
                    }
                    break;
                }
                case DS_EVENT_ON_ONSENSOR: {

                    Log.e(TAG, "handleMessage: type:" + msg.arg1 + "state:" + msg.arg2);
                    if (null != source && null != source.mListener) {
                        source.mListener.d(msg.arg1, msg.arg2);
                    }
                    break;
                }
                // Runs onGetWebrtcState on mHandlerThread whenever a message with this what
                // arrives.
                case HANDLER_GET_WEBRTC_STATE: {
                    if (source != null) {
                        source.onGetWebrtcState();
                    }
                    break;
                }
                // The JSON keys "type", "state" and "samplerate" give the codec id, the state and
                // the sample rate; a parse failure leaves the later ones at 0. a_2.a receives the
                // fixed id 211, the state, the raw JSON and a callback whose methods forward to
                // sendAudioHead, sendVideoHead, sendVideo, sendAudio, the log and mListener.c.
                // mObserver hears of the state only when a_2.a returns false.
                case DS_EVENT_ON_MIC: {
                    int audioCodeID = 0;
                    int audioCode = 0;
                    int sampleRate = 0;
                    try {
                        JSONObject audio = new JSONObject((String) msg.obj);
                        audioCodeID = audio.getInt("type");
                        audioCode = audio.getInt("state");
                        sampleRate = audio.getInt("samplerate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != source.mListener) {
                        // 211: 音频
                        if (!com.smart.base.g.a_2.a(211, audioCode, (String) msg.obj,
                                new c.d_2() {
                                    @Override
                                    public void a(int codecId, int rate, int channelCount) {
                                        if (source != null) {
                                            source.sendAudioHead(codecId, rate, channelCount);
                                        }
                                    }

                                    @Override
                                    public void b(String data) {
                                        YSLog.i(TAG, data);
                                    }

                                    @Override
                                    public void c(String data) {
                                        YSLog.i(TAG, "onErr sErrNum: " + errorCount);

                                        // errorCount belongs to this handler and is set only in
                                        // the constructor. Only the first error across both the
                                        // microphone and camera callbacks therefore reaches e_2.b
                                        // with code 520005; later ones are logged and counted.
                                        if (errorCount == 0) {
                                            com.smart.base.m.e_2.b(520005,
                                                    TAG + " " + data);
                                        }

                                        errorCount++;
                                    }

                                    @Override
                                    public void a(int codecId, int width, int height, byte[] spsData, byte[] ppsData) {
                                        if (source != null) {
                                            source.sendVideoHead(codecId, width, height, spsData, ppsData);
                                        }
                                    }

                                    @Override
                                    public void a(final int avPlayId, int sequence, byte[] data) {
                                        YSLog.d(12,
                                                "sendAVData avType: " + avPlayId + ", frameType: " + sequence
                                                        + ", len: " + data.length);
                                        // Ids 199 and 212 are sent as video, 211 as audio, and any
                                        // other id is dropped without a log beyond the line above.
                                        switch (avPlayId) {
                                            case 199:
                                            case 212: {
                                                if (source != null) {
                                                    source.sendVideo(sequence, data);
                                                }
                                                break;
                                            }

                                            case 211: {
                                                if (source != null) {
                                                    source.sendAudio(sequence, data);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void a(Exception e, String s) {
                                        YSLog.ex(TAG + " " + s, e);
                                    }

                                    @Override
                                    public void a(String data) {
                                        if (source != null && source.mListener != null) {
                                            source.mListener.c(data);
                                        }

                                    }
                                })) {
                            source.mObserver.a(audioCodeID, audioCode, sampleRate);
                        }
                    }
                    break;
                }
                // The JSON keys "type", "state", "width" and "height" are read in that order, and
                // a failure leaves the rest at 0.
                case DS_EVENT_ON_CAMERA: {
                    int videoCodeID = 0;
                    int videoCode = 0;
                    int videoWidth = 0;
                    int videoHeight = 0;
                    try {
                        JSONObject video = new JSONObject((String) msg.obj);
                        videoCodeID = video.getInt("type");
                        videoCode = video.getInt("state");
                        videoWidth = video.getInt("width");
                        videoHeight = video.getInt("height");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YSLog.d(12, "PLAY_ONSENSORINPUT_ON type:" + msg.arg1 + " on param:" + ((String) msg.obj));
                    Log.e(TAG, "PLAY_ONSENSORINPUT_ON type:" + msg.arg1 + " on param:" + ((String) msg.obj));
                    // 199: H264 视频, 212: H265 视频
                    int videoCodeId = videoCodeID == 1 ? 199 : 212;
                    // A "type" of 1 selects 199; anything else, including the 0 left by a failed
                    // parse, selects 212. The callback object repeats the microphone one, so a
                    // routing change must be made in both places.
                    if (null != source.mListener) {
                        if (!com.smart.base.g.a_2.a(videoCodeId, videoCode, (String) msg.obj,
                                new c.d_2() {
                                    @Override
                                    public void a(int codecId, int rate, int channelCount) {
                                        if (source != null) {
                                            source.sendAudioHead(codecId, rate, channelCount);
                                        }
                                    }

                                    @Override
                                    public void b(String data) {
                                        YSLog.i(TAG, data);
                                    }

                                    @Override
                                    public void c(String data) {
                                        YSLog.i(TAG, "onErr sErrNum: " + errorCount);

                                        if (errorCount == 0) {
                                            com.smart.base.m.e_2.b(520005,
                                                    TAG + " " + data);
                                        }

                                        errorCount++;
                                    }

                                    @Override
                                    public void a(int codecId, int width, int height, byte[] spsData, byte[] ppsData) {
                                        if (source != null) {
                                            source.sendVideoHead(codecId, width, height, spsData, ppsData);
                                        }
                                    }

                                    @Override
                                    public void a(final int avPlayId, int sequence, byte[] data) {
                                        YSLog.d(12,
                                                "sendAVData avType: " + avPlayId + ", frameType: " + sequence
                                                        + ", len: " + data.length);
                                        switch (avPlayId) {
                                            case 199:
                                            case 212: {
                                                if (source != null) {
                                                    source.sendVideo(sequence, data);
                                                }
                                                break;
                                            }

                                            case 211: {
                                                if (source != null) {
                                                    source.sendAudio(sequence, data);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void a(Exception e, String s) {
                                        YSLog.ex(TAG + " " + s, e);
                                    }

                                    @Override
                                    public void a(String data) {
                                        if (source != null && source.mListener != null) {
                                            source.mListener.c(data);
                                        }

                                    }
                                })) {
                            source.mObserver.a(212, videoCode, videoWidth, videoHeight);
                        }
                    }
                    break;
                }
                // Passes arg1 and obj, cast to String, to the listener when both source and
                // mListener exist.
                case DS_EVENT_ON_OUT_CLOUD_NOTIFY: {

                    if (null != source) {

                        if (null != source.mListener) {

                            source.mListener.a(msg.arg1, (String) msg.obj);
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }

        int errorCount = 0;
        private YSDataSource source;
    }

    /**
     * Returns a new zero-length array on each call.
     */
    public static com.smart.base.e_2.a_2[] getDefaultVideoLevels() {
        return new com.smart.base.e_2.a_2[]{};
    }

    @Deprecated
    public void setInstanceType(int type) {

    }

    /**
     * Built only when mTimeOutHandler handles CREATE_NO_OPS_TIMEOUT, and cancelled and cleared by
     * stop. The timeout fields hold milliseconds.
     */
    private NoOpsCountDownTimer mForeGroundCountDownTimer;
    private NoOpsCountDownTimer mBackgroundCountDownTimer;
    private long mForeGroundTimeOut;
    private long mBackgroundTimeOut;

    /**
     * what values understood by mTimeOutHandler: RESET_NO_OPS_TIMEOUT carries a Boolean in obj,
     * and CREATE_NO_OPS_TIMEOUT builds the timers.
     */
    private static final int RESET_NO_OPS_TIMEOUT = 1;
    private static final int CREATE_NO_OPS_TIMEOUT = 0;

    private HandlerThread mHandlerThread;
    private Handler mTimeOutHandler;

    @Override
    public void resetTime(boolean isResume) {
        // Posts instead of touching the timers directly, so all timer access happens on
        // mHandlerThread. Nothing happens before setNoOpsTimeOut has created the handler or after
        // stop has cleared it. Touch, key and start all call this with true.
        YSLog.d(14, "resetTime isResume: " + isResume + ", mTimeOutHandler: " + mTimeOutHandler);
        if (mTimeOutHandler != null) {
            Message message = mTimeOutHandler.obtainMessage();
            message.what = RESET_NO_OPS_TIMEOUT;
            message.obj = isResume;
            mTimeOutHandler.sendMessage(message);
        }
    }

    @Override
    public void setNoOpsTimeOut(long foreGroundTimeOut, long backgroundTimeOut) {
        // Inputs are seconds: setNoOpsTimeOut(300, 60) gives 300000 ms for the foreground and
        // 60000 ms for the background. When both are 0 or less, no handler is created.
        // mHandlerThread must still be set, so this has to be called before stop.
        mForeGroundTimeOut = foreGroundTimeOut * COUNT_DOWN_INTERVAL;
        mBackgroundTimeOut = backgroundTimeOut * COUNT_DOWN_INTERVAL;
        YSLog.d(14, "setNoOpsTimeOut mForeGroundTimeOut: " + mForeGroundTimeOut + ", mBackgroundTimeOut: " + "mBackgroundTimeOut" + mBackgroundTimeOut);
        if (mForeGroundTimeOut > 0 || mBackgroundTimeOut > 0) {
            mTimeOutHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    YSLog.d(14, "msg.what: " + msg.what + ", msg.obj： " + msg.obj +
                            ", mForeGroundCountDownTimer: " + mForeGroundCountDownTimer +
                            ", mBackgroundCountDownTimer: " + mBackgroundCountDownTimer);
                    switch (msg.what) {
                        case RESET_NO_OPS_TIMEOUT:
                            // true restarts the foreground countdown from its full length and
                            // cancels the background one; false does the opposite. Calling cancel
                            // before start restarts a timer instead of letting two runs overlap.
                            if ((Boolean) msg.obj) {
                                if (mForeGroundCountDownTimer != null) {
                                    mForeGroundCountDownTimer.cancel();
                                    mForeGroundCountDownTimer.start();
                                }
                                if (mBackgroundCountDownTimer != null) {
                                    mBackgroundCountDownTimer.cancel();
                                }
                            } else {
                                if (mForeGroundCountDownTimer != null) {
                                    mForeGroundCountDownTimer.cancel();
                                }
                                if (mBackgroundCountDownTimer != null) {
                                    mBackgroundCountDownTimer.cancel();
                                    mBackgroundCountDownTimer.start();
                                }
                            }
                            break;
                        case CREATE_NO_OPS_TIMEOUT:
                            // 类型 2: 前台, 1: 后台
                            if (mForeGroundTimeOut > 0) {

                                // The timers are created on mHandlerThread, so CountDownTimer
                                // binds to that looper and onTick and onFinish run there. A
                                // non-positive timeout leaves that timer null, and the reset
                                // branch then skips it. Type 2 is foreground and 1 is background,
                                // per the note above.
                                mForeGroundCountDownTimer = new NoOpsCountDownTimer(2, mForeGroundTimeOut, COUNT_DOWN_INTERVAL);
                            }
                            if (mBackgroundTimeOut > 0) {

                                mBackgroundCountDownTimer = new NoOpsCountDownTimer(1, mBackgroundTimeOut, COUNT_DOWN_INTERVAL);
                            }
                    }
                }
            };
            i.a_2.g(mTimeOutHandler, 0);
        }
    }

    /**
     * An inner class, so onFinish can read the outer timeouts, mListener and commonStates. mType
     * stays -1 only if a constructor argument says so.
     */
    private final class NoOpsCountDownTimer extends CountDownTimer {

        private int mType = -1;

        public NoOpsCountDownTimer(int type, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mType = type;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            YSLog.d(14, "MyCountDownTimer onTick mType: " + mType + ", millisUntilFinished: " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Nothing happens without mListener. Otherwise the reported length is
            // mBackgroundTimeOut for type 1 and mForeGroundTimeOut for any other type. The session
            // is stopped first; then, if commonStates.v() is false, the type is stored through
            // commonStates.b and the listener receives the type and milliseconds, e.g. (1, 60000).
            if (mListener != null) {
                long milliSecond = mForeGroundTimeOut;
                if (mType == 1) {
                    milliSecond = mBackgroundTimeOut;
                }
                YSLog.d(14, "MyCountDownTimer onFinish mType: " + mType + ", milliSecond: " + milliSecond);
                stop();
                if (commonStates != null && !commonStates.v()) {
                    commonStates.b(mType);
                    mListener.a(mType, milliSecond);
                }
            }
        }
    }

    @Override
    public void onTouchEvent(final int eventAction, final int pointerCount, final int[] x, final int[] y, final float[] p, final int[] id, final MotionEvent event) {
        // Every touch restarts the foreground timer, including touches that sendTouchEvent later
        // blocks. The log reads x[0] and y[0], so both arrays need at least one entry.
        resetTime(true);
        YSLog.d(16, "eventAction: " + eventAction + "" + x[0] + "" + y[0]);
        switch (eventAction) {
            case MotionEvent.ACTION_MOVE:
                sendTouchEvent(YS_ACTION_MOVE, pointerCount, x, y, p, id, event);
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                sendTouchEvent(YS_ACTION_DOWN, pointerCount, x, y, p, id, event);
                break;
            // Both up and cancel are sent as YS_ACTION_UP, with the first pointerCount coordinates
            // and pressures set to -1.
            case MotionEvent.ACTION_UP:
                Arrays.fill(x, 0, pointerCount, -1);
                Arrays.fill(y, 0, pointerCount, -1);
                Arrays.fill(p, 0, pointerCount, -1);
                sendTouchEvent(YS_ACTION_UP, pointerCount, x, y, p, id, event);
                break;
            case MotionEvent.ACTION_CANCEL:
                Arrays.fill(x, 0, pointerCount, -1);
                Arrays.fill(y, 0, pointerCount, -1);
                Arrays.fill(p, 0, pointerCount, -1);
                sendTouchEvent(YS_ACTION_UP, pointerCount, x, y, p, id, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A secondary pointer going up is sent only for business type 0 or 2. The slot is
                // chosen by pointer id, not by index: with ids 0 and 1 down and id 1 lifting,
                // x[1], y[1] and p[1] become -1. An id at or beyond pointerCount marks nothing,
                // but the event is still sent.
                if (0 == mBusinessType || 2 == mBusinessType) {
                    int actionIndex = event.getActionIndex();
                    int actionId = event.getPointerId(actionIndex);
                    if (actionId >= 0 && actionId < pointerCount) {
                        x[actionId] = -1;
                        y[actionId] = -1;
                        p[actionId] = -1;
                    }
                    sendTouchEvent(YS_ACTION_UP, pointerCount, x, y, p, id, event);
                }
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                // Hover moves are only logged, and only while h_2.q() is true; they are never sent
                // to native.
                if (h_2.q()) {
                    synchronized (lock) {
                        YSLog.d(16, "mouse move x: " + x[0] + "" + y[0]);
                    }
                }
                break;
            case MotionEvent.ACTION_SCROLL:
                // Scroll reuses p[0] and p[1] for the values of h_2.j() and h_2.i(), so p needs
                // two entries. Direction travels in the pointerCount slot: a vertical axis of -1.0
                // sends 2, while 0.0 or 1.0 sends 3.
                p[0] = h_2.j();
                p[1] = h_2.i();
                float verticalValue = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                int number = 3;
                if (verticalValue < 0.0f) {
                    number = 2;
                }
                YSLog.d(16, "ACTION_SCROLL step: " + p[0] + ", num: " + p[1] + ", index: " + number);
                sendTouchEvent(YS_ACTION_ROLLER, number, x, y, p, id, event);
                break;
            default:
                break;
        }

    }

    // 按键动作 1: 按下, 2: 抬起
    public void OnKeyDown(final int keycode) {
        sendKeyEvent(1, keycode);
    }

    public void OnKeyUp(final int keycode) {
        sendKeyEvent(2, keycode);
    }


    /**
     * Routes to the main looper or to the event thread. After stop, mMainHandler is null and
     * main-thread messages vanish, while mEventHandler remains but its looper has quit.
     */
    protected void sendMessage(boolean isMainHandler, Message msg) {
        if (isMainHandler) {
            if (mMainHandler != null) {
                mMainHandler.sendMessage(msg);
            }
        } else {
            if (mEventHandler != null) {
                mEventHandler.sendMessage(msg);
            }
        }

    }

    protected void sendMessageDelayed(boolean isMainHandler, Message msg, long delayMillis) {
        if (isMainHandler) {
            if (mMainHandler != null) {
                mMainHandler.sendMessageDelayed(msg, delayMillis);
            }
        } else {
            if (mEventHandler != null) {
                mEventHandler.sendMessageDelayed(msg, delayMillis);
            }
        }

    }


    /**
     * When commonStates exists and commonStates.q() is false, nothing reaches native and the
     * listener receives -2 in place of a result. Otherwise the native write result goes to the
     * listener together with the original arrays and event.
     */
    protected void sendTouchEvent(int eventAction, int pointerCount, int[] x, int[] y, float[] p, int[] id, MotionEvent event) {
        int ret = -1;
        if (commonStates != null && !commonStates.q()) {
            if (this.mEventHandler != null) {
                if (this.mEventHandler.source != null) {
                    this.mEventHandler.source.mListener.a(-2, pointerCount, x, y, p, id, event);
                }
            }
            Log.e(TAG, "sendTouchEvent:ret== 不允许控制");
            return;
        }
        synchronized (lock) {
            ret = native_write_touch(eventAction, pointerCount, x, y);
        }
        if (this.mEventHandler != null) {
            if (this.mEventHandler.source != null) {
                this.mEventHandler.source.mListener.a(ret, pointerCount, x, y, p, id, event);
            }
        }
    }

    @Override
    public int sendKeyEvent(final int eventAction, final int keycode) {
        int ret = -1;
        if (commonStates != null && !commonStates.q()) {
            return -5;
        }
        synchronized (lock) {
            YSLog.i(TAG, "action : " + eventAction + ", scanCode : " + keycode);
            resetTime(true);
            ret = native_write_key(eventAction, keycode);
        }
        return ret;
    }

    @Override
    public int sendCopy(String text) {
        synchronized (lock) {
            return native_copy_in(text);
        }
    }

    @Override
    public int sendString(String text) {
        synchronized (lock) {
            return native_write_str(text);
        }
    }

    @Deprecated
    public void setBusinessType(int businessType) {
        synchronized (lock) {
            // Read by onTouchEvent for the pointer-up rule and by setPlayParams, where 1 restores
            // the dataObj stream values.
            mBusinessType = businessType;
        }
    }

    public void setAutoControlVideoQuality(int level) {
        synchronized (lock) {
        }
    }

    @Override
    @Deprecated
    protected void collectDecodeTime(int decodeTime) {
    }

    @Override
    @Deprecated
    protected void collectVideoRenderer() {

    }

    @Override
    @Deprecated
    public int setSessionId(final String sessionId) {
        // Always -1 and never reaches native.
        return -1;
    }

    @Override
    void setId(final int id) {
        // Keeps the id held by the base class in step with the native id; getId reads the native
        // value.
        super.setId(id);
        synchronized (lock) {
            native_set_id(id);
        }
    }

    /**
     * 根据登录结构体设置登录参数和播放参数。
     *
     * @param dataObj 登录结构体
     * @param uuid    标识，用于播放参数和统计
     * @return 执行结果：0是成功。其它失败。
     * @see com.smart.base.e_2
     */
    public int setPlayParams(final com.smart.base.e_2 dataObj, final String uuid, final int videoApiLevel, final int playType, com.smart.base.e_2.a_2 grade) {
        final int errCode;
        // Returns dataObj.m() immediately when it is non-zero, before any state changes. The
        // shared ysNetworkCheck is created only once, from commonStates.j(), so commonStates must
        // be non-null on the first call.
        if ((errCode = dataObj.m()) != 0) {
            return errCode;
        }
        mApiLevel = videoApiLevel;
        if (ysNetworkCheck == null) {
            ysNetworkCheck = new i_2(commonStates.j());
        }
        ysNetworkCheck.b(dataObj.g());
        ysNetworkCheck.e(String.valueOf(dataObj.q()));
        ysNetworkCheck.c(dataObj.n());
        ysNetworkCheck.d(dataObj.p());

        int localPlayType = playType;
        // By default the control address comes from dataObj.b() and dataObj.c() with protocol
        // "tcp"; the branches below may replace the address, play type, API level and protocol.
        String ctrlIP = dataObj.b();
        int ctrlPort = dataObj.c();
        mProtocolType = "tcp";
        if ("".equals(dataObj.x())) {
            final com.smart.base.e_2.b_2[] connectAddress = dataObj.y();
            // The first connect address is used only when it exists, has a non-empty c and a
            // positive d.
            if (connectAddress != null && connectAddress.length > 0
                    && connectAddress[0] != null && !TextUtils.isEmpty(connectAddress[0].c) && connectAddress[0].d > 0) {
                ctrlIP = connectAddress[0].c;
                ctrlPort = connectAddress[0].d;

                mProtocolType = "";
            }
        } else if ("".equals(dataObj.x())) {
            final com.smart.base.e_2.b_2[] connectAddress = dataObj.y();
            if (connectAddress != null && connectAddress.length > 0
                    && connectAddress[0] != null && connectAddress[0].g && !TextUtils.isEmpty(connectAddress[0].a) && connectAddress[0].e > 0) {
                ctrlIP = connectAddress[0].a;
                ctrlPort = connectAddress[0].e;
            }
            localPlayType = !mUseWs ? 1 : 0;
            mApiLevel = 3;
            mProtocolType = "";
        } else if ("".equals(dataObj.x())) {
            ctrlIP = dataObj.v();
            ctrlPort = dataObj.w();
            localPlayType = !mUseWs ? 1 : 0;
            mApiLevel = 4;
            mProtocolType = "";
        }

        // The chosen protocol is recorded before the connection parameters go to native.
        com.smart.base.m.c_2.h(mProtocolType);

        // 控制流建连
        int clientState;
        // The client state is 0 when commonStates is missing.
        if (commonStates != null) {
            clientState = commonStates.h();
        } else {
            clientState = 0;
        }

        // The disconnect time is fixed at 2 and num at 1. The reconnect flag is 1 when
        // f.c_2.a(uuid) is false and 0 otherwise.
        int ret = setLoginParams(ctrlIP, ctrlPort, localPlayType, dataObj.q(), clientState,
                dataObj.n(), dataObj.g(), "", 2,
                !f.c_2.a(uuid) ? 1 : 0, "", 1);

        // Stream parameters are set only when the login parameters were accepted; otherwise the
        // login result is returned as it is.
        if (ret == 0) {
            int videoWidth = dataObj.z();
            int videoHeight = dataObj.f();
            int fps = dataObj.a();
            int codeType = dataObj.d();
            int bitRate = dataObj.h();
            dataObj.i();
            dataObj.e();
            String devicesId = dataObj.g();
            dataObj.s();
            boolean enableFec = dataObj.k() == 1;
            // 如果有分辨率集合，则使用第一档的分辨率和帧率
            final com.smart.base.e_2.a_2[] levels = dataObj.r();
            // Precedence runs from the dataObj values, to the first level (width, height, fps), to
            // grade when n.a_2.c() is false. For example, dataObj 1280x720 with levels[0]
            // 1920x1080 and a null grade sends 1920x1080.
            if (levels != null && levels.length > 0 && levels[0] != null) {
                videoWidth = levels[0].b;
                videoHeight = levels[0].c;
                fps = levels[0].f;
            }
            if (!com.smart.base.n.a_2.c() && grade != null) {
                codeType = grade.a;
                videoWidth = grade.b;
                videoHeight = grade.c;
                bitRate = grade.d;
                fps = grade.f;
            }
            //更新为用户设置的参数
            if (1 == mBusinessType) {
                // Business type 1 puts the dataObj values back over both the level and the grade.
                codeType = dataObj.d();
                videoWidth = dataObj.z();
                videoHeight = dataObj.f();
                bitRate = dataObj.h();
                dataObj.i();
                fps = dataObj.a();
                dataObj.e();
                dataObj.s();
                enableFec = dataObj.k() == 1;
                dataObj.l();
            }
            // The final size, bitrate and fps are recorded through c_2 before the native call.
            com.smart.base.m.c_2.n(videoWidth);
            com.smart.base.m.c_2.f(videoHeight);
            com.smart.base.m.c_2.e(bitRate);
            com.smart.base.m.c_2.b(fps);

            if (null != baseInfo) {
                // baseInfo is replaced by a new record from sdkTrackingData.a() only when one
                // already exists; a null baseInfo stays null. The size string joins the digits
                // with nothing between them, so 1280 and 720 give "1280720".
                final h.a_2 tmpPlayData = sdkTrackingData.a();
                baseInfo = tmpPlayData;
                tmpPlayData.j(uuid);
                tmpPlayData.n(devicesId);
                tmpPlayData.h(codeType);
                tmpPlayData.x(videoWidth + "" + videoHeight);
                tmpPlayData.l(bitRate);
                tmpPlayData.g(fps);
                tmpPlayData.G(dataObj.n());
                tmpPlayData.K(mProtocolType);
            }

            // 设置视频参数。
            int streamId = codeType == 2 ? 264 : 265;
            int keyFrame;
            if (enableFec) {
                keyFrame = 3;
            } else {
                keyFrame = 1;
            }
            ret = setPlayParams(streamId, fps, videoWidth,
                    videoHeight, keyFrame, bitRate, uuid, "");
            setControlSdkInformation();
            setVideoLevels(dataObj.r());
            // 新网关
            if (mApiLevel == 4) {
                // Reached when the API level ended at 4, either from the gateway branch or from
                // videoApiLevel 4.
                setGateWayControlInfo(dataObj.t(), dataObj.u());
            }
        }

        return ret;
    }

    /**
     * 已废弃，始终返回-1。
     */
    @Deprecated
    public int setVideoLevel(int newLevel) {
        return -1;

    }

    @Deprecated
    public int setVideoLevel(final int streamId, final int videoId,
                             final int videoWidth, final int videoHeight, final int packetInterval,
                             final int bitRate, final int type) {
        synchronized (lock) {
            // Stores bitrate, type and packet interval through c_2, then returns the result of
            // native_av_conf.
            com.smart.base.m.c_2.b(bitRate);
            com.smart.base.m.c_2.e(type);
            com.smart.base.m.c_2.c(packetInterval);
            return native_av_conf(type, bitRate, videoWidth, videoHeight);
        }
    }

    /**
     * 把视频档次集合写入缓冲区，始终返回-1。
     *
     * @param levels 视频档次集合
     * @see com.smart.base.e_2.a_2
     */
    @Deprecated
    public int setVideoLevels(final com.smart.base.e_2.a_2[] levels) {
        int ret = -1;
        synchronized (lock) {
            if (levels != null) {
                // Eleven ints, 44 bytes, are reserved per level, so 3 levels allocate 132 bytes.
                // Null entries write nothing, but their space is still counted. Each non-null
                // level object passed in is modified: j becomes 150 and k becomes 100.
                ByteBuffer bb = ByteBuffer.allocate(levels.length * 11 * 4);
                bb.order(ByteOrder.nativeOrder());
                com.smart.base.e_2.a_2 level;
                for (int n = 0; n < levels.length; n++) {
                    level = levels[n];
                    if (level != null) {
                        level.j = 150;
                        level.k = 100;
                        bb.putInt(level.b());
                        bb.putInt(level.i());
                        bb.putInt(level.d());
                        bb.putInt(level.f());
                        bb.putInt(level.f());
                        bb.putInt(level.a());
                        bb.putInt(level.c());
                        bb.putInt(level.g());
                        bb.putInt(level.h());
                        bb.putInt(level.e());
                        bb.putInt(level.k);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 启动播放会话。
     *
     * @return native层的执行结果
     */
    @Override
    protected int start() {
        synchronized (lock) {
            // Reconnect records are cleared and the foreground timer restarted before
            // native_start. Setting started lets reStart work, and resetting isErrCodeReport
            // re-enables disconnect reporting.
            clearReconnectInfo();
            resetTime(true);
            started = true;
            isErrCodeReport = false;
            return native_start();
        }
    }

    @Override
    public int requestMenu() {
        // Sends a press followed by a release and returns only the release result. When the
        // control gate is closed, both calls return -5.
        int ret = sendKeyEvent(1, KEY_MENU);
        ret = sendKeyEvent(2, KEY_MENU);
        return ret;
    }

    @Override
    public int requestHome() {
        int ret = sendKeyEvent(1, KEY_HOME);
        ret = sendKeyEvent(2, KEY_HOME);
        return ret;
    }

    @Override
    public int requestReconnect() {
        // Only logs and returns -1; native reconnect is not triggered here.
        YSLog.i("requestReconnect!");
        return -1;
    }

    @Override
    public int requestBack() {
        int ret = sendKeyEvent(1, KEY_BACK);
        ret = sendKeyEvent(2, KEY_BACK);
        return ret;
    }

    @Override
    protected void onReconnect(int state, int result) {
        // Passes the reconnect state and result to the listener's c method when a listener is set.
        if (mListener != null) {
            mListener.c(state, result);
        }
    }

    @Override
    public int sendTransparentMsgReq(int motion, String msg, String devicesId) {
        synchronized (lock) {
            // devicesId is sent in the native type argument and msg in the location argument.
            return native_send_trans_data(devicesId, msg);
        }
    }

    @Override
    public int sendTransparentMsgRes(int motion, int errorCode, String filePath) {
        synchronized (lock) {
            // motion is sent to native as the transaction id and filePath as the data.
            return native_send_trans_data_res(motion, filePath);
        }
    }

    @Override
    public int sendTransparentMsgReq(int motion, byte[] msg, String devicesId) {
        synchronized (lock) {
            // Flag 0 is Base64.DEFAULT, which pads with '=' and inserts line breaks into long
            // output before it is sent as text.
            return native_send_trans_data(devicesId, Base64.encodeToString(msg, 0));
        }
    }

    private static void event_from_native(Object weak_thiz, int msg, int p1, int p2, String obj, String msg_str) {
        // Called with the session as weak_thiz, which is cast directly. p1 is passed through
        // netCheckSetParams, and msg_str goes into a Bundle under "msg", where
        // DS_EVENT_ON_TRANSDATA_REQ reads it as the transaction id. Because this method only
        // posts, listeners run on mHandlerThread, not on the calling thread.
        p1 = netCheckSetParams(msg, p1, p2);
        Message m = ((YSDataSource) weak_thiz).mEventHandler.obtainMessage(msg, p1, p2,
                obj);
        Bundle data = new Bundle();
        data.putString("msg", msg_str);
        m.setData(data);
        ((YSDataSource) weak_thiz).mEventHandler.sendMessage(m);
    }

    private void nativeOnAudioStreamChanged(int streamType, int profile, int sampleRate, int channelCount) {
        // Accepts 8000 to 96000 Hz and 1 or 2 channels. 44100 Hz stereo builds an AAC format with
        // a single zero-length codec-specific buffer and notifies the audio listener; 4 channels
        // or 7350 Hz only logs.
        if (sampleRate >= 8000 && sampleRate <= 96000 && channelCount > 0 && channelCount <= 2) {
            int freqIndex = 4;
            for (int n = 0; n < samplingFreq.length; n++) {
                if (samplingFreq[n] == sampleRate) {
                    freqIndex = n;
                    break;
                }
            }
            byte[] csd = {};
            ArrayList<byte[]> csdList = new ArrayList<>(1);
            csdList.add(csd);
            setAudioFormat(com.smart.play.d_2.a(MIMETYPE_AUDIO_AAC, channelCount, sampleRate, profile, csdList));
            if (mOnAudioStreamChangedListener != null) {
                mOnAudioStreamChangedListener.a(this);
            }
            return;
        }
        YSLog.i(TAG, "" + mId + ", onAudioStreamChanged, sampleRate(" + sampleRate + ") or channelCount("
                + channelCount + ") invalid");
    }

    private void nativeOnVideoStreamChanged(int videoWidth, int videoHeight, byte[] spsData, byte[] ppsData) {
        // Width and height must each lie in 1..65535, and both buffers must be non-null; otherwise
        // the call only logs. Byte 4 of each buffer is read, so each needs at least five bytes.
        if (videoWidth > 0 && videoWidth <= 65535 && videoHeight > 0 && videoHeight <= 65535 && spsData != null
                && ppsData != null) {
            YSLog.d(19, "nativeOnVideoStreamChanged videoWidth: " + videoWidth + ", videoHeight: " + videoHeight);
            com.smart.base.m.c_2.n(videoWidth);
            com.smart.base.m.c_2.f(videoHeight);
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            // NAL 头中的类型字段
            byte spsType = (byte) ((spsData[4] & 0x7e) >> 1);
            byte ppsType = (byte) ((ppsData[4] & 0x7e) >> 1);
            int rotation = 1;
            YSLog.i("nativeOnVideoStreamChanged spsType: " + (int) spsType + "" + (int) ppsType);
            boolean mimeChanged = false;
            if (spsType == H265_VPS_TAG && ppsType == H265_SPS_TAG) {
                // H265: VPS 与 SPS 合并为一个参数集
                sps = new byte[spsData.length + ppsData.length];
                // For H.265, sps becomes the VPS bytes immediately followed by the SPS bytes.
                System.arraycopy(spsData, 0, sps, 0, spsData.length);
                System.arraycopy(ppsData, 0, sps, spsData.length, ppsData.length);
                sDecodeMimeType = "";
                pps = null;
                if (baseInfo != null) {
                    baseInfo.A("H265HardDecode");
                }
            } else {
                sps = h_2.a(spsData);
                pps = h_2.a(ppsData);
                sDecodeMimeType = "";
                if (baseInfo != null) {
                    baseInfo.A("H264HardDecode");
                }
            }
            // The decode-type switch is reported as successful here and cleared; a disconnect
            // reports it as failed instead.
            if (isChangeVideoDecodeType) {
                h.g_2.a(baseInfo, true);
                isChangeVideoDecodeType = false;
            }
            // mimeChanged becomes true only when an earlier non-empty type existed and differs
            // from the new one. The first call records the type without marking a change, and
            // internalListener is told of each new value.
            if (!sDecodeMimeType.equals(mLastDecodeMimeType)) {
                mimeChanged = !TextUtils.isEmpty(mLastDecodeMimeType);
                mLastDecodeMimeType = sDecodeMimeType;
                if (internalListener != null) {
                    internalListener.b(mLastDecodeMimeType);
                }
            }
            ArrayList<byte[]> csdList = new ArrayList<>(2);
            // The format receives the raw input buffers, not the sps and pps fields built above.
            csdList.add(spsData);
            csdList.add(ppsData);
            com.smart.base.m.c_2.i(videoWidth + "" + videoHeight);
            h_2.e(videoWidth);
            h_2.c(videoHeight);
            setTcpVideoFormat(j.d_2.a_2.a(sDecodeMimeType, videoWidth, videoHeight, 0.0F, csdList));
            // Posts the new size as PLAY_RESOLUTION_CHANGED so mListener hears of it on
            // mHandlerThread.
            if (mEventHandler != null) {
                Message message = mEventHandler.obtainMessage();
                message.what = PLAY_RESOLUTION_CHANGED;
                message.arg1 = videoWidth;
                message.arg2 = videoHeight;
                mEventHandler.sendMessage(message);
            }
            if (videoWidth <= videoHeight) {
                // Portrait or square sizes take their rotation from h_2.l(), and landscape sizes
                // keep 1: 720x1280 uses h_2.l(), while 1280x720 uses 1.
                rotation = h_2.l();
            }
            if (mOnVideoStreamChangedListener != null) {
                YSLog.d(20, "nativeOnVideoStreamChanged videoWidth: " + videoWidth + ", videoHeight: " + videoHeight);
                mOnVideoStreamChangedListener.a(this, rotation);
            }
            if (mOnVideoStreamChangedListener != null) {
                mOnVideoStreamChangedListener.a(this, videoWidth, videoHeight, mimeChanged);
            }
            return;
        }
        YSLog.i(TAG, "" + mId + ", onVideoStreamChanged, videoWidth(" + videoWidth + ") or videoHeight("
                + videoHeight + ") invalid");
    }

    private void onGameScreenshotsNative(byte[] name, byte[] data) {
        if (mListener != null) {
            // The name bytes are decoded with the platform default charset, which is UTF-8 on
            // Android.
            mListener.a(new String(name), data);
        }
    }

    private static final float INIT_VALUE_FLOAT = 0.0f;
    private static final float BASE_ONOUTPUTBRIGHT = 1000000.0f;

    private static final int PLAY_RESOLUTION_CHANGED = 999;
    private static final int KEY_BACK = 158;
    private static final int KEY_HOME = 172;
    private static final int KEY_MENU = 139;

    /**
     * Static, so one instance is shared by every YSDataSource. setPlayParams creates it when it is
     * missing, and release of any instance discards it.
     */
    private static i_2 ysNetworkCheck = null;


    private static final int[] samplingFreq = {};

    private static final int DS_EVENT_ON_RECONNECTING = 1;
    private static final int DS_EVENT_ON_CONNECTED = 2;
    private static final int DS_EVENT_ON_DISCONNECTED = 3;
    private static final int DS_EVENT_ON_PLAY_RES = 4;

    private static final int DS_EVENT_ON_OFFER_RES = 5;
    private static final int DS_EVENT_ON_ANSWER_RES = 6;
    private static final int DS_EVENT_ON_CANDIDATE_REQ = 7;
    private static final int DS_EVENT_ON_APP_RES = 8;
    // DS_EVENT_ON_AVCONF_RES、DS_EVENT_ON_AVPLAY_RES 废弃不用了
    private static final int DS_EVENT_ON_AVCONF_RES = 9;
    private static final int DS_EVENT_ON_AVPLAY_RES = 10;

    private static final int DS_EVENT_ON_ONSENSOR = 11;

    private static final int DS_EVENT_ON_MIC = 12;
    private static final int DS_EVENT_ON_CAMERA = 13;
    private static final int DS_EVENT_ON_SCREEN_STATUS = 14;
    private static final int DS_EVENT_ON_TRANSDATA_REQ = 15;
    private static final int DS_EVENT_ON_TRANSDATA_RES = 16;
    private static final int DS_EVENT_ON_COPYOUT = 18;
    private static final int DS_EVENT_ON_APP_EVENT = 19;
    private static final int DS_EVENT_ON_OUT_CLOUD_NOTIFY = 20;
    private static final int DS_EVENT_ON_CANDIDATE_RES = 21;
    private static final int DS_EVENT_ON_DELAY_RES = 22;

    private static final int YS_ACTION_DOWN = 0;
    private static final int YS_ACTION_UP = 1;
    private static final int YS_ACTION_MOVE = 2;
    private static final int YS_ACTION_CANCEL = 3;
    private static final int YS_ACTION_ROLLER = 4;

    /**
     * A zero-length array used only as the monitor that serialises native calls on this object.
     */
    private byte[] lock = new byte[0];

    private c_2 mObserver = null;

    @Deprecated
    public void setControlSdkInformation() {

    }

    public int setLoginParams(final String aAddr, final int aPort, int playType, final String devicesId,
                              final int type, final String token, final String uid, final String jsonstr, final int aDisconnectTime,
                              final int aReconnect, final String fecJsonstr, final int num) {
        int ret;
        synchronized (lock) {
            String mAddr = aAddr;
            int mPort = aPort;
            // The override applies only when both specificControlIp and a positive specificPort
            // are set.
            if (specificControlIp != null && specificPort > 0) {
                mAddr = specificControlIp;
                mPort = specificPort;
            }

            if (ysNetworkCheck != null) {
                ysNetworkCheck.a(mAddr + ":" + mPort);
            }
            com.smart.base.m.c_2.a(uid, token, mAddr, mPort, devicesId, type);
            String connet_str = "";

            if (playType == 1) {
                connet_str = "" + mAddr + ":" + mPort;
            } else {
                connet_str = "" + mAddr + ":" + mPort;
            }
            ret = native_set_connect_params(connet_str, uid, token, fecJsonstr, jsonstr, aDisconnectTime, aReconnect, num);
        }
        return ret;
    }

    public int setPlayParams(final int videoCodec, final int fps, final int videoWidth,
                             final int videoHeight, final int keyFrame, final int bitRate, final String token, final String connectId) {
        synchronized (lock) {
            // keyFrame goes to native in its speed position. The result of
            // native_set_stream_params is returned directly.
            Log.d(TAG, "set_PlayParams extraData : " + connectId);
            return native_set_stream_params(videoCodec, fps, videoWidth,
                    videoHeight, keyFrame, bitRate, token, connectId);
        }
    }

    @Override
    @Deprecated
    public int currentControlMode() {
        return -1;
    }

    @Override
    public int sendAudioHead(final int pcm_codec_id, final int sampleRate, final int channelCount) {
        synchronized (lock) {
            // Passes the microphone codec, rate and channel count to native and returns its
            // result.
            return native_write_mic_head(pcm_codec_id, sampleRate, channelCount);
        }
    }


    @Override
    public int sendAudio(final int flag, final byte[] data) {
        synchronized (lock) {
            return native_write_mic_data(data);
        }
    }

    @Override
    public int sendVideoHead(final int codec_id, final int sampleRate, final int channelCount,
                             final byte[] spsData, final byte[] ppsData) {
        synchronized (lock) {
            // Both arrays must be non-null. Native receives a single buffer of sps followed by
            // pps, so a 20-byte sps and an 8-byte pps give 28 bytes.
            final byte[] videoHeadData = new byte[spsData.length + ppsData.length];
            System.arraycopy(spsData, 0, videoHeadData, 0, spsData.length);
            System.arraycopy(ppsData, 0, videoHeadData, spsData.length, ppsData.length);
            return native_write_camera_head(codec_id, sampleRate, channelCount, videoHeadData);
        }
    }

    @Override
    public int sendVideo(final int flag, final byte[] data) {
        synchronized (lock) {
            return native_write_camera_data(data);
        }
    }

    @Override
    public int screenSharing(int avtemplate) {
        synchronized (lock) {
            // The native result of native_av_play is returned without change.
            int tmpRet = native_av_play(avtemplate);
            return tmpRet;
        }
    }

    @Override
    protected void stop() {
        synchronized (lock) {
            // started is cleared first so reStart refuses afterwards with -3. The order is: clear
            // handlers, stop native, cancel timers, quit the thread, then drop queued events. The
            // thread is created only in the constructor, so a stopped object gets no new timer
            // handler.
            started = false;
            YSLog.ex("hard decode stop stack: ", new Exception("stop track"));
            if (mMainHandler != null) {
                mMainHandler.removeMessages(MAIN_HANDLER_CREATE_WEBRTC_CLIENT);
                mMainHandler = null;
            }
            if (mTimeOutHandler != null) {
                mTimeOutHandler.removeCallbacksAndMessages(null);
                mTimeOutHandler = null;
            }
            native_stop();
            if (mBackgroundCountDownTimer != null) {
                mBackgroundCountDownTimer.cancel();
                mBackgroundCountDownTimer = null;
            }

            if (mForeGroundCountDownTimer != null) {
                mForeGroundCountDownTimer.cancel();
                mForeGroundCountDownTimer = null;
            }
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
            if (this.mEventHandler != null) {
                this.mEventHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 获取该会话对象内部ID，是从C++层传递过来的
     */
    @Override
    public int getId() {
        synchronized (lock) {
            // Reads the id from native on every call instead of using a cached Java value.
            return native_get_id();
        }
    }

    @Override
    public int screenCast(int avtemplate) {
        // Sends the template through native_AVTransReq, the same native call used by aAVTransReq.
        return native_AVTransReq(avtemplate);
    }

    @Override
    public int sendControlGrant(boolean isGranted) {
        synchronized (lock) {
            return nativeSendControlGrant(isGranted);
        }
    }

    @Override
    public int aAVTransReq(int opt) {
        synchronized (lock) {
            return native_AVTransReq(opt);
        }
    }

    @Override
    public int writeSensor(int sensor_type, float val1, float val2, float val3){
        // Passes the sensor type and three values to native and returns its result.
        return native_write_sensor(sensor_type, val1, val2, val3);
    }

    @Override
    public void setReconnectable(boolean enable) {
        synchronized (lock) {
            // The enable flag goes straight to native; no Java-side state changes.
            native_set_reconnect(enable);
        }
    }

    @Override
    public int sendInputLocation(final float latitude,
                                 final float latitude_direction, float longitude, final float longitude_direction,
                                 final float accuracy, final float altitude, final float altitude_accuracy,
                                 final float heading, final String location) {
        synchronized (lock) {
            // heading goes to native as the rotate angle, and the location string is not sent.
            return native_write_location(latitude, latitude_direction, longitude,
                    longitude_direction, accuracy, altitude, altitude_accuracy,
                    heading);
        }
    }

    @Override
    protected void release() {
        // The base class is released first, then the shared network check, then the native object
        // under lock.
        super.release();
        if (null != ysNetworkCheck) {
            ysNetworkCheck.d();
            ysNetworkCheck = null;
        }
        synchronized (lock) {
            native_release();
        }
    }

    @Override
    @Deprecated
    public void setGateWayControlInfo(final String ip, final int port) {
    }

    @Override
    public int reStart() {
        synchronized (lock) {
            int ret;
            // Only a started session restarts: native_stop then native_start run without resetting
            // timers or reconnect records. Before start, or after stop, the result is -3.
            if (started) {
                started = true;
                native_stop();
                ret = native_start();
            } else {
                ret = -3;
            }
            return ret;
        }
    }

}

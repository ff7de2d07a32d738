package com.elreno.video.rtc;

import core.ApiServiceLocator;
import core.EventBus;

import com.elreno.cloud.R;
import app.network.CloudApiService;
import config.AppConfig;
import json.GsonHolder;

import app.dialog.ConfirmDialogFragment;
import dialog.DeviceInfoDialog;
import dialog.DeviceMenuDialog;

import event.DeviceEvent;

import session.ConnectionListener;
import session.Heartbeat;
import session.StatsReporter;

import signaling.JoinResult;
import signaling.RoomClient;
import signaling.RoomListener;

import util.DensityUtils;
import util.LogUtil;
import util.RxSchedulers;
import util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.elreno.video.MobileActivity;
import com.elreno.video.VideoBActivity;
import com.elreno.cloud.model.DeviceModel;
import com.elreno.video.model.RtcParams;
import com.elreno.video.model.TraceId;
import com.elreno.video.widget.ControlRender;
import com.elreno.video.widget.FloatTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsReport;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

@Route(path = "/video/rtc_mobile")
public class CallActivity extends AppCompatActivity implements RoomListener, PeerClient.Listener, View.OnClickListener, ConnectionListener, DeviceMenuDialog.Listener {
    private RoomClient roomClient;
    private PeerClient peerClient;
    private PeerHandler peerHandler;

    String logTag = "CallActivityTAG";
    private JoinResult joinResult;
    private PeerClient.Options rtcConfig;
    private int screenWidth;
    private int screenHeight;
    private SurfaceViewRenderer videoRenderer;
    private VideoFileRenderer fileRenderer;
    private final FrameForwarder sinkProxy = new FrameForwarder();
    private final List<VideoSink> sinks = new ArrayList<>();
    boolean controlsVisible = true;
    boolean isFirstFrame = true;
    String deviceId;
    private AudioRouter audioManager;
    FrameLayout loadingLayout;
    FloatTextView speedView;
    Heartbeat heartbeat;
    public static String serverUrl = "rtc";
    public static String devServerUrl = "rtc-dev";
    boolean isFirstJoin = true;
    String traceId = "";

    TextView statusText;
    String[] statusMessages = {"正在获取云手机数据","正在连接云手机","连接成功，正在进入云手机","进入成功，正在加载云手机画面"};
    Context context;
    boolean isQishuoDevice;
    DeviceModel device;


    /**
     * onLeft runs only when the disconnect request succeeds. Errors and completion are ignored, so
     * a failed request never runs it.
     */
    public void leaveRoom(Runnable onLeft){
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .disconnect(deviceId).observeOn(RxSchedulers.main())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        if(onLeft!=null){
                            onLeft.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onBackPressed(){
        confirmExit();
    }
    /**
     * If the dialog cannot be shown, the screen closes straight away rather than staying open with
     * no way to confirm.
     */
    void confirmExit(){
        ConfirmDialogFragment dialog = new ConfirmDialogFragment(getString(R.string.exit_confirm), new ConfirmDialogFragment.OnActionListener() {
            @Override
            public void onAction() {
                finish();
            }
        }, R.color.dialog_confirm);

        if(!dialog.tryShow(this)){
            finish();
        }
    }
    int retryCount = 0;
    /**
     * The peer connection must exist before any offer, answer or candidate is applied. The
     * initiator creates an offer. Otherwise the remote offer is set before createAnswer, and the
     * candidates that came with the join result are added after it.
     */
    private void handleJoinResult(final JoinResult result) {
        joinResult = result;

        VideoCapturer videoCapturer = null;
        if (rtcConfig.videoCallEnabled) {
            videoCapturer = createCamera();
        }
        peerClient.createPeerConnection( null, sinks, videoCapturer, joinResult);
        if (joinResult.isInitiator) {
            peerClient.createOffer();
        } else {
            final SessionDescription sdp = result.offerSdp;
            if (sdp != null) {
                peerClient.setRemoteDescription(sdp);
                peerClient.createAnswer();
            }
            if (result.iceCandidates != null) {
                for (final IceCandidate candidate : result.iceCandidates) {
                    peerClient.addRemoteIceCandidate(candidate);
                }
            }
        }
    }

    @Override
    public void setControlsVisible(final boolean visible) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controlsVisible = visible;
            }
        });
    }

    /**
     * Locally created descriptions go out as an offer or an answer depending on the role from the
     * join result. The bitrate cap is applied only when videoMaxBitrate is positive.
     */
    @Override
    public void onSdpReceived(final SessionDescription sdp) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerHandler != null) {
                    if (joinResult.isInitiator) {
                        peerHandler.sendOffer(sdp);
                    } else {
                        peerHandler.sendAnswer(sdp);
                    }
                }
                if (rtcConfig.videoMaxBitrate > 0) {
                    peerClient.setVideoMaxBitrate(rtcConfig.videoMaxBitrate);
                }
            }
        });
    }

    @Override
    public void onStatsReport(final RTCStatsReport reports) {
        StatsReporter.Companion.get().report(reports, deviceSn);
    }

    @Override
    public void onRenderStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onRemoteVideoStateChanged(boolean on) {

    }

    @Override
    public void onIceCandidate(final IceCandidate iceCandidate) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerHandler != null) {
                    peerHandler.sendIceCandidate(iceCandidate,isQishuoDevice);
                }
            }
        });

    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] iceCandidates) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerHandler != null) {
                    peerHandler.removeIceCandidates(iceCandidates);
                }
            }
        });
    }

    @Override
    public void onIceConnected() {
        LogUtil.log(logTag, "onIceConnected");
    }

    @Override
    public void onIceDisconnected() {
        LogUtil.log("onIceConnected", "onIceDisconnected");
    }

    @Override
    public void onConnected() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPeerConnected();
            }
        });

    }

    /**
     * Ignores a connect that arrives after release. Stats are requested every 1000 ms, and each
     * report reaches onStatsReport.
     */
    private void onPeerConnected() {
        if (peerClient == null) {
            return;
        }
        reportStep(3);
        peerClient.enableStatsEvents( true, 1000);
        hideLoading();

    }

    @Override
    public void onPeerDisconnected() {
        Log.w(logTag, "Peer disconnected");
    }

    /**
     * Prefers the first front-facing camera that yields a capturer, then falls back to the others.
     * Returns null when none can be created.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        String[] deviceNames = enumerator.getDeviceNames();
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    private VideoCapturer createCamera() {
        return createCameraCapturer(new Camera2Enumerator(this));
    }

    @Override
    public void onError(String msg) {
        Log.e(logTag, msg);
    }

    private void onAudioDeviceChanged(final AudioRouter.Device selectedDevice, final Set<AudioRouter.Device> availableDevices) {
    }

    @Override
    public void onLog(String msg) {
        Log.d(logTag, msg);
    }

    // Shows the current transfer rate and colours the badge by speed
    @Override
    public void onSpeedChanged(float speed) {
        float kbSpeed = speed / 1024.0F;
        float mbSpeed = kbSpeed / 1024.0F;
        DecimalFormat format = new DecimalFormat("0.0");
        boolean useMb = mbSpeed > 1.0F;
        speedView.setText(format.format(useMb ? mbSpeed : kbSpeed) + (useMb ? "\nmb/s" : "\nkb/s"));
        if (kbSpeed > 300.0F) {
            speedView.setBackgroundResource(R.drawable.speed_fast);
            speedView.setTextColor(-7475912);
        } else if (kbSpeed > 200.0F) {
            speedView.setBackgroundResource(R.drawable.speed_good);
            speedView.setTextColor(-8960);
        } else if (kbSpeed > 100.0F) {
            speedView.setBackgroundResource(R.drawable.speed_medium);
            speedView.setTextColor(-556268);
        } else if (kbSpeed > 0.0F) {
            speedView.setBackgroundResource(R.drawable.speed_slow);
            speedView.setTextColor(-51192);
        }
    }


    /**
     * Loads the device model once deviceSn is unknown. Its device type drives the server choice in
     * startCall, and isShowButton decides whether the key buttons start hidden.
     */
    void fetchDeviceInfo(){
        showLoading();
        callRequest = ApiServiceLocator.INSTANCE.create(CloudApiService.class).getDeviceInfo(deviceId, 2).observeOn(RxSchedulers.main())
                .subscribeWith(new DisposableObserver<DeviceModel>() {
                    @Override
                    public void onNext(DeviceModel device) {
                        CallActivity.this.device = device;
                        CallActivity.this.deviceSn = device.getDeviceSn();
                        isQishuoDevice = CallActivity.this.device.isQishuo();
                        startCall();
                        updateControls(!device.isShowButton());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.INSTANCE.show(CallActivity.this, e.getMessage());
                        CallActivity.this.finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    boolean started;
    Disposable callRequest;

    /**
     * Runs at most once until releaseResources clears started, so repeated onResume or
     * fetchDeviceInfo calls don't open a second session. The peer connection objects are built
     * before any network call, because startSession and the signaling callbacks rely on
     * peerHandler and peerClient already existing.
     */
    void startCall(){
        if(started){
            return;
        }
        Log.d(logTag, "start");
        isFirstFrame = true;
        this.started = true;
        showLoading();
        initPeerConnection();
        callRequest = ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .requestTraceId().observeOn(RxSchedulers.main())
                .flatMap((result) -> {
                    return fetchRtcParams(result);
                }).observeOn(RxSchedulers.main()).subscribeWith(new DisposableObserver<RtcParams>() {
            @Override
            public void onNext(RtcParams o) {
                // An is_initiator value of "true" means the device is already held by another
                // connection, so this screen closes instead of joining.
                if("true".equals(o.is_initiator())) {
                    ToastUtil.INSTANCE.show(CallActivity.this, "该设备已被连接");
                    CallActivity.this.finish();
                } else {
                    Log.d(logTag,"willjoinroom");
                    reportStep(2);
                    // The signaling server is chosen by device type: serverUrl for Qishuo devices,
                    // devServerUrl otherwise.
                    CallActivity.this.roomClient = new RoomClient(isQishuoDevice? serverUrl:devServerUrl, o.getRoom_id(), false, null);
                    startSession(GsonHolder.getInstance().getGson().toJson(o));
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.INSTANCE.show(CallActivity.this, e.getMessage());
                CallActivity.this.finish();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * When hidden is true, the back, home and recent buttons are hidden. Otherwise they are shown.
     */
    void updateControls(boolean hidden){
        findViewById(R.id.btn_back).setVisibility(hidden?View.GONE:View.VISIBLE);
        findViewById(R.id.btn_home).setVisibility(hidden?View.GONE:View.VISIBLE);
        findViewById(R.id.btn_recent).setVisibility(hidden?View.GONE:View.VISIBLE);
    }
    @Override
    public void onOpenVideo(String deviceId, int formType) {
        VideoBActivity.startByType(this,deviceId,formType);
    }

    private void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).centerCrop().into(coverImage);
    }

    private void hideLoading(){
        this.loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }
    void startSession(String json){
        peerHandler.start(this.roomClient, json);
        this.audioManager = AudioRouter.create(getApplicationContext());
        this.audioManager.setDefaultDevice(AudioRouter.Device.SPEAKER_PHONE);
        this.audioManager.setListener(new AudioRouter.Listener() {
            @Override
            public void onAudioDeviceChanged(AudioRouter.Device newDevice, Set<AudioRouter.Device> supportedDevices){
                CallActivity.this.onAudioDeviceChanged(newDevice,supportedDevices);
            }
        });
    }

    /**
     * Stores the trace id for later step reports and chains the RTC params request. A null trace
     * id is sent as an empty string.
     */
    private Observable<RtcParams> fetchRtcParams(TraceId response)throws Throwable{
        if(response.getTraceId() == null){
            ToastUtil.INSTANCE.show(context, "网络错误");
        }
        this.traceId = response.getTraceId();
        reportStep(1);
        return ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .getRtcParams(deviceId, traceId ==null?"":traceId);
    }
    /**
     * Tears down the local session first, then asks the server to disconnect and retries only from
     * that call's success callback. At most three retries run before a toast is shown; onResume
     * resets the counter. isFirstJoin becomes false, so later step reports send is_first as "2".
     */
    @Override
    public void onDisconnectRetry() {
        this.runOnUiThread(new Runnable() {

            private void retryJoin(){
                if(retryCount<3){
                    retryCount ++;
                    isFirstJoin = false;

                    CallActivity.this.startCall();
                }
                else {
                    ToastUtil.INSTANCE.show(CallActivity.this.context, "该设备已被别人连接");
                }
            }

            @Override
            public void run() {
                releaseResources();
                CallActivity.this.leaveRoom(() -> retryJoin());
            }
        });
    }

    @Override
    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerClient == null) {
                    return;
                }
                Log.e("onICE", "Received ICE candidate");
                peerClient.addRemoteIceCandidate(iceCandidate);
            }
        });

    }

    /**
     * Applies the remote description, and creates an answer in reply only when this side is not
     * the initiator.
     */
    @Override
    public void onAnswerReceived(SessionDescription answerSdp) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerClient == null) {
                    return;
                }
                peerClient.setRemoteDescription(answerSdp);
                if (!joinResult.isInitiator) {
                    peerClient.createAnswer();
                }
            }
        });
    }

    @Override
    public void onRemoteIceRemoved(IceCandidate[] iceCandidate) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("onICE", "Received ICE candidate remove");
                if (peerClient == null) {
                    return;
                }
                peerClient.removeRemoteIceCandidates(iceCandidate);
            }
        });

    }

    @Override
    public void onRoomLeft() {
        reportCallEnd();
    }

    void reportCallEnd(){
        Map<String, String> params = new HashMap<>();
        params.put("d_id", deviceId);
        params.put("type", "1");
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .reportCallEnd(params).observeOn(RxSchedulers.main()).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onJoinResult(JoinResult result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleJoinResult(result);
            }
        });

    }


    /**
     * Returns false without a peer client, so the touch is not consumed. Otherwise it is mapped
     * with the computed surface size and sent over the data channel.
     */
    private boolean onControlTouch(MotionEvent event) {
        if(peerClient!=null){
            InputInjector.injectTouch(event,peerClient.dataChannel, screenWidth,screenHeight, controlsVisible);
            return true;
        }
        else{
            return false;
        }

    }


    private boolean onBackKeyTouch(View view, MotionEvent event) {

        dispatchKey(KeyEvent.KEYCODE_BACK, event);
        return true;
    }

    private boolean onHomeKeyTouch(View view, MotionEvent event) {
        dispatchKey(KeyEvent.KEYCODE_HOME, event);
        return true;
    }

    private boolean onRecentKeyTouch(View view, MotionEvent event) {
        dispatchKey(KeyEvent.KEYCODE_APP_SWITCH, event);
        return true;
    }

    /**
     * Forwards decoded remote frames to the current sink. Both methods are synchronized because
     * onFrame runs on a WebRTC thread while setSink is called from the UI thread; with no sink set
     * (after releaseResources), frames are dropped.
     */
    private class FrameForwarder implements VideoSink {
        private VideoSink sink;

        @Override
        public synchronized void onFrame(VideoFrame videoFrame) {
            if (sink == null) {
                return;
            }

            // Reports step 4 once per startCall, since startCall resets isFirstFrame to true
            // before each session.
            if(isFirstFrame){
                isFirstFrame = false;
                Log.d(logTag, "isFirst");
                reportStep(4);

            }
            sink.onFrame(videoFrame);
        }

        public synchronized void setSink(VideoSink videoSink) {
            this.sink = videoSink;
        }
    }

    /**
     * Clears started so a later startCall (retry or onResume) can run again, and cancels a request
     * still on its way to the call, so its answer can't start a session here. The sink is detached
     * first so no frame reaches the renderer while it is being released. peerHandler and
     * peerClient are nulled so the callbacks that check them for null become no-ops.
     */
    private void releaseResources() {
        started = false;
        RxSchedulers.dispose(callRequest);
        sinkProxy.setSink(null);
        if(peerHandler!=null){
            peerHandler.release();
            peerHandler = null;
        }
        if (fileRenderer != null) {
            fileRenderer.release();
            fileRenderer = null;
        }
        // The renderer view is released but kept, because initPeerConnection initializes the same
        // view again on the next start.
        if (videoRenderer != null) {
            videoRenderer.release();
        }
        if (peerClient != null) {
            peerClient.dispose();
            peerClient = null;
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
    }

    /**
     * Steps used here are 1 (trace id received), 2 (RTC params received), 3 (peer connected), 4
     * (first frame) and 5 (stopped). The label index is currentStep - 1, so step 2 shows the
     * second message. The view update runs on the UI thread because callers include WebRTC
     * threads. The statistics request is posted from the calling thread.
     */
    void reportStep(int currentStep) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentStep <= statusMessages.length) {
                    statusText.setText(statusMessages[currentStep - 1]);
                }
            }
        });
        Log.d("reportTime", currentStep + "");
        Map<String, String> params = new HashMap<>();
        params.put("device_sn", deviceSn);
        params.put("source_type", "3");
        params.put("handle_time", System.currentTimeMillis() + "");
        params.put("trace_id", traceId);
        params.put("time_type", currentStep + "");
        params.put("is_first", isFirstJoin ? "1" : "2");
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .postToDynamicUrl(AppConfig.getBaseUrl() + "api/reportStatisticalTimeData", params)
                .observeOn(RxSchedulers.main()).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    EglBase eglBase;

    /**
     * Called on every startCall, so the sink list is cleared before adding the forwarder to avoid
     * registering it twice. The renderer then receives frames only through sinkProxy.
     */
    void initPeerConnection() {
        eglBase = EglBase.create();

        videoRenderer.init(eglBase.getEglBaseContext(), null);

        sinks.clear();
        sinks.add(sinkProxy);

        videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        videoRenderer.setEnableHardwareScaler(false /* enabled */);

        sinkProxy.setSink(videoRenderer);

        PeerClient.CaptureConfig captureConfig = new PeerClient.CaptureConfig(true, -1, -1, "", false, 0);
        rtcConfig = new PeerClient.Options(
                true, false, false, 720, 1280, 0, 0,
                "H264 High", true, true,  0, "OPUS", false,
                false, false, false, false, false,  false, false, true, captureConfig
        );

        peerHandler = new PeerHandler(this);

        peerClient = new PeerClient(this.getApplicationContext(), this.eglBase, rtcConfig,  this);

        final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        peerClient.createPeerConnectionFactory(options);
    }

    ImageView coverImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The computed surface size sets the renderer's size and is also the coordinate space for
        // touch injection.
        final int[] size = MobileActivity.computeSurfaceSize(this);

        screenWidth = size[0];
        screenHeight = size[1];

        context = this;


        videoRenderer = findViewById(R.id.video_renderer);
        videoRenderer.getLayoutParams().height = screenHeight;
        videoRenderer.getLayoutParams().width = screenWidth;
        ControlRender clickableSurfaceViewRenderer = findViewById(R.id.control_render);
        clickableSurfaceViewRenderer.getLayoutParams().height = screenHeight;
        clickableSurfaceViewRenderer.getLayoutParams().width = screenWidth;
        // Touches on the control overlay are forwarded to the remote device instead of being
        // handled locally.
        clickableSurfaceViewRenderer.setTouchInterceptor((motionEvent) ->{
            return onControlTouch(motionEvent);
        });
        findViewById(R.id.btn_back).setOnTouchListener(
                (View view, MotionEvent motionEvent)-> onBackKeyTouch(view, motionEvent)
        );
        findViewById(R.id.btn_home).setOnTouchListener(
                (View view, MotionEvent motionEvent)-> onHomeKeyTouch(view, motionEvent)
        );
        findViewById(R.id.btn_recent).setOnTouchListener(
                (View view, MotionEvent motionEvent)-> onRecentKeyTouch(view, motionEvent)
        );

        loadingLayout = findViewById(R.id.loading_layout);
        coverImage = findViewById(R.id.loading_image);
        speedView = findViewById(R.id.speed_view);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        speedView.setOnClickListener(this);
        statusText = findViewById(R.id.status_text);
        statusText.setText(statusMessages[0]);
        heartbeat = new Heartbeat(deviceId,this,this);
        isFirstJoin = true;
    }

    String deviceSn;
    void dispatchKey(int keyCode, MotionEvent event) {
        try {
            if (peerClient != null) {
                InputInjector.injectKey(keyCode, event, peerClient.dataChannel);
            }
        } catch (Exception ex) {
            // key injection failures are ignored
        }
    }

    /**
     * The retry budget is reset each time the screen returns. The device info is fetched first if
     * deviceSn is still unknown; otherwise the call restarts directly.
     */
    @Override
    protected void onResume(){
        super.onResume();
        this.retryCount = 0;
        if(TextUtils.isEmpty(deviceSn)){
            fetchDeviceInfo();
        }
        else{
            startCall();
        }
        // Device info is uploaded 500 ms after resume. It is skipped when DensityUtils returns no
        // text.
        speedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadDeviceInfo();
            }
        },500);
    }

    @Override
    public void onStart() {
        super.onStart();
        heartbeat.start();
        if (peerClient != null) {
            peerClient.startVideoSource();
        }
    }


    /**
     * The heartbeat stops and the room is left before local resources are released. Step 5 then
     * marks the end of the session.
     */
    @Override
    public void onStop(){
        super.onStop();
        heartbeat.stop();
        leaveRoom(null);
        releaseResources();
        reportStep(5);
    }

    DeviceMenuDialog menuDialog;
    /**
     * Reuses a single dialog instance and does nothing if it is already showing. The device model
     * is set only when the dialog is first created.
     */
    void showMenu() {

        if(menuDialog!=null && menuDialog.getDialog()!=null&& menuDialog.getDialog().isShowing()){
            return;
        }
        if(menuDialog==null){
            menuDialog = new DeviceMenuDialog(this);
            menuDialog.setDevice(device);
            menuDialog.setMode(1);
            menuDialog.setListener(this);

        }
        menuDialog.show(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if(viewId == R.id.speed_view){
            showMenu();
        }
        else if(viewId == R.id.menu_exit){
            menuDialog.dismiss();
            confirmExit();
        }
        else if(viewId == R.id.menu_release){
            menuDialog.dismiss();
            ConfirmDialogFragment dialog = new ConfirmDialogFragment(getString(R.string.release_confirm), new ConfirmDialogFragment.OnActionListener() {
                @Override
                public void onAction() {
                    CallActivity.this.finish();
                    EventBus.getInstance().post(new DeviceEvent(deviceId));
                }
            });
            dialog.tryShow(this);
        }
        else if(viewId == R.id.file_upload){
            menuDialog.dismiss();
            ARouter.getInstance().build("/file/upload")
                    .withString("deviceId", deviceId)
                    .navigation();
        }
        else if(viewId == R.id.menu_share){
            menuDialog.dismiss();
            new DeviceInfoDialog(deviceId).show(this);
        }
        else if(viewId == R.id.menu_gamepad){
            // The toggle's selected state is passed as hidden, so a selected toggle hides the key
            // buttons.
            updateControls(view.isSelected());
            menuDialog.dismiss();
        }
    }

    private void uploadDeviceInfo(){
        String info = DensityUtils.INSTANCE.getClipboardText(this);
        if(TextUtils.isEmpty(info)){
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("content",info);
        params.put("device_sn", deviceSn);
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .reportDeviceInfo(params)
                .observeOn(RxSchedulers.main())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }
}

package com.elreno.video;

import core.ApiServiceLocator;
import core.EventBus;

import app.network.CloudApiService;
import com.elreno.cloud.R;

import util.DensityUtils;
import util.RxSchedulers;
import util.ToastUtil;

import app.dialog.ConfirmDialogFragment;
import dialog.DeviceMenuDialog;
import dialog.DeviceInfoDialog;

import cloud.ApiCallback;
import cloud.DeviceControl;
import cloud.DeviceManager;

import control.DeviceController;

import ui.PermissionRequestDialog;

import json.GsonHolder;
import databinding.ActivityVideoBinding;
import com.bumptech.glide.Glide;
import event.DeviceEvent;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elreno.cloud.model.DeviceModel;
import com.elreno.cloud.model.DeviceType;
import com.elreno.video.model.PayCode;
import com.elreno.video.model.PlayInfo;
import com.elreno.video.model.ShareCode;
import com.yd.yunapp.gameboxlib.GamepadKey;
import com.yd.yunapp.gameboxlib.impl.model.GameQualityInfo;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Route(path = "/video/baidu_mobile")
public class VideoBActivity extends AppCompatActivity implements ApiCallback<String>, DeviceControl.Listener, View.OnClickListener, DeviceMenuDialog.Listener {
    private String logTag = "VideoBActivity";


    ActivityVideoBinding binding;

    ActivityResultLauncher<String[]> permissionLauncher;

    PermissionRequestDialog permissionDialog;

    final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    DeviceControl deviceControl;

    //请求的分辨率
    int resolution = 1;
    /**
     * Indexed by grade - 1. It is replaced by the fixed list whenever it is null or empty.
     */
    List<GameQualityInfo> qualityList;

    int gradeLevel = -1;

    DeviceMenuDialog menuDialog;

    PayCode payCode;
    String deviceId;

    String deviceSn;


    private DeviceController keyHelper;


    Handler handler;


    int shareIdentity;

    /**
     * Nothing is sent when the device info is empty. The response and any error are ignored.
     */
    private void reportDeviceInfo() {
        String content = DensityUtils.INSTANCE.getClipboardText(this);
        if (!TextUtils.isEmpty(content)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("content", content);
            map.put("device_sn", deviceSn);
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).reportDeviceInfo(map).compose(RxSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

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
    }

    private void showPermissionDialog() {
        // A new dialog is created only when none is showing, so repeated key presses do not stack
        // dialogs.
        if (permissionDialog == null || permissionDialog.getDialog() == null || !permissionDialog.getDialog().isShowing()) {
            // Initialize the permission request dialog
            permissionDialog = new PermissionRequestDialog(this::requestPermissions, 3);
            permissionDialog.show(this);
        }
    }

    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    private void hideLoading() {
        binding.loadingLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 绑定云设备
     */
    private void bindDevice(Object controller, int code) {
        // The result may arrive off the main thread, so binding is posted to the main-looper
        // handler. Every bind attempt drops keys queued for the previous device.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "codecode" + code);
                pendingKeys.clear();
                // Only code 1000 binds. Any other code leaves the loading cover visible and sends
                // no start message.
                if (1000 == code) {
                    deviceControl = (DeviceControl) controller;
                    deviceControl.setSensorListener(new DeviceControl.SensorListener() {
                        @Override
                        public void onSensor(int key, int state) {
                            Log.d(logTag, "onSensorSamper = " + key + "  state = " + state);
                            if (state == 1) {
                                // 这些按键需要相机和录音权限
                                if (key == 212 || key == 199 || key == 211) {
                                    if (hasPermissions(permissions)) {
                                        keyHelper.sendKey(key, state);
                                    } else {
                                        pendingKeys.add(key);
                                        showPermissionDialog();
                                    }

                                } else {
                                    keyHelper.sendKey(key, state);
                                }
                            } else {
                                keyHelper.sendKey(key, state);
                            }
                        }
                    });
                    keyHelper.bind(deviceControl);
                    handler.sendEmptyMessage(1);
                }

            }
        });


    }


    private void requestPermissions() {
        permissionLauncher.launch(permissions);
    }


    ArrayList<Integer> pendingKeys = new ArrayList<>();

    /**
     * The queued keys are replayed as presses only when every requested permission was granted. An
     * empty result map counts as granted.
     */
    private void onPermissionResult(Map result) {
        Set<String> set = result.keySet();
        boolean isSuccess = true;
        for (String permission : set
        ) {
            if (!(boolean) result.get(permission)) {
                isSuccess = false;
            }
        }
        if (isSuccess) {
            for (Integer key : pendingKeys
            ) {
                keyHelper.sendKey(key, 1);
            }
        }
    }


    /**
     * Types 2 and 3 both open the RTC screen. The calling activity is finished even when no type
     * matches.
     */
    public static void startByType(Activity activity, String deviceId, int formType) {
        if (formType == 1) {
            ARouter.getInstance().build("/video/mobile").withString("deviceId", deviceId).navigation();
        } else if (formType == 2) {
            startRtc(deviceId);
        } else if (formType == 3) {
            startRtc(deviceId);
        } else if (formType == DeviceType.Companion.getTYPE_BAIDU()) {
            ARouter.getInstance().build("/video/baidu_mobile").withString("deviceId", deviceId).navigation();
        }
        activity.finish();

    }

    private static void startRtc(String deviceId) {
        ARouter.getInstance().build("/video/rtc_mobile").withString("deviceId", deviceId).navigation();
    }


    private void setGradeLevel(int grade) {

        try {
            if (isFinishing()) {
                return;
            }
            resolution = grade;
            if (menuDialog != null) {
                menuDialog.selectedGrade = grade;

            }
            if (qualityList == null || qualityList.size() == 0) {
                //如果没有获取到支持的分辨率，则自己写死
                initQualityList();
            }


            // Grades are 1-based. Grade 1 picks the first entry (3000) and grade 4 the last (300)
            // of the fallback list. A grade outside 1..size, or a null deviceControl, throws and
            // is swallowed by the catch below, so nothing changes.
            GameQualityInfo info = qualityList.get(grade - 1);
            Log.d("setSelectGradeLevel", "" + gradeLevel);
            deviceControl.setQuality(info);
        } catch (Exception e) {

        }

    }

    private void confirmExit() {
        ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment(getString(R.string.exit_confirm), new ConfirmDialogFragment.OnActionListener() {
            @Override
            public void onAction() {
                finish();
            }
        }, R.color.dialog_confirm);
        // If the dialog cannot be shown, back still exits directly.
        if (!confirmDialog.tryShow(this)) {
            finish();
        }
    }

    private void showLoadingImage() {
        binding.loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).centerCrop().into(binding.loadingImage);
    }

    @Override
    public void onSettingsChanged(boolean enabled) {
        pingEnabled = enabled;

    }


    void applyDevice() {
        Log.d(logTag, "willapply");
        DeviceManager.getInstance(this).applyDevice(GsonHolder.getInstance().getGson().toJson(payCode), (controller, code) -> {
            bindDevice(controller, code);
        });

    }

    @Override
    public void onPlayInfo(String info) {

        // pingEnabled follows onSharingChanged. While it is off the latency badge is blanked, and
        // the info string is not parsed.
        if (!pingEnabled) {
            binding.rttText.setText("");
            binding.rttText.setBackgroundResource(R.drawable.bg_rtt_none);
        } else {
            PlayInfo p = GsonHolder.getInstance().getGson().fromJson(info, PlayInfo.class);
            showRtt(p.getRtt());
        }


    }

    DeviceModel deviceModel;

    /**
     * Start of the chain: device → share or pay code → applyDevice → bindDevice → handler message
     * 1 → initDeviceControl → onApiResult.
     */
    void loadDevice() {//加载设备

        showLoadingImage();

        ApiServiceLocator.INSTANCE.create(CloudApiService.class).getDeviceInfo(deviceId, 2).compose(RxSchedulers.mainThread()).subscribe(new DisposableObserver<DeviceModel>() {
            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtil.INSTANCE.show(VideoBActivity.this, e.getMessage());
            }

            @Override
            public void onNext(DeviceModel it) {
                deviceModel = it;

                deviceSn = it.getDeviceSn();
                shareIdentity = it.getShareIdentity();
                resolution = it.getResolution();
                // When isShowButton is false, the key bar and dot button are hidden and only the
                // toggle is shown.
                setControlVisibility(!it.isShowButton());
                loadShareCode();
            }

            @Override
            public void onComplete() {

            }


        });

    }

    void initQualityList() {

        qualityList = new ArrayList<>();

        // Entries run from the highest first value to the lowest, because the grade maps to list
        // index grade - 1. Reordering them changes what every quality button selects.
        qualityList.add(new GameQualityInfo(3000, 720, 1280));

        qualityList.add(new GameQualityInfo(1500, 720, 1280));

        qualityList.add(new GameQualityInfo(500, 720, 1280));

        qualityList.add(new GameQualityInfo(300, 720, 1280));


    }

    @Override
    public boolean onTimeout(int type, long time) {
        Log.d("timeout", "true");

        return true;
    }

    void loadShareCode() {
        // Identity 0 asks for the device's own pay code, anything else asks for a share code
        // first. On a share-code error the identity is reset to 0 and the method re-enters, which
        // falls through to loadPayCode.
        if (shareIdentity == 0) {
            loadPayCode();
        } else {
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).getShareCode(deviceId, shareType).compose(RxSchedulers.mainThread()).subscribe(new DisposableObserver<ShareCode>() {
                @Override
                public void onError(Throwable e) {
                    shareIdentity = 0;
                    loadShareCode();
                }

                @Override
                public void onNext(ShareCode it) {

                    // An empty share list falls back to the pay code. Otherwise only the first
                    // shared code is used.
                    if (it.getSuccessList() == null || it.getSuccessList().isEmpty()) {
                        loadPayCode();
                    } else {
                        payCode = it.getSuccessList().get(0);
                        applyDevice();
                    }
                }

                @Override
                public void onComplete() {

                }


            });

        }


    }


    int shareType = 2;


    void loadPayCode() {
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).getPayCode(deviceId, shareType).compose(RxSchedulers.mainThread()).subscribe(new DisposableObserver<PayCode>() {
            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtil.INSTANCE.show(VideoBActivity.this, e.getMessage());
            }

            @Override
            public void onNext(PayCode v) {
                payCode = v;
                applyDevice();
            }

            @Override
            public void onComplete() {

            }

        });
    }

    @Override
    public void onApiResult(String message, int apiType) {
        if (null != message) {
            Log.e(logTag, "apiResult = " + message);
            Log.e(logTag, "mDeviceControl = " + deviceControl.getInfo());
            Log.e(logTag, "mDeviceControl = " + apiType);
        }

        // Only 1001 and 1002 complete the connection. They attach this callback, drop the loading
        // cover, send the device info as extras and apply the stored resolution.
        if (apiType == 1001 || apiType == 1002) {
            if (deviceControl != null) {
                deviceControl.setCallback(this);
            }
            hideLoading();
            String extras = DensityUtils.INSTANCE.getClipboardText(this);

            deviceControl.sendExtras(extras.getBytes());
            // The list must be handed over before setGradeLevel applies the saved resolution, so
            // the grade indexes the same list the control knows.
            deviceControl.setQualityList(qualityList);
            setGradeLevel(resolution);
        } else {
            // These codes end the session. The activity finishes and the callback is detached so
            // no further results reach a finishing screen.
            if (apiType == 196646 || apiType == 196613) {
                ToastUtil.INSTANCE.show(this, getString(R.string.device_exited));
                finish();
                if (deviceControl != null) {
                    deviceControl.setCallback(null);
                }
            }
            // This code restarts the whole chain from the device request instead of closing the
            // screen.
            if (apiType == 196614) {
                loadDevice();
            }
            if (deviceControl != null) {
                deviceControl.setCallback(null);
            }
        }


    }


    void initDeviceControl() {
        deviceControl = DeviceManager.getInstance(this).getDeviceControl();
        if (deviceControl == null || deviceControl.isReleased()) {
            // A missing or released control means no device was applied, so the screen closes.
            Toast.makeText(this, "未申请云手机，请重新申请", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (deviceControl != null) {
            deviceControl.start(this, R.id.video_container, this);

        }
    }

    void sendGamepadKey(GamepadKey key) {
        try {
            if (deviceControl != null) {
                deviceControl.sendGamepadKey(key);

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStateChanged(int controlState) {

    }

    @Override
    public void onModeChanged(int mode) {

    }

    @Override
    public void onKeyChanged(int key, int state) {

    }

    @Override
    public void onStickChanged(int key, int state) {

    }

    @Override
    public void onScaleChanged(float scale) {

    }

    @Override
    public void onMessage(String message) {

    }

    public void showRtt(int rtt) {


        binding.rttText.setText(rtt + " ms");

        // Thresholds: below 100 is good, 100–199 is normal, 200 and above is bad. For example, 150
        // shows the yellow style.
        if (rtt < 100) {
            binding.rttText.setBackgroundResource(R.drawable.bg_rtt_good);
            binding.rttText.setTextColor(0xFF8DED38);
        } else if (rtt < 200) {
            binding.rttText.setBackgroundResource(R.drawable.bg_rtt_normal);
            binding.rttText.setTextColor(0xFFFFDD00);
        } else {
            binding.rttText.setBackgroundResource(R.drawable.bg_rtt_bad);
            binding.rttText.setTextColor(0xFFFF3808);

        }
    }

    /**
     * When hidden is true, the key bar and dot button are hidden and the control toggle is shown.
     * When it is false, the reverse.
     */
    void setControlVisibility(boolean hidden) {
        binding.keyBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        binding.dotButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        binding.controlToggle.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    public void initView() {
        //适配设置
        int[] size = MobileActivity.computeSurfaceSize(this);
        binding.videoLayout.getLayoutParams().height = size[1];
        binding.videoLayout.getLayoutParams().width = size[0];
        showLoadingImage();
        binding.controlToggle.setOnClickListener(this);
        binding.keyBar.setOnClickListener(this);
        binding.btnHome.setOnClickListener(this);
        binding.btnMenu.setOnClickListener(this);
        binding.btnBack.setOnClickListener(this);
        binding.dotButton.setOnClickListener(this);
        binding.rttText.setOnClickListener(this);
        deviceId = getIntent().getStringExtra("deviceId");


        // 初始化云手机按键工具
        keyHelper = new DeviceController(this);


        // The handler runs on the main looper. Message 1 starts the device control and message 2
        // reports device info.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        initDeviceControl();
                        break;
                    case 2:
                        reportDeviceInfo();
                        break;
                }
            }
        };

    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_home) {
            //home键
            sendGamepadKey(GamepadKey.GAMEPAD_HOME);
        } else if (id == R.id.btn_menu) {
            //菜单键
            sendGamepadKey(GamepadKey.GAMEPAD_MENU);
        } else if (id == R.id.btn_back) {
            //返回键
            sendGamepadKey(GamepadKey.GAMEPAD_BACK);
        } else if (id == R.id.btn_more || id == R.id.control_toggle) {
            //菜单按钮
            if (menuDialog != null && menuDialog.getDialog() != null && menuDialog.getDialog().isShowing()) {
                return;
            }
            // The dialog is built once and reused, so it keeps the resolution, id and model it was
            // created with until menuDialog is reset.
            if (menuDialog == null) {
                menuDialog = new DeviceMenuDialog(this, resolution, deviceId);
                menuDialog.setMode(2);
                menuDialog.setFullMenu(true);
                menuDialog.setListener(this);
                menuDialog.setDevice(deviceModel);
            }

            menuDialog.show(this);
        } else if (id == R.id.quality_level_1) {
            setGradeLevel(1);
            menuDialog.dismiss();
            ToastUtil.INSTANCE.show(this, getString(R.string.quality_level_1_selected));
        } else if (id == R.id.quality_level_3) {
            setGradeLevel(3);
            ToastUtil.INSTANCE.show(this, getString(R.string.quality_level_3_selected));
            menuDialog.dismiss();
        } else if (id == R.id.quality_level_2) {
            setGradeLevel(2);
            ToastUtil.INSTANCE.show(this, getString(R.string.quality_level_2_selected));
            menuDialog.dismiss();
        } else if (id == R.id.quality_level_4) {
            ToastUtil.INSTANCE.show(this, getString(R.string.quality_level_4_selected));
            setGradeLevel(4);
            menuDialog.dismiss();
        } else if (id == R.id.file_upload) {
            menuDialog.dismiss();
            ARouter.getInstance().build("/file/upload").withString("deviceId", deviceId).navigation();
        } else if (id == R.id.menu_reserved) {

        } else if (id == R.id.menu_release) {
            menuDialog.dismiss();
            ConfirmDialogFragment dialog = new ConfirmDialogFragment(getString(R.string.release_confirm), new ConfirmDialogFragment.OnActionListener() {
                @Override
                public void onAction() {
                    EventBus.Companion.getInstance().post(new DeviceEvent(deviceId));
                    finish();
                }
            });
            dialog.tryShow(this);

        } else if (id == R.id.menu_exit) {
            menuDialog.dismiss();
            confirmExit();
        } else if (id == R.id.menu_share) {
            menuDialog.dismiss();
            DeviceInfoDialog shareDialog = new DeviceInfoDialog(deviceId);
            shareDialog.show(this);
        } else if (id == R.id.menu_gamepad) {
            // The button's selected state decides the layout: selected means the key bar is hidden
            // and the toggle is shown.
            setControlVisibility(v.isSelected());
            menuDialog.dismiss();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        // The fallback list is filled here so qualityList is non-null before any connection result
        // or quality button uses it.
        initQualityList();

        // Activity-result launchers have to be registered before the activity reaches STARTED,
        // which is why this happens in onCreate.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (result) -> onPermissionResult(result));
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (deviceControl != null) {
                deviceControl.stop();
            }
        } catch (Exception e) {

        }
        // The server is told to pause on every onPause. Its result is ignored.
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).pauseDevice(deviceId).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onError(Throwable e) {

            }


            @Override
            public void onNext(Object it) {

            }

            @Override
            public void onComplete() {

            }
        });

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * On the first resume the device is loaded. Later resumes reuse the model and re-request a
     * code, because onPause stopped the stream. Device info is reported 1000 ms later through
     * message 2.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (deviceModel == null) {
            loadDevice();
        } else {
            loadShareCode();
        }
        handler.sendEmptyMessageDelayed(2, 1000);

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Any orientation a caller asks for is ignored, so this screen always stays portrait,
        // including requests made by the framework or by libraries.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onOpenVideo(String deviceId, int formType) {
        // Type 4 switches devices in place. The current stream is stopped, the id replaced, and
        // the menu dialog discarded so it is rebuilt with the new id and model.
        if (formType == 4) {
            if (deviceControl != null) {
                deviceControl.stop();
            }
            this.deviceId = deviceId;
            menuDialog = null;
            pingEnabled = false;
            loadDevice();
            handler.sendEmptyMessageDelayed(2, 1000);

        } else {
            startByType(this, deviceId, formType);
        }
    }

    boolean pingEnabled = false;


}

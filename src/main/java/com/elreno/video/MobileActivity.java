package com.elreno.video;

import base.ApiServiceLocator;
import base.EventBus;

import image.ImageLoader;

import videocore.ApiService;
import videocore.AttrIds;
import videocore.Defaults;
import videocore.DrawableIds;
import videocore.PlaybackCallback;
import videocore.PlayerPresenter;
import videocore.PlayerPresenterImpl;
import videocore.StringIds;
import videocore.ViewIds;

import databinding.ActivityMobileBinding;

import utils.DensityUtils;
import utils.RxSchedulers;
import utils.ToastUtil;

import ui.ConfirmDialog;
import ui.OptionsDialog;
import ui.ReportDialog;
import ui.TouchInterceptor;

import event.DeviceEvent;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elreno.video.model.DeviceModel;
import com.elreno.video.player.MediaCodecUtil;
import com.elreno.video.player.StreamPlayer;

import network.ApiObserver;

// 屏端
@Route(path = "/video/mobile")
public class MobileActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, View.OnClickListener, PlaybackCallback, OptionsDialog.Listener {

    // 屏端view
    ActivityMobileBinding binding;
    String deviceId;
    String deviceSn;
    String websocketUrl;
    String websocketInstructUrl;
    PlayerPresenter presenter;
    int resolution = 3;
    DeviceModel device;
    boolean ready;
    boolean playbackStarted = false;

    OptionsDialog optionsDialog;

    public static int[] computeSurfaceSize(Context context) {
        int[] sizes = new int[2];
        DensityUtils instance = DensityUtils.instance;
        int screenWidth = instance.getScreenWidth(context);
        int screenHeight = instance.getScreenHeight(context);
        int topHeight = instance.getAttrDimension(context, AttrIds.top_bar_height);
        // Height is the top bar plus a 16:9 portrait area rounded to whole pixels. With width 1080
        // and top bar 150, that is 150 + 1920 = 2070.
        int height = topHeight + (int) (1.7777f * screenWidth + 0.5);
        // If it does not fit, height is capped and width is shrunk to keep 16:9. With screen
        // height 2000, height becomes 1850 and width 1850 / 1.7777 + 0.5, truncated to 1041.
        if (height > screenHeight) {
            height = screenHeight - topHeight;
            screenWidth = (int) (height / 1.7777f + 0.5);
        } else {
            height = height - topHeight;
        }
        // Returns {width, height}, excluding the top bar.
        sizes[1] = height;
        sizes[0] = screenWidth;
        return sizes;
    }

    private void hideLoading() {
        // Posted to the view so the change runs on the UI thread when startPlayback is called from
        // elsewhere.
        binding.loadingView.post(new Runnable() {
            @Override
            public void run() {
                binding.loadingView.setVisibility(View.GONE);
            }
        });
    }

    // 获取设备信息
    private void loadDevice() {
        showLoading();
        playbackStarted = false;
        deviceId = getIntent().getStringExtra("deviceId");
        ready = false;
        ApiServiceLocator.instance.create(ApiService.class)
                .getDevice(deviceId, 2)
                .observeOn(RxSchedulers.main())
                .subscribe(
                        new ApiObserver<DeviceModel>() {
                            @Override
                            public void onNext(DeviceModel deviceModel) {
                                device = deviceModel;
                                websocketUrl = device.getWebsocketUrl();
                                websocketInstructUrl = device.getWebsocketInstructUrl();
                                deviceSn = device.getDeviceSn();
                                // The local value is 4 minus the device's value, and only positive
                                // results are kept. Device value 1 gives 3; a device value of 4 or
                                // more leaves the previous resolution.
                                int r = 4 - deviceModel.getResolution();//分辨率
                                if (r > 0) {
                                    resolution = r;
                                }
                                presenter.connect(
                                        websocketUrl,
                                        websocketInstructUrl,
                                        deviceSn);
                                // The argument is negated, so controls are shown when isShowButton
                                // is true and hidden otherwise.
                                updateControlsVisibility(!deviceModel.isShowButton());

                            }

                            // Errors are dropped, so loading stays visible and connect is never
                            // called.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
    }

    private void setupViews() {
        int[] sizes = computeSurfaceSize(this);

        binding.surfaceView.getLayoutParams().width = sizes[0];
        binding.surfaceView.getLayoutParams().height = sizes[1];
        binding.surfaceView.getHolder().addCallback(this);

        // Only the height matches the surface; the width is left to the layout.
        binding.touchView.getLayoutParams().height = sizes[1];
        binding.touchView.setTouchInterceptor(
                new TouchInterceptor() {
                    @Override
                    public boolean onTouch(MotionEvent event) {
                        presenter.onTouch(
                                binding.touchView.getWidth(), binding.touchView.getHeight(), event);
                        // Returning true consumes every touch. The presenter gets the current view
                        // size with each event.
                        return true;
                    }
                });
        binding.modeOneButton.setOnClickListener(
                view -> {
                    onModeOneClick(view);
                });
        binding.modeTwoButton.setOnClickListener(
                view -> {
                    onModeTwoClick(view);
                });
        binding.modeThreeButton.setOnClickListener(
                view -> {
                    onModeThreeClick(view);
                });
        binding.settingsButton.setOnClickListener(
                view -> {
                    onSettingsClick(view);
                });
    }

    private void onModeOneClick(View view) {
        presenter.sendCommand(0);
    }

    private void onModeTwoClick(View view) {
        presenter.sendCommand(1);
    }

    private void onModeThreeClick(View view) {
        presenter.sendCommand(2);
    }

    private void onSettingsClick(View view) {
        showOptionsDialog();
    }

    private void reportEvent(int event) {
        ApiServiceLocator.instance.create(ApiService.class)
                .report(event, DensityUtils.instance.getReportParam(this))
                .observeOn(RxSchedulers.main())
                .subscribe(
                        new ApiObserver<Object>() {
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

    private void showOptionsDialog() {
        // A dialog that is already showing is not shown twice. The instance is reused after its
        // first creation, so resolution, ready, deviceId and device keep their values from that
        // moment.
        if (optionsDialog == null ||
                optionsDialog.getDialog() == null ||
                !optionsDialog.getDialog().isShowing()) {
            if (optionsDialog == null) {
                optionsDialog = new OptionsDialog(this, resolution,ready,deviceId);
                optionsDialog.setDevice(device);
                optionsDialog.setListener(this);
            }
            optionsDialog.show(this);
        }
    }

    private void showLoading() {
        binding.loadingView.setVisibility(View.VISIBLE);
        ImageLoader.with(this)
                .placeholder(DrawableIds.loading_placeholder)
                .centerCrop()
                .into(binding.coverImage);
    }

    @Override
    public void startPlayback() {
        // Guards against repeated callbacks so the stream starts once per loadDevice, which clears
        // the flag on every resume.
        if (!playbackStarted) {
            playbackStarted = true;
            hideLoading();
            presenter.startStream(DensityUtils.instance.getStreamParam(this), deviceSn);
        }
    }

    /**
     * An argument of true hides these three views; false shows them.
     */
    void updateControlsVisibility(boolean isShowButton) {
        findViewById(ViewIds.btn_exit).setVisibility(isShowButton ? View.GONE : View.VISIBLE);

        findViewById(ViewIds.stay_time).setVisibility(isShowButton ? View.GONE : View.VISIBLE);//停留时间
        findViewById(ViewIds.control_bar).setVisibility(isShowButton ? View.GONE : View.VISIBLE);
    }

    /**
     * Back does not leave the screen. It opens the options dialog, which offers exit.
     */
    @Override
    public void onBackPressed() {
        showOptionsDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resolution commands are the resolution plus 3: 0 to 3, 1 to 4, 2 to 5 and 3 to 6.
        if (id == ViewIds.btn_resolution_3) {
            presenter.sendCommand(6);
            resolution = 3;
            ToastUtil.instance.show(this, getString(StringIds.resolution_3_tip));
            optionsDialog.dismiss();
        } else if (id == ViewIds.btn_resolution_1) {
            presenter.sendCommand(4);
            resolution = 1;
            ToastUtil.instance.show(this, getString(StringIds.resolution_1_tip));
            optionsDialog.dismiss();
        } else if (id == ViewIds.btn_resolution_2) {
            resolution = 2;
            ToastUtil.instance.show(this, getString(StringIds.resolution_2_tip));
            presenter.sendCommand(5);
            optionsDialog.dismiss();
        } else if (id == ViewIds.btn_resolution_0) {
            resolution = 0;
            ToastUtil.instance.show(this, getString(StringIds.resolution_0_tip));
            presenter.sendCommand(3);
            optionsDialog.dismiss();
        } else if (id == ViewIds.btn_upload) {
            optionsDialog.dismiss();
            ARouter
                    .getInstance()
                    .build("/file/upload")
                    .withString("deviceId", deviceId)
                    .navigation();
        } else if (id == ViewIds.btn_camera_turn) {
            presenter.sendCommand(10);
            ToastUtil.instance.show(this, getString(StringIds.camera_turn_tip));
            reportEvent(1);
            optionsDialog.dismiss();
        } else if (id == ViewIds.btn_device_setup) {
            optionsDialog.dismiss();

            ConfirmDialog dialog =
                    new ConfirmDialog(
                            getString(StringIds.device_setup_notice),
                            new ConfirmDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    EventBus.instance
                                            .getBus()
                                            .post(new DeviceEvent(MobileActivity.this.deviceId));
                                }
                            });
            dialog.showConfirm(this);
        } else if (id == ViewIds.btn_exit) {
            optionsDialog.dismiss();
            ConfirmDialog.Callback callback =
                    new ConfirmDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            // finish only schedules the close, so the exit report below still
                            // runs.
                            MobileActivity.this.finish();
                            MobileActivity.this.reportEvent(3);
                        }
                    };
            // 未弹出确认框时直接退出
            boolean shown =
                    new ConfirmDialog(
                            getString(StringIds.accept_exit_videocall_confirm), callback, Defaults.DEFAULT_ACTION)
                            .showConfirm(this);
            if (!shown) {
                finish();
                reportEvent(3);
            }
        } else if (id == ViewIds.btn_report) {
            optionsDialog.dismiss();
            ReportDialog reportDialog = new ReportDialog(deviceId);
            reportDialog.show(this);
        } else if (id == ViewIds.btn_toggle_controls) {
            // The selected state drives visibility: a selected button hides the controls.
            updateControlsVisibility(v.isSelected());
            optionsDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMobileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        presenter = new PlayerPresenterImpl(this);

        setupViews();

        // Event codes: 2 on create, 1 on camera turn, 3 on exit. Results and errors are ignored.
        reportEvent(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. It re-reads deviceId, shows loading again and reconnects.
        loadDevice();
    }

    @Override
    public void onOpenVideo(String videoUrl, int videoProgress) {
        VideoBActivity.start(this, videoUrl, videoProgress);
    }

    @Override
    public void onSettingsChanged(boolean needRefresh) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player is initialized before the codec is bound to the new surface.
        StreamPlayer.getInstance().init();
        MediaCodecUtil.getInstance().startCodec(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The presenter is released before the player and codec stop, and only when the surface
        // goes away.
        presenter.release();
        StreamPlayer.getInstance().stop();
        MediaCodecUtil.getInstance().stopCodec();
    }
}

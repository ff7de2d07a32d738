/*
 * Shows a remote device's video stream full-screen and passes the user's touches and commands on
 * to that device. Each onResume runs loadDevice, which fetches the device model, stores its socket
 * URLs and serial, and asks the presenter to connect. startPlayback, the PlaybackCallback entry
 * point, then hides the loading cover and starts the stream, at most once per load. The surface
 * callbacks start the shared StreamPlayer and MediaCodecUtil decoder on the holder when the
 * surface appears, and release the presenter and stop both when it goes. One reused options dialog
 * holds the menu whose item ids onClick handles.
 */
package com.elreno.video;

import core.ApiServiceLocator;
import core.EventBus;

import com.bumptech.glide.Glide;

import app.network.CloudApiService;
import com.elreno.cloud.R;
import videocore.PlaybackCallback;
import videocore.PlayerPresenter;
import videocore.PlayerPresenterImpl;

import databinding.ActivityMobileBinding;

import util.DensityUtils;
import util.RxSchedulers;
import util.ToastUtil;

import app.dialog.ConfirmDialogFragment;
import dialog.DeviceMenuDialog;
import dialog.DeviceInfoDialog;
import interceptor.TouchInterceptor;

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
import com.elreno.cloud.model.DeviceModel;
import com.elreno.video.player.MediaCodecUtil;
import com.elreno.video.player.StreamPlayer;

import io.reactivex.rxjava3.observers.DisposableObserver;

// 屏端
@Route(path = "/video/mobile")
public class MobileActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, View.OnClickListener, PlaybackCallback, DeviceMenuDialog.Listener {

    // 屏端view
    ActivityMobileBinding binding;
    String deviceId;
    String deviceSn;
    String websocketUrl;
    String websocketInstructUrl;
    PlayerPresenter presenter;
    /**
     * Local quality index. onClick sets it to 0 to 3, loadDevice sets it to 4 minus the device's
     * resolution when that is positive, and it defaults to 3.
     */
    int resolution = 3;
    DeviceModel device;
    /**
     * Cleared on every load and set once playback starts; handed to the options dialog on each
     * show.
     */
    boolean ready;
    /**
     * Guards startPlayback so the stream is started once per loadDevice call.
     */
    boolean playbackStarted = false;

    /**
     * Created lazily by showOptionsDialog; every handled branch of onClick dismisses it, so those
     * ids expect the dialog to exist by then.
     */
    DeviceMenuDialog optionsDialog;

    /**
     * Returns {width, height}: full screen width with a height of about 16:9 (1.7777 × width),
     * shrunk to fit below the top bar if needed.
     */
    public static int[] computeSurfaceSize(Context context) {
        int[] sizes = new int[2];
        DensityUtils instance = DensityUtils.INSTANCE;
        int screenWidth = instance.getScreenWidth(context);
        int screenHeight = instance.getScreenHeight(context);
        int topHeight = instance.resolvePixelSize(context, R.attr.top_bar_height);
        // Example: width 1080 and top bar 100 give 100 + (int)(1919.9 + 0.5) = 2020. With screen
        // height 2340 this fits, so the size is 1080 × 1920. With 1900 it does not, so the height
        // becomes 1800 and the width (int)(1012.5 + 0.5) = 1013.
        int height = topHeight + (int) (1.7777f * screenWidth + 0.5);
        if (height > screenHeight) {
            height = screenHeight - topHeight;
            screenWidth = (int) (height / 1.7777f + 0.5);
        } else {
            height = height - topHeight;
        }
        sizes[1] = height;
        sizes[0] = screenWidth;
        return sizes;
    }

    private void hideLoading() {
        // Posting runs the change on the UI thread, whichever thread hideLoading is called from.
        binding.loadingView.post(new Runnable() {
            @Override
            public void run() {
                binding.loadingView.setVisibility(View.GONE);
            }
        });
    }

    // 获取设备信息
    private void loadDevice() {
        // State is reset on every load, so a reconnect after resume can start playback again.
        showLoading();
        playbackStarted = false;
        deviceId = getIntent().getStringExtra("deviceId");
        ready = false;
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .getDeviceInfo(deviceId, 2)
                .observeOn(RxSchedulers.main())
                .subscribe(
                        new DisposableObserver<DeviceModel>() {
                            @Override
                            public void onNext(DeviceModel deviceModel) {
                                device = deviceModel;
                                websocketUrl = device.getWebsocketUrl();
                                websocketInstructUrl = device.getWebsocketInstructUrl();
                                deviceSn = device.getDeviceSn();
                                // A device resolution of 1 gives 3 and 0 gives 4. A value of 4 or
                                // more makes r ≤ 0, and the current value is kept.
                                int r = 4 - deviceModel.getResolution();//分辨率
                                if (r > 0) {
                                    resolution = r;
                                }
                                // The URLs and serial are stored first, because startPlayback
                                // later reads deviceSn.
                                presenter.connect(
                                        websocketUrl,
                                        websocketInstructUrl,
                                        deviceSn);
                                // The controls are hidden when the device reports isShowButton as
                                // false.
                                updateControlsVisibility(!deviceModel.isShowButton());

                            }

                            // On an error connect is never called; loading is dropped and the
                            // message shown.
                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                ToastUtil.INSTANCE.show(MobileActivity.this, e.getMessage());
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

        // The touch layer gets the surface's height but keeps its own width.
        binding.touchView.getLayoutParams().height = sizes[1];
        binding.touchView.setTouchInterceptor(
                new TouchInterceptor() {
                    @Override
                    public boolean intercept(MotionEvent event) {
                        // Every touch is forwarded with the layer's current size and consumed by
                        // returning true.
                        presenter.onTouch(
                                binding.touchView.getWidth(), binding.touchView.getHeight(), event);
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

    /**
     * Fire-and-forget: the result and any error are ignored. The activity sends 2 on create, 1 for
     * the camera and 3 on exit.
     */
    private void reportEvent(int event) {
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .report(event, DensityUtils.INSTANCE.getReportParam(this))
                .observeOn(RxSchedulers.main())
                .subscribe(
                        new DisposableObserver<Object>() {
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
        // first creation, so deviceId keeps its value from that moment; each show hands it the
        // current device, resolution and ready state.
        if (optionsDialog == null ||
                optionsDialog.getDialog() == null ||
                !optionsDialog.getDialog().isShowing()) {
            if (optionsDialog == null) {
                optionsDialog = new DeviceMenuDialog(this, resolution,ready,deviceId);
                optionsDialog.setListener(this);
            }
            optionsDialog.setDevice(device);
            // Converts back to the dialog's grade, for example resolution 3 gives grade 1 and
            // resolution 0 gives grade 4.
            optionsDialog.selectedGrade = 4 - resolution;
            optionsDialog.ready = ready;
            optionsDialog.show(this);
        }
    }

    private void showLoading() {
        binding.loadingView.setVisibility(View.VISIBLE);
        // The loading animation is drawn into the cover image while the loading view is visible.
        Glide.with(this)
                .load(R.mipmap.loading)
                .centerCrop()
                .into(binding.coverImage);
    }

    @Override
    public void startPlayback() {
        if (!playbackStarted) {
            playbackStarted = true;
            ready = true;
            hideLoading();
            presenter.startStream(DensityUtils.INSTANCE.getStreamParam(this), deviceSn);
        }
    }

    /**
     * Passing true hides the exit item, the stay-time view and the control bar; false shows them.
     */
    void updateControlsVisibility(boolean hidden) {
        findViewById(R.id.menu_exit).setVisibility(hidden ? View.GONE : View.VISIBLE);

        findViewById(R.id.stay_time).setVisibility(hidden ? View.GONE : View.VISIBLE);//停留时间
        findViewById(R.id.control_bar).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back opens the menu rather than leaving, so the exit item is the way out.
        showOptionsDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Quality items map as follows: level 1 sends 6 and sets resolution 3, level 2 sends 5 and
        // sets 2, level 3 sends 4 and sets 1, level 4 sends 3 and sets 0.
        if (id == R.id.quality_level_1) {
            presenter.sendCommand(6);
            resolution = 3;
            ToastUtil.INSTANCE.show(this, getString(R.string.quality_level_1_selected));
            optionsDialog.dismiss();
        } else if (id == R.id.quality_level_3) {
            presenter.sendCommand(4);
            resolution = 1;
            ToastUtil.INSTANCE.show(this, getString(R.string.quality_level_3_selected));
            optionsDialog.dismiss();
        } else if (id == R.id.quality_level_2) {
            resolution = 2;
            ToastUtil.INSTANCE.show(this, getString(R.string.quality_level_2_selected));
            presenter.sendCommand(5);
            optionsDialog.dismiss();
        } else if (id == R.id.quality_level_4) {
            resolution = 0;
            ToastUtil.INSTANCE.show(this, getString(R.string.quality_level_4_selected));
            presenter.sendCommand(3);
            optionsDialog.dismiss();
        } else if (id == R.id.file_upload) {
            optionsDialog.dismiss();
            // Opens the upload screen for the current deviceId.
            ARouter
                    .getInstance()
                    .build("/file/upload")
                    .withString("deviceId", deviceId)
                    .navigation();
        } else if (id == R.id.menu_camera) {
            presenter.sendCommand(10);
            ToastUtil.INSTANCE.show(this, getString(R.string.camera_turn_tip));
            reportEvent(1);
            optionsDialog.dismiss();
        } else if (id == R.id.menu_release) {
            optionsDialog.dismiss();

            // Confirming posts a DeviceEvent for this deviceId on the event bus; this handler
            // itself leaves the activity open.
            ConfirmDialogFragment dialog =
                    new ConfirmDialogFragment(
                            getString(R.string.release_confirm),
                            new ConfirmDialogFragment.OnActionListener() {
                                @Override
                                public void onAction() {
                                    EventBus.getInstance()
                                            .post(new DeviceEvent(MobileActivity.this.deviceId));
                                }
                            });
            dialog.tryShow(this);
        } else if (id == R.id.menu_exit) {
            optionsDialog.dismiss();
            ConfirmDialogFragment.OnActionListener callback =
                    new ConfirmDialogFragment.OnActionListener() {
                        @Override
                        public void onAction() {
                            MobileActivity.this.finish();
                            MobileActivity.this.reportEvent(3);
                        }
                    };
            // 未弹出确认框时直接退出
            boolean shown =
                    new ConfirmDialogFragment(
                            getString(R.string.exit_confirm), callback, R.color.dialog_confirm)
                            .tryShow(this);
            // tryShow reports whether the confirmation appeared. If it did not, the activity exits
            // and reports at once, the same as a confirm would.
            if (!shown) {
                finish();
                reportEvent(3);
            }
        } else if (id == R.id.menu_share) {
            optionsDialog.dismiss();
            DeviceInfoDialog reportDialog = new DeviceInfoDialog(deviceId);
            reportDialog.show(this);
        } else if (id == R.id.menu_gamepad) {
            // The item's selected state is passed straight in as the hidden flag.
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

        // The presenter exists before setupViews, whose touch and button handlers call it.
        presenter = new PlayerPresenterImpl(this);

        setupViews();

        // Sent once per creation, not on each resume.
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
        // Every resume fetches the device again and reconnects, which resets the loading state.
        loadDevice();
    }

    @Override
    public void onOpenVideo(String deviceId, int formType) {
        VideoBActivity.startByType(this, deviceId, formType);
    }

    @Override
    public void onSettingsChanged(boolean enabled) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time a surface is created, starting the player and the decoder on this holder.
        StreamPlayer.getInstance().init();
        MediaCodecUtil.getInstance().startCodec(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The presenter is released before the player and the decoder are stopped.
        presenter.release();
        StreamPlayer.getInstance().stop();
        MediaCodecUtil.getInstance().stopCodec();
    }
}

package com.elreno.video

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import io.reactivex.rxjava3.observers.DisposableObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.elreno.cloud.model.DeviceModel
import com.elreno.video.model.MatrixToken
import com.smart.sdk.BaseSdk
import com.smart.sdk.CloudPhoneSdk
import com.smart.sdk.SdkCallback
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import core.ApiServiceLocator
import core.EventBus
import databinding.ActivityTozhouBinding
import app.dialog.ConfirmDialogFragment
import dialog.DeviceInfoDialog
import dialog.DeviceMenuDialog
import event.DeviceEvent
import com.bumptech.glide.Glide
import io.reactivex.rxjava3.core.Observer
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.rxjava3.disposables.Disposable
import util.DensityUtils
import util.RxSchedulers
import util.ToastUtil
import app.network.CloudApiService

@Route(path = "/video/tozhou")
class TozhouActivity : BaseActivity<ActivityTozhouBinding>(), View.OnClickListener, DeviceMenuDialog.Listener {
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    var sdk: BaseSdk? = null
    lateinit var device: DeviceModel
    var dialogFragment: DeviceMenuDialog? = null
    var fps = 30
    var width = 720
    var height = 1080
    var bitrate = 2048
    var resolution = 1
    var accessKey = ""
    var accessSecretKey = ""
    var deviceSn = ""
    var deviceId = ""
    var uid = ""
    var instanceNo = ""
    var sdkCallback: SdkCallback = object : SdkCallback() {
        override fun onChangeResolution(width: Int, height: Int) {}
        override fun onConnectFail(errCode: Int, msg: String) {
            handleSdkError(this@TozhouActivity, errCode, msg)
        }

        override fun onConnectSuccess() {}
        override fun onDisconnect(errCode: Int) {
            handleSdkError(this@TozhouActivity, errCode, "")
        }

        override fun onFirstFrame(width: Int, height: Int) {
            super.onFirstFrame(width, height)
            this@TozhouActivity.showStream(this@TozhouActivity.width, this@TozhouActivity.height)
        }

        override fun onInfo(info: String) {
            Log.d("onInfo", info)
        }

        override fun onInitFail(errCode: Int, msg: String) {
            handleSdkError(this@TozhouActivity, errCode, msg)
        }

        override fun onInitSuccess() {
            handleInitSuccess(this@TozhouActivity)
        }

        override fun onOutCopy(data: String) {
            DensityUtils.copyText(this@TozhouActivity, data)
        }

        override fun onPhoneRotation(rotation: Int) {}
        override fun onReconnect(errCode: Int) {}
        // Only the camera and microphone permissions are requested, one per launch. Any other type
        // is ignored.
        override fun onRequestPermission(type: String) {
            if ("android.permission.CAMERA" == type) {
                permissionLauncher?.launch(arrayOf("android.permission.CAMERA"))
            } else if ("android.permission.RECORD_AUDIO" == type) {
                permissionLauncher?.launch(arrayOf("android.permission.RECORD_AUDIO"))
            }
        }

        override fun onSendTransMsgRes(service: String) {
            Log.d("onSendTransMsgRes", service)
        }

        override fun onSensor(type: Int, state: Int) {}
        override fun onStop() {
            // Opens the chosen device only after onOpenVideo has stored a non-empty device id. The id
            // is used once, so an ordinary stop finds pendingDeviceId empty and does nothing here.
            if (sdk != null && pendingDeviceId.isNotEmpty()) {
                VideoBActivity.startByType(this@TozhouActivity, pendingDeviceId, pendingFormType)
                pendingDeviceId = ""
            }
        }

        override fun onTouch(
            action: Int,
            count: Int,
            x: IntArray,
            y: IntArray,
            force: FloatArray,
            viewWidth: Int,
            viewHeight: Int,
            event: MotionEvent,
            timestamp: Long
        ) {
        }

        override fun onTransMsg(service: String, msg: String) {
            Log.d("onTransMsg", String.format("service:%s msg:%s", service, msg))
        }
    }
    var pendingDeviceId = ""
    var pendingFormType = -1

    private fun confirmExit() {
        val dialog = ConfirmDialogFragment(getString(R.string.exit_confirm), { finishActivity(this) }, R.color.dialog_confirm)
        // If the dialog cannot be shown, the activity finishes at once so that back still exits.
        if (!dialog.tryShow(this)) {
            finish()
        }
    }

    private fun finishActivity(activity: TozhouActivity) = activity.finish()

    fun setControlsHidden(hidden: Boolean) {
        binding.btnHome.visibility = if (hidden) View.GONE else View.VISIBLE
        binding.btnMenu.visibility = if (hidden) View.GONE else View.VISIBLE
        // Matches the other two buttons: back is visible only when the controls are not hidden.
        binding.btnBack.visibility = if (!hidden) View.VISIBLE else View.GONE
    }

    /**
     * 启动SDK连接
     * @param access_key  用于鉴定身份的accessKey
     * @param access_secret_key 用于鉴定身份的accessSecretKey
     */
    private fun startSdk(access_key: String, access_secret_key: String) {
        accessKey = access_key
        accessSecretKey = access_secret_key
        (sdk as CloudPhoneSdk?)!!.start(accessKey, accessSecretKey)
    }

    private fun handleInitSuccess(activity: TozhouActivity) = activity.fetchAccessToken()

    private fun handleSdkError(activity: TozhouActivity, code: Int, msg: String) =
        activity.handleDisconnect(code, msg)

    private fun startSdkWithToken(activity: TozhouActivity, access: String, secret: String) =
        activity.startSdk(access, secret)

    private fun syncClipboard() {
        val content = DensityUtils.getClipboardText(this)
        // An empty clipboard is neither uploaded nor sent to the device.
        if (TextUtils.isEmpty(content)) return
        val requestBody: MutableMap<String, String> = HashMap()
        requestBody["content"] = content
        requestBody["device_sn"] = deviceSn
        ApiServiceLocator
            .create(CloudApiService::class.java)
            .reportDeviceInfo(requestBody)
            .compose(RxSchedulers.mainThread())
            .subscribe(RequestObserver())

        val activity = this
        // The same content is handed to the SDK 100 ms after the upload is queued. If the SDK has
        // gone by then, the send is skipped.
        Handler(mainLooper).postDelayed({
            activity.sendClipboardCopy(activity, content)
        }, 100L)
    }

    private fun sendClipboardCopy(activity: TozhouActivity, s: String) {
        val sdk = activity.sdk
        if (sdk != null) {
            sdk.sendCopy(s)
        }
    }

    private fun loadDeviceInfo() {
        // The visible loading overlay doubles as an in-flight flag. In this class it is hidden
        // once the first frame arrives or the SDK or a request fails, so repeated resumes or reloads do not
        // start a second fetch and SDK init.
        if (binding.loadingLayout.visibility == View.VISIBLE) {
            return
        }
        showLoading()
        ApiServiceLocator
            .create(CloudApiService::class.java)
            .getDeviceInfo(deviceId, 2)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : DisposableObserver<DeviceModel>() {
                override fun onError(e: Throwable) {
                    hideLoading()
                    ToastUtil.show(this@TozhouActivity, e.message)
                }
                override fun onNext(deviceModel: DeviceModel) {
                    device = deviceModel
                    deviceSn = device.deviceSn
                    saveCurrentDevice(deviceId, deviceModel.shareIdentity)
                    uid = device.assignUserId
                    instanceNo = device.instanceNo
                    // A resolution of 0 from the server falls back to level 1, the highest
                    // quality.
                    resolution = if (deviceModel.resolution == 0) 1 else deviceModel.resolution
                    setControlsHidden(!deviceModel.isShowButton)
                    // Each successful load builds a new CloudPhoneSdk. The chain is: initSdk, then
                    // onInitSuccess, then fetchAccessToken, then startSdk.
                    initSdk()
                }

                override fun onComplete() {}
            })
    }

    private fun fetchAccessToken() {
        // A shareIdentity of 2 takes its token from the share endpoint. Every other value uses the
        // regular access token endpoint.
        if (device.shareIdentity == 2) {
            ApiServiceLocator
                .create(CloudApiService::class.java)
                .getShareToken(deviceId, 2)
                .compose(RxSchedulers.mainThread())
                .subscribe(object : DisposableObserver<MatrixToken>() {
                    override fun onError(e: Throwable) {
                        hideLoading()
                        ToastUtil.show(this@TozhouActivity, e.message)
                    }
                    override fun onNext(t: MatrixToken) {
                        startSdkWithToken(this@TozhouActivity, t.AccessKey, t.AccessSecretKey)
                    }

                    override fun onComplete() {}
                })
            return
        }
        ApiServiceLocator
            .create(CloudApiService::class.java)
            .getAccessToken(deviceId, 2)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : DisposableObserver<MatrixToken>() {
                override fun onError(e: Throwable) {
                    hideLoading()
                    ToastUtil.show(this@TozhouActivity, e.message)
                }
                override fun onNext(t: MatrixToken) {
                    startSdkWithToken(this@TozhouActivity, t.AccessKey, t.AccessSecretKey)
                }

                override fun onComplete() {}
            })
    }

    /**
     * 连接断开方法
     * @param errCode 错误码
     * @param errMsg 错误原因
     */
    private fun handleDisconnect(errCode: Int, errMsg: String) {
        Log.d("handleDisconnect", "errCode:$errCode errMsg:$errMsg")
        // Connect failure, init failure and disconnect all end here. After 2000 ms the device info
        // is reloaded, which rebuilds and restarts the SDK.
        hideLoading()
        scheduleReload()
        Log.d("TOZHOUActicity", "$errMsg---$errCode")
    }

    fun showStream(width: Int, height: Int) {
        val activity = this
        // SDK callbacks may arrive off the main thread, so the view changes are moved onto the UI
        // thread.
        runOnUiThread { onStreamReady(activity) }
    }

    private fun onStreamReady(activity: TozhouActivity) {
        activity.sdk?.setBottomBarVisibility(View.GONE)
        activity.syncClipboard()
        activity.hideLoading()
    }

    private fun hideLoadingOverlay(activity: TozhouActivity) {
        activity.binding.loadingLayout.visibility = View.GONE
    }

    override fun initViews() {
        // Throws if the activity is started without extras. A missing deviceId key gives an empty
        // string.
        deviceId = intent.extras?.getString("deviceId", "")!!
        val screenSize = MobileActivity.computeSurfaceSize(this)
        // Sizes the stream view to the full screen: index 0 is the width and index 1 is the
        // height.
        binding.sdkView.layoutParams.height = screenSize[1]
        binding.sdkView.layoutParams.width = screenSize[0]
        binding.btnBack.setOnClickListener(this)
        binding.btnHome.setOnClickListener(this)
        binding.btnMenu.setOnClickListener(this)
        binding.btnMore.setOnClickListener(this)
        val activity = this
        // A long press on the more button opens the remote camera directly, and returning true
        // consumes the press.
        binding.btnMore.setOnLongClickListener { v ->
            activity.onCameraLongClick(activity, v)
        }
    }

    private fun onCameraLongClick(activity: TozhouActivity, v: View?): Boolean {
        val sdk = activity.sdk
        if (sdk != null) {
            sdk.openCamera()
        }
        return true
    }

    private fun postCloseEventAndFinish(activity: TozhouActivity) {
        // The close event carries this deviceId and is posted before finishing, so listeners
        // receive it while the activity still exists.
        EventBus.getInstance().post(DeviceEvent(activity.deviceId))
        activity.finish()
    }

    private fun onPermissionResult(activity: TozhouActivity, map: Map<String, Boolean>) {
        for (permission in map.keys) {
            val value = map[permission]
            if (permission == "android.permission.CAMERA" && value!!) {
                activity.sdk?.openCamera()

            }
            if (permission == "android.permission.RECORD_AUDIO" && value!!) {
                activity.sdk?.openMic()
            }
        }
    }


    private fun reloadDeviceInfo(activity: TozhouActivity) = activity.loadDeviceInfo()

    fun scheduleReload() =
        binding.btnMore.postDelayed({  reloadDeviceInfo(this) }, 2000L)

    private fun applyGradeLevel(level: Int) {
        try {
            // A level change that arrives while the activity is finishing is dropped, so the
            // profile is not pushed to a stopping SDK.
            if (isFinishing) {
                return
            }
            resolution = level
            // Keeps the menu dialog's selection in step with the level that was applied.
            dialogFragment?.selectedGrade = level
            Log.d("setSelectGradeLevel", resolution.toString())
            // Maps a grade level to a bitrate: 1 is 4096, 2 is 2048, 3 is 1024 and 4 is 512. Any
            // other level keeps the previous bitrate but is still stored as the resolution.
            if (resolution == 1) {
                this.bitrate = 4096
            } else if (resolution == 2) {
                this.bitrate = 2048
            } else if (resolution == 3) {
                this.bitrate = 1024
            } else if (resolution == 4) {
                this.bitrate = 512
            }
            sdk?.setStreamProfile(width, height, fps, bitrate)
        } catch (e: Exception) {
        }
    }



    override fun hideLoading() {
        val activity = this
        // Posted to the overlay view, so the hide runs on the main thread after pending view work.
        binding.loadingLayout.post {
            activity.hideLoadingOverlay(activity)
        }
    }

    override fun showLoading() {
        if (binding.loadingLayout.visibility == View.VISIBLE) {
            return
        }
        binding.loadingLayout.visibility = View.VISIBLE
        Glide.with(this).load(R.mipmap.loading).centerCrop().into(binding.ivLoading)
    }

    override fun onSettingsChanged(enabled: Boolean) {

    }

    private fun initSdk() {
        sdk = CloudPhoneSdk(this)
        val sdkInit = HashMap<String, Any?>()
        sdkInit["sdkCallback"] = sdkCallback
        sdkInit["sdkView"] = binding.sdkView
        sdkInit["uid"] = uid
        sdkInit["bitrate"] = bitrate
        sdkInit["instanceNo"] = instanceNo
        sdkInit["fps"] = fps
        sdkInit["width"] = width
        sdkInit["height"] = height
        (sdk as CloudPhoneSdk?)!!.init(sdkInit)
        //开始连接流
    }

    override fun onBackPressed() {
        confirmExit()
    }

    override fun onClick(v: View) {
        val id = v.id
        // Until an SDK instance exists, every button and menu item is ignored.
        val sdk = sdk ?: return
        if (id == R.id.btn_home) {
            sdk.home()
            return
        }
        if (id == R.id.btn_menu) {
            sdk.menu()
            return
        }
        if (id == R.id.btn_back) {
            sdk.back()
            return
        }
        if (id == R.id.btn_more) {
            // The menu dialog is built once, then reused. It is shown again only when it is not
            // already on screen.
            if (dialogFragment == null || dialogFragment?.getDialog() == null || !dialogFragment?.getDialog()!!.isShowing) {
                if (dialogFragment == null) {

                    // The dialog starts on the current resolution, so its highlighted level
                    // matches the stream.
                    dialogFragment = DeviceMenuDialog(this, resolution, deviceId).apply {
                        setMode(2)
                    }
                    dialogFragment!!.setListener(this)
                    dialogFragment!!.setLandscape(false)
                    dialogFragment!!.setDevice(device)
                }
                dialogFragment?.show(this)
            }
            return
        }
        if (id == R.id.quality_level_1) {

            applyGradeLevel(1)
            dialogFragment?.dismiss()
            ToastUtil.show(this, getString(R.string.quality_level_1_selected))
            return
        }
        if (id == R.id.quality_level_3) {
            applyGradeLevel(3)
            ToastUtil.show(this, getString(R.string.quality_level_3_selected))
            dialogFragment?.dismiss()
            return
        }
        if (id == R.id.quality_level_2) {
            applyGradeLevel(2)
            ToastUtil.show(this, getString(R.string.quality_level_2_selected))
            dialogFragment?.dismiss()
            return
        }
        if (id == R.id.quality_level_4) {
            ToastUtil.show(this, getString(R.string.quality_level_4_selected))
            applyGradeLevel(4)
            dialogFragment?.dismiss()
            return
        }
        if (id == R.id.file_upload) {
            dialogFragment?.dismiss()
            ARouter.getInstance().build("/file/upload").withString("deviceId", deviceId).navigation()
            return
        }
        if (id == R.id.menu_reserved) {
            return
        }
        if (id == R.id.menu_release) {
            dialogFragment?.dismiss()

            ConfirmDialogFragment(getString(R.string.release_confirm), {
                postCloseEventAndFinish(this)
            }).tryShow(this)
            return
        }
        if (id == R.id.menu_exit) {
            dialogFragment?.dismiss()
            confirmExit()
            return
        }
        if (id == R.id.menu_share) {
            dialogFragment?.dismiss()
            DeviceInfoDialog(deviceId).show(this)
            return
        }
        if (id == R.id.menu_gamepad) {
            // The selected state of the clicked item decides whether the controls are hidden.
            setControlsHidden(v.isSelected)
            dialogFragment?.dismiss()
        }
    }

    /**
     * 生命周期
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Registered in onCreate because activity result launchers must be registered before the
        // activity is started.
        permissionLauncher =
            registerForActivityResult<Array<String>, Map<String, Boolean>>(
                RequestMultiplePermissions(), { result ->
                    onPermissionResult(
                        this,
                        result
                    )
                }
            )
    }

    override fun createBinding() {
        binding = ActivityTozhouBinding.inflate(layoutInflater)
    }

    override fun loadData() {}

    override fun onDestroy() {
        super.onDestroy()
        // Stops the SDK only if it was ever created. Before the first device load succeeds, sdk is
        // null.
        sdk?.let { (it as CloudPhoneSdk).stop() }
    }

    override fun onPause() {
        super.onPause()
        // The stream is stopped on every pause. onResume reloads the device, which creates and
        // starts a fresh SDK.
        sdk?.let {
            (it as CloudPhoneSdk).stop()
        }
        //停止连接流
    }

    override fun onResume() {
        super.onResume()
        loadDeviceInfo()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Whatever orientation is requested, this screen always stays in portrait.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    /**
     * The device id and form type are stored before stopping, because the SDK's onStop callback
     * reads them. A null id becomes an empty string, which opens no other device.
     */
    override fun onOpenVideo(deviceId: String?, formType: Int) {
        pendingDeviceId = deviceId ?: ""
        pendingFormType = formType
        sdk?.let {
            (it as CloudPhoneSdk).stop()
        }
    }


    internal class RequestObserver() : Observer<Any> {
        override fun onError(e: Throwable) {}
        override fun onNext(value: Any) {}
        override fun onComplete() {}
        override fun onSubscribe(handle: Disposable) {}
    }
}

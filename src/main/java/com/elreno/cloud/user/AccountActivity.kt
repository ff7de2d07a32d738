/*
 * Runs the account centre, which shows the stored user's nickname and avatar and handles edits,
 * logout and account deletion. Every onResume re-checks real-name status. onStop clears the shared
 * CompositeDisposable, which cancels requests still in flight. An avatar change runs in this
 * order: permission request, document picker, local path, multipart upload. The upload's returned
 * URL is then sent through editUserInfo with type 2. A nickname change sends the text with type 1,
 * and account deletion is only requested after a countdown dialog calls back.
 */
package com.elreno.cloud.user

import core.ApiServiceLocator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.file.FileUtil
import util.RxSchedulers
import util.ToastUtil
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import binding.AccountBinding
import app.dialog.CountdownDialogFragment
import app.dialog.InputDialogFragment
import app.network.CloudApiService
import app.network.ResponseObserver
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.CloudApplication
import com.elreno.cloud.R
import com.elreno.cloud.login.ForgetPasswordActivity
import com.elreno.cloud.login.LoginActivity
import com.elreno.cloud.model.IsRealName
import com.elreno.cloud.model.UploadIconResult
import com.elreno.cloud.net.FileRequestBody
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.net.URI
import java.net.URISyntaxException
import store.UserStore
import okhttp3.MultipartBody

class AccountActivity : BaseActivity<AccountBinding>() {
    /**
     * Assigned in initViews and launched only from onPermissionResult after the permission is
     * granted.
     */
    lateinit var imageLaunch: ActivityResultLauncher<Array<String>>
    /**
     * Assigned through setPermissionLaunch in initViews and launched by the avatar click.
     */
    private lateinit var permissionLaunch: ActivityResultLauncher<String>
    /**
     * Read in onCameraResult, where its string form is parsed as a file URI.
     */
    lateinit var clipFile: Uri
    /**
     * Collects the subscriptions made by this activity and its nested callbacks. clear() in onStop
     * disposes them but keeps the container usable for the next onResume.
     */
    val disposables = CompositeDisposable()
    override fun onResume() {
        super.onResume()
        // Repeats on every resume, so the status can change after returning from RealNameActivity.
        ApiServiceLocator.create(CloudApiService::class.java)
            .checkIsRealName()
            .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())
            .subscribe(object : ResponseObserver<IsRealName>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(t: IsRealName) {
                    // A verified status changes the label and replaces the realName click listener
                    // set in initViews, so the row no longer opens RealNameActivity.
                    if (t.status) {
                        binding.tvRealNameStatus.text = getString(R.string.verified)
                        binding.realName.setOnClickListener {
                            onVerifyClick(it)
                        }
                    }
                }

                // Errors are ignored, and the status label and listener are left as they were.
                override fun onError(throwable: Throwable) {
                }

            })
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    override fun createBinding() {
        binding = AccountBinding.inflate(layoutInflater)
    }

    fun setCameraLaunch(registerForActivityResult: ActivityResultLauncher<Intent>) {

    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.account_center))
        // With no stored user, the method returns here, so no launchers are registered and no
        // click listeners are set.
        val currentUser = UserStore.getInstance().user ?: return
        binding.tvNickname.text =
            if (currentUser.userName.isNullOrEmpty()) currentUser.mobile else currentUser.userName
        if (!currentUser.headPortrait.isNullOrEmpty()) {
            Glide.with(this)
                .load(currentUser.headPortrait)
                .apply(RequestOptions.circleCropTransform())
                .into(binding.ivAvatar)
        }
        imageLaunch =
            registerForActivityResult(ActivityResultContracts.OpenDocument()) { onImagePicked(it) }

        setCameraLaunch(
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onCameraResult(it)
            }
        )
        setPermissionLaunch(
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                onPermissionResult(it)
            }
        )
        binding.ivAvatar.setOnClickListener {
            // API 33 and above asks for READ_MEDIA_IMAGES, and older versions ask for
            // READ_EXTERNAL_STORAGE. The picker opens only if the permission is granted.
            permissionLaunch.launch(if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        binding.nickname.setOnClickListener {
            onNicknameClick(it)
        }

        binding.forgetPassword.setOnClickListener {
            onForgetPasswordClick(it)
        }
        binding.realName.setOnClickListener {
            onRealNameClick(it)
        }

        binding.logout.setOnClickListener {
            onLogoutClick(it)
        }

        binding.deleteAccount.setOnClickListener {
            onDeleteAccountClick(it)
        }

        // Review mode hides the real-name row, the delete-account row and their dividers.
        if (CloudApplication.getInstance().isReviewMode) {
            binding.realName.visibility = View.GONE
            binding.divider2.visibility = View.GONE
            binding.tvRealNameStatus.visibility = View.GONE
            binding.divider1.visibility = View.GONE
            binding.deleteAccount.visibility = View.GONE
            binding.divider3.visibility = View.GONE
        }
    }

    /**
     * Stops silently on a cancelled pick or an unresolvable path. Otherwise it shows the local
     * file as a circle-cropped avatar before the upload finishes and then submits it as type 2.
     */
    private fun onImagePicked(uri: Uri?) {
        if (uri == null) {
            return
        }
        val filePath = FileUtil.getFilePath(context, uri)
        if (filePath.isNullOrEmpty()) {
            return
        }
        // The new avatar shows before the server confirms it, so a failed upload still leaves it
        // on screen.
        Glide.with(this).load(filePath).apply(RequestOptions.circleCropTransform()).into(binding.ivAvatar)
        submitUserInfo(filePath, 2)
    }

    fun setPermissionLaunch(registerForActivityResult: ActivityResultLauncher<String>) {
        permissionLaunch = registerForActivityResult
    }

    private fun onCameraResult(result: ActivityResult) {
        // Any result other than RESULT_OK is ignored.
        if (result.resultCode == Activity.RESULT_OK) {
            val file: File? = try {
                File(URI(clipFile.toString()))
            } catch (e: URISyntaxException) {
                e.printStackTrace()
                // A malformed URI gives null, so nothing is shown or uploaded.
                null
            }
            val path = file?.path
            if (path != null) {
                // Unlike the picker path, this path applies no circle crop.
                Glide.with(this).load(path).into(binding.ivAvatar)
                submitUserInfo(path, 2)
            }
        }
    }

    private fun onPermissionResult(result: Boolean) {
        if (result) {
            imageLaunch.launch(arrayOf("image/*"))
        }
    }

    private fun onNicknameClick(view: View) {
        InputDialogFragment(getString(R.string.modify_nick_name), getString(R.string.enter_nick_name), 10) {
            // The entered text is submitted as a type 1 edit.
            onNicknameEntered(it)
        }.show(this)
    }

    private fun onNicknameEntered(text: String) {
        submitUserInfo(text, 1)
    }

    private fun onForgetPasswordClick(v: View) {
        // Passes true so that ForgetPasswordActivity opens in its reset mode.
        ForgetPasswordActivity.launchWithResetFlag(context, true)
    }

    private fun onRealNameClick(view: View) {
        startActivity(Intent(context, RealNameActivity::class.java))
    }

    private fun onVerifyClick(view: View) {

    }

    private fun onLogoutClick(view: View) {
        ApiServiceLocator.create(CloudApiService::class.java)
            .loginOut()
            .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())
            .subscribe(LogoutCallback(this))
    }


    private fun onDeleteAccountClick(view: View) {

        // The delete request is only sent when the countdown dialog invokes this callback.
        val countDown = CountdownDialogFragment {
            requestDeleteAccount()
        }
        countDown.show(this)
    }

    private fun requestDeleteAccount() {

        ApiServiceLocator.create(CloudApiService::class.java)
            .delUser(HashMap<String, String>())
            .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())
            .subscribe(DeleteAccountCallback(this))
    }

    /**
     * type 1 treats value as the new nickname, and any other type treats it as a local image file
     * path. The loading indicator shown here is hidden on both success and error in each branch.
     */
    private fun submitUserInfo(value: String, type: Int) {
        showLoading()
        if (type == 1) {
            val params = HashMap<String, String>()
            params["type"] = "1"
            params["user_info"] = value
            ApiServiceLocator.create(CloudApiService::class.java)
                .editUserInfo(params)
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(t: Any) {
                        hideLoading()
                        ToastUtil.show(context, getString(R.string.request_submitted))
                        // The nickname label changes only after the server accepts the edit.
                        binding.tvNickname.text = value
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                    }

                })
        } else {
            // The file name is the text after the last "/", or "image.jpg" when there is no slash.
            // For example, "/sdcard/DCIM/a.png" becomes "a.png" and "photo" becomes "image.jpg".
            val part = MultipartBody.Part.createFormData(
                "image",
                value.substringAfterLast("/", "image.jpg"),
                FileRequestBody(value, null)
            )
            ApiServiceLocator.create(CloudApiService::class.java)
                .uploadImage(part)
                .flatMap(UploadIconMapper)
                .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(t: Any) {
                        hideLoading()
                        // Toasts here use the application context rather than the activity.
                        ToastUtil.show(
                            CloudApplication.getInstance().applicationContext,
                            getString(R.string.submitted)
                        )
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        ToastUtil.show(
                            CloudApplication.getInstance().applicationContext,
                            getString(R.string.submit_error)
                        )
                    }

                })
        }
    }

    override fun loadData() {
    }


    /**
     * Has no state and can be shared. It turns the uploaded image's URL into a type 2 editUserInfo
     * request.
     */
    object UploadIconMapper : Function<UploadIconResult, Observable<*>> {
        override fun apply(it: UploadIconResult): Observable<*> {
            val params = HashMap<String, String>()
            params["type"] = "2"
            params["user_info"] = it.imageUrl
            return ApiServiceLocator.create(CloudApiService::class.java)
                .editUserInfo(params)
        }

    }

    /**
     * Success shows a toast and goes to login, and an error is ignored. No loading indicator is
     * shown, so none is hidden.
     */
    class DeleteAccountCallback(private val activity: AccountActivity) :
        ResponseObserver<Any>() {
        override fun onSubscribe(d: Disposable) {
            activity.disposables.add(d)
        }

        override fun onSuccess(t: Any) {
            ToastUtil.show(activity.context, activity.getString(R.string.delete_success))
            LoginActivity.navigateToLogin(activity.context)
        }

        override fun onError(e: Throwable) {

        }

    }

    class LogoutCallback(private val activity: AccountActivity) :
        ResponseObserver<Any>() {
        override fun onSubscribe(d: Disposable) {
            activity.disposables.add(d)
        }

        override fun onSuccess(t: Any) {
            // The token is cleared before going to login. On error the token stays and the screen
            // remains open.
            CloudApplication.getInstance().token = ""
            LoginActivity.navigateToLogin(activity.context)
        }

        override fun onError(e: Throwable) {

        }

    }
}

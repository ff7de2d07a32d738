/*
 * Builds the About screen, which shows the logo, the version name and links to the agreement, the
 * privacy policy and the website. A version check runs on the IO scheduler and is delivered on the
 * main thread to UpdateCheckCallback. When an update exists, the callback stores the result in the
 * activity and then shows a confirm dialog with the activity as its listener. Confirming calls
 * onAction, which reads that stored result and starts the APK download. The stored result must be
 * set before the dialog can trigger onAction, or onAction does nothing.
 */
package com.elreno.cloud.user

import core.ApiServiceLocator
import com.bumptech.glide.Glide
import util.DensityUtils
import util.RxSchedulers
import util.ToastUtil
import android.content.Intent
import android.net.Uri
import android.view.View
import binding.AboutBinding
import app.dialog.ConfirmDialogFragment
import app.network.CloudApiService
import app.network.ResponseObserver
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import com.elreno.cloud.activity.WebViewActivity
import com.elreno.cloud.model.UpdateData
import io.reactivex.rxjava3.disposables.Disposable
import config.AppConfig
import update.DownloadManager

class AboutActivity : BaseActivity<AboutBinding>(), ConfirmDialogFragment.OnActionListener {

    private fun onUpgradeClick(view: View) {
        // The callback shows and hides a loading indicator and opens a dialog, so results are
        // observed on the main scheduler.
        ApiServiceLocator.create(CloudApiService::class.java)
            .checkVersionUpgrade(2)
            .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())
            .subscribe(UpdateCheckCallback(this))
    }

    private fun onAgreementClick(view: View) {
        WebViewActivity.start(context, AppConfig.getAgreement(), getString(R.string.agreement))
    }

    private fun onPrivacyClick(view: View) {
        WebViewActivity.start(context, AppConfig.getPrivacy(), getString(R.string.privacy_policy))
    }

    private fun onWebsiteClick(view: View) {
        val uri = Uri.parse("https://www.vendor.example/")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }


    /**
     * Holds a strong reference to the activity for the life of the request. onSubscribe hands the
     * disposable to the activity, so the activity's own disposal can cancel the check.
     */
    class UpdateCheckCallback(private val activity: AboutActivity) :
        ResponseObserver<UpdateData>() {
        override fun onSuccess(t: UpdateData) {
            activity.hideLoading()
            // The data is stored before the dialog is shown, because onAction reads it when the
            // user confirms.
            if (t.updateStatus) {
                activity.setUpdateData(t)
                val fragment =
                    ConfirmDialogFragment(activity.context.getString(R.string.update), activity)
                fragment.setMessage(activity.context.getString(R.string.new_version_found))

                fragment.show(activity)
            } else {

                ToastUtil.show(
                    activity.context,
                    activity.context.getString(R.string.already_latest_version)
                )
            }
        }

        override fun onSubscribe(d: Disposable) {
            activity.addDisposable(d)
            activity.showLoading()
        }

        /**
         * A failed check only hides the loading indicator and shows no message.
         */
        override fun onError(e: Throwable) {
            activity.hideLoading()
        }

    }

    /**
     * Null until a check reports an available update, and onAction ignores confirmations while it
     * is null.
     */
    private var updateData: UpdateData? = null
    fun setUpdateData(updateData: UpdateData) {
        this.updateData = updateData
    }

    /**
     * Called by ConfirmDialogFragment, because this activity was passed to it as the listener. It
     * downloads from the stored release URL under a fixed file name.
     */
    override fun onAction() {
        if (updateData != null) {
            /**
             * 调用更新的方法
             */
            val builder = DownloadManager.Builder(this)
            builder.apkUrl(updateData!!.info.releaseUrl)
            builder.apkName("acme.apk")
            builder.smallIcon(R.mipmap.ic_launcher)
            builder.build().download()
        }
    }

    override fun createBinding() {
        binding = AboutBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        Glide.with(this).load(R.drawable.ic_about).into(binding.ivLogo)

        // Fills the version_name format string with the installed app's version name.
        binding.tvVersion.text =
            DensityUtils.formatString(R.string.version_name, DensityUtils.getVersionName(this))

        binding.checkUpdate.setOnClickListener {
            onUpgradeClick(it)
        }

        setToolbarTitle(getString(R.string.about_app))

        binding.agreement.setOnClickListener {
            onAgreementClick(it)
        }

        binding.privacy.setOnClickListener {
            onPrivacyClick(it)
        }

        binding.website.setOnClickListener {
            onWebsiteClick(it)
        }
    }

    override fun loadData() {
    }
}

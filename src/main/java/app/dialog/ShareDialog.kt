/*
 * Offers two share types and a copy-link action for a ShareData item. Either share button loads
 * shareIcon as a bitmap with Glide. The bitmap, or null on failure, goes with the item's
 * navigateUrl, title and abstract to ShareHelper, and then the dialog dismisses. Copy link passes
 * the separate url argument to DensityUtils.copyText and shows a toast.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import base.BaseDialogFragment
import app.binding.ShareDialogBinding
import app.share.ShareHelper
import app.share.ShareRegistry
import util.DensityUtils
import util.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elreno.cloud.model.ShareData

class ShareDialog(
    val shareData: ShareData,
    private val url: String
) : BaseDialogFragment<ShareDialogBinding>() {

    override fun createBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ShareDialogBinding {
        return ShareDialogBinding.inflate(inflater!!, container, attachToRoot)
    }

    override fun initData() {
    }

    override fun initView() {
        binding.cancel.setOnClickListener {
            onCancelClicked()
        }

        binding.shareTypeOne.setOnClickListener {
            onShareTypeOneClicked()
        }

        binding.shareTypeZero.setOnClickListener {
            onShareTypeZeroClicked()
        }

        binding.copyLink.setOnClickListener {
            onCopyLinkClicked()
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start rather than once, so registration repeats each time the dialog
        // becomes visible again.
        ShareRegistry.register(this)
    }

    private fun onCancelClicked() {
        dismiss()
    }

    private fun onShareTypeOneClicked() {
        loadIconAndShare(1)
    }

    private fun onShareTypeZeroClicked() {
        loadIconAndShare(0)
    }

    private fun onCopyLinkClicked() {
        DensityUtils.copyText(requireContext(), url)
        ToastUtil.show(requireContext(), "\u590d\u5236\u6210\u529f")
        dismiss()
    }

    /**
     * Loading is shown until the icon bitmap arrives or fails to load; either way the share goes
     * on, without the icon when it failed. shareType is passed through unchanged: 0 or 1.
     */
    fun loadIconAndShare(shareType: Int) {
        showLoading()
        Glide.with(requireContext())
            .asBitmap()
            .load(shareData.shareIcon)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hideLoading()
                    shareToPlatform(resource, shareType, shareData)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideLoading()
                    shareToPlatform(null, shareType, shareData)
                }

                // There is nothing to release, because the bitmap is used once in onResourceReady
                // and not kept.
                override fun onLoadCleared(drawable: Drawable?) {
                }
            })
    }

    /**
     * The shareData parameter shadows the property of the same name; the callers in this class
     * pass that property.
     */
    fun shareToPlatform(bitmap: Bitmap?, shareType: Int, shareData: ShareData) {
        val shareHelper = ShareHelper.getInstance(activity)
        shareHelper.share(
            shareData.navigateUrl,
            shareData.shareTitle,
            bitmap,
            shareData.shareAbstract,
            shareType
        )
        // The dialog dismisses right after the hand-off to ShareHelper, without waiting for any
        // share result.
        dismiss()
    }
}

package app.dialog

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseDialogFragment
import app.binding.ShareDialogBinding
import app.share.ShareHelper
import app.share.ShareRegistry
import app.util.DensityUtils
import app.util.ToastUtil
import com.elreno.cloud.model.ShareData
import y1.c_2
import z1.b_2

/**
 * The copy button uses url, while sharing sends shareData.navigateUrl.
 */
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

    override fun onInit() {
    }

    override fun setupViews() {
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
        // Registers this dialog each time it starts.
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
        DensityUtils.copyToClipboard(requireContext(), url)
        // Shows the fixed toast text, then closes.
        ToastUtil.show(requireContext(), "\u590d\u5236\u6210\u529f")
        dismiss()
    }

    /**
     * Loading is shown until the icon bitmap arrives. It is hidden only in the success callback,
     * which goes on to share. shareType is passed through unchanged: 0 or 1.
     */
    fun loadIconAndShare(shareType: Int) {
        showLoading()
        G1.b_2.c(context)
            .A(shareData.shareIcon)
            .b()
            .r(object : c_2<Bitmap>() {
                override fun h(
                    resource: Bitmap,
                    transition: b_2<in Bitmap>?
                ) {
                    hideLoading()
                    shareToPlatform(resource, shareType, shareData)
                }

                override fun k(drawable: Drawable?) {
                }
            })
    }

    fun shareToPlatform(bitmap: Bitmap?, shareType: Int, shareData: ShareData) {
        val shareHelper = ShareHelper.getInstance(activity)
        shareHelper.share(
            shareData.navigateUrl,
            shareData.shareTitle,
            bitmap,
            shareData.shareAbstract,
            shareType
        )
        // Closes after handing off to ShareHelper. Whether the share succeeds is not reported
        // here.
        dismiss()
    }
}

/*
 * Fetches an app's store detail on every resume, using the id in the launching intent, then fills
 * the screen from it: name, icon, a version and size line, description, and a horizontal strip of
 * screenshots. The response is stored with setDetail and initViews is run again. initViews draws
 * only from the detail field and returns right after wiring the back button while that field is
 * null. The install button opens the group screen with the same app id. ImageAdapter and
 * ImageViewHolder feed the screenshot strip, and a decoration added once spaces its items using
 * itemSpacing.
 */
package com.elreno.cloud.activity

import core.ApiServiceLocator
import util.RxSchedulers
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import io.reactivex.rxjava3.disposables.Disposable
import app.network.CloudApiService
import app.network.ResponseObserver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityAppDetailBinding
import app.binding.ImageFrameBinding
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import com.elreno.cloud.activity.group.GroupActivity
import com.elreno.cloud.model.AppDetailModel

class AppDetailActivity : BaseActivity<ActivityAppDetailBinding>() {

    /**
     * Null until the first response arrives; until then initViews shows nothing of the app.
     */
    private var detail: AppDetailModel? = null
    /**
     * Read from the intent on each resume; 0 when the extra is missing, and that 0 is still sent
     * in the request.
     */
    private var appId = 0
    /**
     * Pixel gap unit for the screenshot strip: 5 until initViews reads the item_padding dimension.
     * The decoration reads it at layout time, so the later value is the one used.
     */
    var itemSpacing = 5
        private set

    companion object {
        private const val KEY_APP_ID = "APP_ID"

        fun getAppIdKey(): String {
            return KEY_APP_ID
        }

        fun start(context: Context, appId: Int) {
            val intent = Intent(context, AppDetailActivity::class.java)
            intent.putExtra(getAppIdKey(), appId)
            context.startActivity(intent)
        }
    }

    /**
     * Binds each url in images to one image view, in list order.
     */
    class ImageAdapter(private val images: ArrayList<String>) : RecyclerView.Adapter<ImageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val binding = ImageFrameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ImageViewHolder(binding, binding.root)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // Each url is loaded into the holder's image view with corners rounded at a radius of
            // 9 pixels.
            Glide.with(holder.itemView.context)
                .load(images[position])
                .transform(RoundedCorners(9))
                .into(holder.binding.imageView)
        }

        override fun getItemCount(): Int {
            return images.size
        }

    }

    /**
     * Keeps the binding so onBindViewHolder can reach the image view directly.
     */
    class ImageViewHolder(val binding: ImageFrameBinding, itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun createBinding() {
        binding = ActivityAppDetailBinding.inflate(layoutInflater)
    }

    /**
     * Called from onNext just before initViews runs again; passing null makes the next initViews
     * stop after the back button.
     */
    fun setDetail(detail: AppDetailModel?) {
        this.detail = detail
    }

    override fun initViews() {
        binding.back.setOnClickListener { onBackClicked(it) }
        // A local copy lets the null check smart-cast the mutable field.
        var detail = detail
        if (detail == null) {
            return
        }
        var name = detail.name
        binding.appName.text = name
        itemSpacing = resources.getDimensionPixelOffset(R.dimen.item_padding)
        var apkIcon = detail.apkIcon
        if (apkIcon != null) {
            Glide.with(context).load(apkIcon).into(binding.appIcon)
        }
        var version = getString(R.string.version)
        // The version label is followed by the version, two spaces and the file size.
        binding.appVersion.text = version + detail.version + "  " + detail.fileSize
        binding.appDesc.text = detail.apkDesc
        binding.install.setOnClickListener {onGroupClicked(it)}
        var imgUrls = detail.imgUrls
        // With no screenshots, the strip, its label and its divider are hidden and setup ends
        // here.
        if (imgUrls == null || imgUrls.size <= 0) {
            binding.images.visibility = View.GONE
            binding.imagesLabel.visibility = View.GONE
            binding.imagesDivider.visibility = View.GONE
            return
        }
        // The layout manager and adapter are replaced on each call, so a reload shows the new
        // urls.
        binding.images.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        var adapter = ImageAdapter(imgUrls)
        binding.images.adapter = adapter
        // The list is set up again on every reload; it needs only one spacing decoration
        if (binding.images.itemDecorationCount == 0) {
            binding.images.addItemDecoration(object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    var pos = parent.getChildLayoutPosition(view)

                    // The first item gets 3 units on its left and the others 2; the last gets 3 on
                    // its right. With itemSpacing 10, the first item's left gap is 30, each middle
                    // item's left gap is 20 and the last item's right gap is 30. A single item
                    // gets 30 on both sides.
                    if (pos != 0) {
                        outRect.left = itemSpacing * 2
                    } else {
                        outRect.left = itemSpacing * 3
                    }

                    // The adapter is set before the decoration is added, so it is present whenever
                    // items are laid out.
                    var totalSize = (parent.adapter)!!.itemCount
                    if (pos == totalSize - 1) {
                        outRect.right = itemSpacing * 3
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The id is read again and a fresh request is made on each resume, so the screen refreshes
        // after returning to it.
        appId = intent.getIntExtra(getAppIdKey(), 0)
        var api = ApiServiceLocator.create(CloudApiService::class.java)
        api.getAppStoreInfo(appId)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<AppDetailModel>() {

                // Both onNext and onFailure call hideLoading, ending the state that starts here.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    showPlaceholder()
                }

                // Redraws the whole screen from the new model.
                override fun onNext(model: AppDetailModel) {
                    hideLoading()
                    setDetail(model)
                    initViews()
                }

                // On failure only the loading state ends; any detail shown earlier stays on
                // screen.
                override fun onFailure(e: Throwable?) {
                    hideLoading()
                }
            })
    }

    override fun loadData() {}

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onGroupClicked(view: View) {
        openGroup()
    }

    /**
     * Uses the appId read on the last resume, so it matches the app shown.
     */
    private fun openGroup() {
        GroupActivity.startForInstall(context, appId)
    }

}

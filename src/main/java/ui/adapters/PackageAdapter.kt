/*
 * Lays out product packages as fixed-size cards, three across the screen, and keeps a single
 * selected position. onBindViewHolder fills in the title, the description and a struck-through
 * price, builds a styled price string in detailView, and gives the selected card a highlighted
 * border and badge. A tap calls selectPackage, which records the position, reports it to listener
 * and rebinds the old and new cards so the highlight moves. listener must be assigned before the
 * first tap.
 */
package ui.adapters

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.InfoCardBinding
import com.elreno.cloud.CloudApplication
import com.elreno.cloud.R
import com.elreno.cloud.model.ProductPackage
import util.DensityUtils

class PackageAdapter(private val data: List<ProductPackage>) : RecyclerView.Adapter<PackageAdapter.PackageViewHolder>() {
    /**
     * -1 means nothing is selected; otherwise it holds the adapter position of the highlighted
     * card.
     */
    private var selectedPosition = -1
    private val itemWidth: Int
    private val itemHeight: Int

    init {
        val widthPx: Int = DensityUtils.getScreenWidth(CloudApplication.getInstance())
        val padPx: Int = CloudApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.big_padding)
        // Example: a 1080 px screen and a 60 px big_padding give (1080 - 60) / 3 = 340 px per
        // card, and 340 * 1.0752689 = 365.6 truncates to a height of 365 px.
        this.itemWidth = (widthPx - padPx) / 3

        this.itemHeight = (itemWidth * 1.0752689f).toInt()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = InfoCardBinding.inflate(inflater, parent, false)
        binding.root.layoutParams.width = itemWidth
        // The computed height goes to the divider view, not to the root.
        binding.divider.layoutParams.height = itemHeight
        return PackageViewHolder(binding.root, binding)
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        val pp = data[position]
        holder.binding.footerView.text = pp.desc
        if (pp.desc.isNullOrEmpty()) {
            holder.binding.footerView.visibility = View.GONE
        } else {
            holder.binding.footerView.visibility = View.VISIBLE
        }
        // A positive days count shows the lease_hour text in place of the package name.
        if (pp.days > 0) {
            holder.binding.titleView.text =DensityUtils.formatString(R.string.lease_hour,pp.days)
        } else {
            holder.binding.titleView.text = pp.name
        }

        // OR-ing in the flag sets strike-through on every bind without clearing the other paint
        // flags.
        holder.binding.subtitleView.paint.flags = holder.binding.subtitleView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        var text:String =""

        if(pp.discountPrice!=null){
            text = DensityUtils.formatString(R.string.price_format_minus_label, pp.discountPrice)
        }
        // When realPrice is present it becomes the struck-through subtitle, and detailView shows
        // "￥" plus price, replacing any discount text built above.
        if (pp.realPrice.isNullOrEmpty()) {
            holder.binding.subtitleView.text = DensityUtils.formatString(R.string.price_format_label, pp.price)
        } else {
            holder.binding.subtitleView.text =
                DensityUtils.formatString(R.string.price_format_label, pp.realPrice)
            text= "￥"+pp.price
        }


        // Currency sign, integer part and decimals are styled separately
        val index = text.lastIndexOf('.')
        val uSpan = TextAppearanceSpan(
            null, Typeface.NORMAL,
            DensityUtils.dpToPx(13),
            ColorStateList.valueOf(0xFFDF4523.toInt()), null
        )
        val dSpan = TextAppearanceSpan(
            null, Typeface.BOLD,
            DensityUtils.dpToPx(20),
            ColorStateList.valueOf(0xFFDF4523.toInt()), null
        )
        val cSpan = TextAppearanceSpan(
            null, Typeface.NORMAL,
            DensityUtils.dpToPx(13),
            ColorStateList.valueOf(0xFFDF4523.toInt()), null
        )
        val span1 = SpannableStringBuilder(text)
        // A package with neither a discount nor a real price leaves the text empty.
        if (text.isNotEmpty()) {
            span1.setSpan(cSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Example: for "￥12.50" the last '.' is at 3, so the sign [0,1) gets cSpan, "12" [1,3)
        // gets the bold 20dp dSpan and ".50" [3,6) gets uSpan; without a '.', index is -1 and only
        // the sign is styled.
        if (index > 0) {
            span1.setSpan(dSpan, 1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span1.setSpan(uSpan, index, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        holder.binding.detailView.text = span1

        holder.binding.subtitleView.visibility = View.VISIBLE
        // The crossed-out price is hidden when discountPriceFen equals priceFen.
        if (pp.discountPriceFen == pp.priceFen) {
            holder.binding.subtitleView.visibility = View.GONE
        }

        // Both branches set the background and the badge, so a recycled card never keeps another
        // row's highlight.
        if (position == selectedPosition) {
            holder.binding.divider.setBackgroundResource(R.drawable.bg_border_cycle_radius_selected_12)
            holder.binding.badge.visibility = View.VISIBLE
        } else {
            holder.binding.divider.setBackgroundResource(R.drawable.bg_border_divider_radius12)
            holder.binding.badge.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            onItemClick(position, it)
        }

    }
    /**
     * Resets the index without any notify call, so cards already on screen keep their highlight
     * until they are rebound.
     */
    fun clearSelection() {
        selectedPosition = -1
    }
    private fun onItemClick(position: Int, view: View) {
        selectPackage(position)
    }
    override fun getItemCount() = data.size

    private fun selectPackage(position: Int) {
        // Tapping the selected card again keeps it selected; pre equals position, so that row is
        // notified twice.
        var pre = selectedPosition
        selectedPosition = position
        listener.onPackageSelected(selectedPosition)
        if(pre>=0){
            notifyItemChanged(pre)
        }
        notifyItemChanged(position)

    }

    class PackageViewHolder(itemView: View, val binding: InfoCardBinding) : RecyclerView.ViewHolder(itemView) {

    }
    interface OnPackageSelectedListener {
        fun onPackageSelected(pos:Int)
    }

    /**
     * selectPackage reads this on every tap; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: OnPackageSelectedListener
}

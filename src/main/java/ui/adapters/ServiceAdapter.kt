/*
 * Lays out services as fixed-size cards, three across the screen, and lets any number of them be
 * selected at once. onBindViewHolder shows the name, the description, the regular price struck
 * through and a styled discount price, and marks selected cards with a badge and a highlighted
 * border. A tap toggles the position in selectedPositions, hands that list to listener and rebinds
 * only the tapped card. listener must be assigned before the first tap.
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
import com.elreno.cloud.model.Service
import util.DensityUtils

class ServiceAdapter(private val data: List<Service>) :
    RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder>() {
    /**
     * Holds the adapter positions of selected cards in the order they were tapped; contains scans
     * the list linearly.
     */
    private val selectedPositions = ArrayList<Int>()
    private val itemWidth: Int
    private val itemHeight: Int

    init {
        val widthPx: Int = DensityUtils.getScreenWidth(CloudApplication.getInstance())
        val padPx: Int = CloudApplication.getInstance().resources.getDimensionPixelOffset(R.dimen.big_padding)
        this.itemWidth = (widthPx - padPx) / 3

        // Width works as for package cards: at 340 px wide, 340 * 1.2580645 = 427.7 truncates to
        // 427 px, and here the height is set on the root view.
        this.itemHeight = (itemWidth * 1.2580645f).toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding =
            InfoCardBinding.inflate(inflater, parent, false)
        binding.root.layoutParams.width = itemWidth
        binding.root.layoutParams.height = itemHeight
        return ServiceViewHolder(binding.root,binding)
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val service = data[position]
        holder.binding.footerView.text = service.desc
        if (service.desc.isNullOrEmpty()) {
            holder.binding.footerView.visibility = View.GONE
        } else {
            holder.binding.footerView.visibility = View.VISIBLE
        }
        holder.binding.titleView.text = service.name
        val subtitleView =holder.binding.subtitleView
        subtitleView.text = DensityUtils.formatString(
            R.string.price_format_label,
            service.price
        )
        subtitleView.paint.flags = subtitleView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // detailView always shows the discount price, even when it equals the regular price.
        val text = DensityUtils.formatString(
            R.string.price_format_discount,
            service.discountPrice
        )
        val index =text.lastIndexOf('.')

        // Currency sign, integer part and decimals are styled separately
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
        // Example: for "￥9.90", cSpan covers the sign [0,1), the bold 20dp dSpan covers "9" [1,2)
        // and uSpan covers ".90" [2,5); with no '.', index is -1 and only the sign is styled.
        val span = SpannableStringBuilder(text)
        span.setSpan(cSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        if (index > 0) {
            span.setSpan(dSpan, 1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(uSpan, index, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        holder.binding.detailView.setText(span)

        subtitleView.visibility = View.VISIBLE
       // The struck-through regular price is hidden when discountPrice equals price.
       if(service.discountPrice==service.price){
           subtitleView.visibility = View.GONE
       }
        // Both branches set the badge and the background, so a recycled card shows only its own
        // selection.
        if (selectedPositions.contains(position)) {
            holder.binding.badge.visibility = View.VISIBLE
            holder.binding.divider.setBackgroundResource(R.drawable.bg_border_cycle_radius_selected_12)
        } else {
            holder.binding.divider.setBackgroundResource(R.drawable.bg_border_divider_radius12)
            holder.binding.badge.visibility = View.GONE
        }


        holder.itemView.setOnClickListener {
            onItemClick(position, it)
        }
    }

    /**
     * Empties the list without any notify call or listener callback, so selected cards on screen
     * keep their badge until they are rebound.
     */
    fun clearSelection() {
        selectedPositions.clear()
    }

    private fun onItemClick(position: Int, view: View) {
        toggleSelection(position)
    }

    private fun toggleSelection(position: Int) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position)
        } else {
            // On a MutableList<Int> this resolves to remove(element), so it removes the position
            // value rather than the item at that index.
            selectedPositions.remove(position)
        }
        // The listener receives this adapter's own list, so later toggles change what it already
        // holds.
        listener.onSelectionChanged(selectedPositions)
        // Only the tapped card is rebound, because no other card's selection changes.
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // ViewHolder
    class ServiceViewHolder(itemView: View,val binding:InfoCardBinding) :
        RecyclerView.ViewHolder(itemView) {

    }
    interface OnSelectionChangedListener {
        fun onSelectionChanged(selected:ArrayList<Int>)
    }

    /**
     * Read on every tap; it must be assigned before the first click.
     */
    lateinit var listener: OnSelectionChangedListener
}

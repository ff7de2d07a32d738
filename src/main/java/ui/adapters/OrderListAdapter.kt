/*
 * Fills one row per OrderInfo from a fixed list into a MultiTextFormBinding layout and forwards
 * two kinds of taps. onBindViewHolder copies order fields into text views, uses payStatus to
 * choose which of text4, text5 and text11 appear, and decides whether text7 acts as a button. Taps
 * on text4 go to the constructor's OnItemClickListener, and taps on text7 go to the optional
 * OnOrderActionListener set through setActionListener.
 */
package ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.MultiTextFormBinding
import com.elreno.cloud.R
import com.elreno.cloud.model.OrderInfo
import base.OnItemClickListener
import util.DensityUtils

class OrderListAdapter(private val data:List<OrderInfo>,private val listener:OnItemClickListener) :
    RecyclerView.Adapter<OrderListAdapter.OrderViewHolder>() {
/**
 * Passing null stops forwarding. The field is read at tap time, so a new listener takes effect
 * without a rebind.
 */
fun setActionListener(actionListener: OnOrderActionListener?) {
    this.actionListener = actionListener
}
override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val binding = MultiTextFormBinding.inflate(inflater, parent, false)
    return OrderViewHolder(binding.getRoot(), binding
    )
}

override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
    val order = data[position]
    holder.binding.text9.setText(order.createTime)
    holder.binding.text3.setText(order.orderSn)
    holder.binding.text8.setText(DensityUtils.formatString(R.string.lease_hour,order.productTime))
    holder.binding.text2.setText(DensityUtils.formatString(R.string.order_quantity, order.orderQuantity))
    holder.binding.text10.setText(order.productName)
    holder.binding.text1.setText(order.orderTypeName)
    holder.binding.text5.setText(order.totalAmount)
    holder.binding.text6.setText(order.payStatusName)

    // payStatus 1 or 4 shows text4 and hides text5 and text11, and any other value does the
    // opposite; both branches set all three views so a recycled row never keeps the previous
    // order's visibility.
    if (order.payStatus == 1||order.payStatus == 4) {
        holder.binding.text4.visibility = View.VISIBLE
        holder.binding.text5.visibility = View.GONE
        holder.binding.text11.visibility = View.GONE
    } else {
        holder.binding.text4.visibility = View.GONE
        holder.binding.text5.visibility = View.VISIBLE
        holder.binding.text11.visibility = View.VISIBLE
    }

    val defaultText = DensityUtils.formatString(R.string.to_handle)
    // text7 becomes an action only when serviceContent is non-empty and differs from the to_handle
    // string; the else branch clears the listener and drawables because a recycled holder may
    // still carry them.
    if (order.serviceContent != null && !order.serviceContent!!.isEmpty() && defaultText != order.serviceContent) {
        holder.binding.text7.text = ""
        holder.binding.text7.setOnClickListener {
            onActionClick(position, it)
        }
        // This overload takes resource ids, and 0 means no drawable on that side.
        holder.binding.text7.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_gray, 0)
    } else {
        holder.binding.text7.text = defaultText
        holder.binding.text7.setOnClickListener(null)
        holder.binding.text7.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
    holder.binding.text4.setOnClickListener {
        onItemClick(position, it)
    }
}

private fun onItemClick(position: Int, view: View) {
    listener.onItemClick(position)
}

/**
 * Taps are dropped while no action listener is set.
 */
private fun onActionClick(position: Int, view: View) {
    if (actionListener != null) {
        actionListener!!.onActionClicked(position)
    }
}
override fun getItemCount() = data.size
private var actionListener: OnOrderActionListener? = null
interface OnOrderActionListener {
    fun onActionClicked(position: Int)
}

class OrderViewHolder(itemView: View, val binding: MultiTextFormBinding) : RecyclerView.ViewHolder(itemView)

}

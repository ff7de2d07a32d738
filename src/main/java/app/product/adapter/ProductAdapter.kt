/*
 * Shows a fixed list of products as image-only rows in a RecyclerView. Each holder inflates one
 * ImageView, and each bind pads it and loads the product's image, or a fallback, through Glide.
 */
package app.product.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageOnlyBinding
import com.elreno.cloud.model.Product
import com.bumptech.glide.Glide
import util.DensityUtils

class ProductAdapter(private val products: List<Product>) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {
    /**
     * Holds pixels; the 10 is replaced in init, which runs after this initializer because it
     * follows it.
     */
    private var padding = 10
    init {
        this.padding = DensityUtils.dpToPx(10)
    }
    private val defaultImageUrl = "https://images.example/device-first-cover.png"
    class ProductViewHolder(itemView: View, val binding: ImageOnlyBinding): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProductAdapter.ProductViewHolder {
        /**
         * attachToRoot is false because RecyclerView attaches the row view itself.
         */
        val binding = ImageOnlyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val root: ImageView = binding.root
        return ProductViewHolder(root, binding)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(
        holder: ProductAdapter.ProductViewHolder,
        position: Int
    ) {
        val data = products[position]
        // A null or empty imageUrl falls back to the default, so Glide always gets a URL.
        val imageUrl = if(data.imageUrl.isNullOrEmpty()) defaultImageUrl else data.imageUrl
        // Top and bottom are three and four times the side padding; if dpToPx(10) gives 30, that
        // is 30 on the sides, 90 on top and 120 below.
        holder.binding.image.setPadding(padding, padding * 3, padding, padding * 4)
        Glide.with(holder.itemView.context).load(imageUrl).into(holder.binding.image)
    }
}

/*
 * The price of one product with its extra services; productInfo defaults to an empty ProductInfo,
 * while the service list may be null.
 */
package com.elreno.cloud.model

data class SinglePriceInfo(
    val productInfo: ProductInfo = ProductInfo(),
    val extendServiceList: List<Service>? = null
) {
    /**
     * discountPrice is in fen.
     */
    data class ProductInfo(
        val name: String = "",
        val days: Int = 0,
        val discountPrice: Int = 0
    )
}

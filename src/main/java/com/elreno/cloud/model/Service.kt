/*
 * One extra service; the prices are text, while discountPriceFen is an integer.
 */
package com.elreno.cloud.model

data class Service(
    val id: Int = 0,
    val name: String = "",
    val desc: String? = null,
    val price: String = "",
    val discountPrice: String = "",
    val discountPriceFen: Int = 0,
    val flag: Int = 0
)

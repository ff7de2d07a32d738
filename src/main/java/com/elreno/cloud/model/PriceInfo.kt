package com.elreno.cloud.model

/**
 * One row of the price list. -1 in priceFen, num or days means "not shown".
 */
data class PriceInfo(
    val name: String,
    val priceFen: Int,
    val num: Int,
    val days: Int
)

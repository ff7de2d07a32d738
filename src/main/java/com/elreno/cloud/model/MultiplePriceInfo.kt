package com.elreno.cloud.model

/**
 * price is in yuan.
 */
data class MultiplePriceInfo(
    val name: String = "",
    val price: String = ""
)

/*
 * Renewal packages as a list of ProductPackage, which may be null.
 */
package com.elreno.cloud.model

data class RenewPackets(
    val orderList: List<ProductPackage>? = null
)

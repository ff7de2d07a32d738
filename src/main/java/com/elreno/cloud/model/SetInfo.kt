/*
 * Purchase setup: packages and services, both nullable, along with the Google store flag and the
 * counts.
 */
package com.elreno.cloud.model

data class SetInfo(
    val productPackage: List<ProductPackage>? = null,
    val supportService: List<Service>? = null,
    val googleSupportServiceIsFree: Boolean = false,
    val googleStoreQuantity: Int = 0,
    val purchasableQuantity: Int = 0
)

package com.elreno.cloud.model

/**
 * Which modules the server lets this account see.
 */
data class ShowStatus(
    val buyProduct: Boolean = false,
    val fileUpload: Boolean = false,
    val buySupportService: Boolean = false
)

/*
 * A possibly null list of banners with one showDuration for all.
 */
package com.elreno.cloud.model

data class Banners(
    val lists: List<Banner>? = null,
    val showDuration: Int = 0
)

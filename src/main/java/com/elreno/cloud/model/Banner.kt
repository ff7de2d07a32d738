/*
 * One banner image with its link url; both default to empty.
 */
package com.elreno.cloud.model

data class Banner(
    val imageUrl: String = "",
    val linkUrl: String = ""
)

package com.elreno.cloud.model

/**
 * showDuration is in seconds.
 */
data class SplashImage(
    val imageUrl: String = "",
    val linkUrl: String = "",
    val showDuration: Int = 0
)

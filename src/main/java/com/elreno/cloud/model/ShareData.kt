/*
 * Share content: an icon, a target url, and an optional title and abstract.
 */
package com.elreno.cloud.model

data class ShareData(
    val shareIcon: String = "",
    val navigateUrl: String = "",
    val shareTitle: String? = null,
    val shareAbstract: String? = null
)

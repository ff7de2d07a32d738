/*
 * A status flag, a title, and an optional icon url.
 */
package com.elreno.cloud.model

data class TabBar(
    val status: Boolean = false,
    val title: String = "",
    val showIcon: String? = null
)

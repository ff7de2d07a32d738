package com.elreno.cloud.model

/**
 * One app of the app store (list rows). The detail page loads AppDetailModel by id.
 */
data class AppModel(
    val id: Int = 0,
    val name: String? = null,
    val apkIcon: String? = null,
    val version: String = "",
    val fileSize: String = ""
)

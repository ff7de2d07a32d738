/*
 * Detail fields of one app-store app; description and imgUrls may be null.
 */
package com.elreno.cloud.model

data class AppDetailModel(
    val name: String? = null,
    val apkIcon: String? = null,
    val version: String = "",
    val fileSize: String = "",
    val apkDesc: String? = null,
    val imgUrls: ArrayList<String>? = null
)

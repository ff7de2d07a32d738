package com.elreno.cloud.model

/**
 * One page of the app-store search (getAppStoreAllList).
 */
data class AppResult(
    val list: ArrayList<AppModel>? = null,
    val total: Int = 0
)

package com.elreno.cloud.model

/**
 * upgradeMode 2 is a forced update.
 */
data class UpdateInfo(
    val releaseUrl: String = "",
    val upgradeMode: Int = 0,
    val version: String = "",
    val upgradeDesc: String = ""
)

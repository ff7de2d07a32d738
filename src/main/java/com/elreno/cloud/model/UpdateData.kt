/*
 * Pairs an update flag with its UpdateInfo; both default to empty values.
 */
package com.elreno.cloud.model

data class UpdateData(
    val updateStatus: Boolean = false,
    val info: UpdateInfo = UpdateInfo()
)

package com.elreno.cloud.model

/**
 * captureBase64 is "<prefix>,<base64 data>".
 */
data class DeviceCapture(
    val dId: Int = 0,
    val captureBase64: String = ""
)

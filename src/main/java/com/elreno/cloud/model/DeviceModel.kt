package com.elreno.cloud.model

/**
 * A cloud phone as the device list and getDeviceInfo return it. The video screens read the
 * stream fields (websocket urls, resolution, share identity) from the same JSON.
 */
data class DeviceModel(
    var id: Int = 0,
    val type: Int = 0,
    val deviceSn: String = "",
    val deviceRemark: String = "",
    val remainingTime: String = "",
    val isQishuo: Boolean = false,
    val deviceReplaceText: String? = null,
    val websocketUrl: String = "",
    val websocketInstructUrl: String = "",
    val shareIdentity: Int = 0,
    val resolution: Int = 0,
    val isShowButton: Boolean = false,
    val assignUserId: String = "",
    val instanceNo: String = ""
)

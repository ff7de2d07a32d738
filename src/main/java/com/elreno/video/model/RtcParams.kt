package com.elreno.video.model

/**
 * is_initiator is "true" when the device is already held by another call.
 */
data class RtcParams(
    val is_initiator: String = "",
    val room_id: String = ""
)

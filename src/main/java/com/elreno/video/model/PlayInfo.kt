package com.elreno.video.model

/**
 * Stream statistics the SDK reports as JSON; rtt is the round trip in ms.
 */
data class PlayInfo(
    val rtt: Int = 0
)

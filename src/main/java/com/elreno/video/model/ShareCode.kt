package com.elreno.video.model

data class ShareCode(
    val successList: List<PayCode>? = null
)

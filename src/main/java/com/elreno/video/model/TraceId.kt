package com.elreno.video.model

data class TraceId(
    val traceId: String? = null
)

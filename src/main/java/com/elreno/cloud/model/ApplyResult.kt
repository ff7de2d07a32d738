package com.elreno.cloud.model

/**
 * status 1 = waiting in line (currentRank of rankTotal), 2 = received.
 */
data class ApplyResult(
    val status: Int = 0,
    val currentRank: Int = 0,
    val rankTotal: Int = 0
)

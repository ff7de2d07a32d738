package com.elreno.cloud.model

/**
 * Data class, so equality, hashCode and copy cover all four fields.
 */
data class Game(
    val Name: String,
    val Id: Int,
    val IconUrl: String,
    val IsCollect: Boolean
)

/*
 * One status flag, false unless it is set.
 */
package com.elreno.cloud.model

data class IsRealName(
    val status: Boolean = false
)

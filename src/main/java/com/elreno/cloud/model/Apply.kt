/*
 * Wraps one integer permission value, which defaults to zero.
 */
package com.elreno.cloud.model

data class Apply(
    val permission: Int = 0
)

/*
 * Wraps one id, newDeviceId, which defaults to zero.
 */
package com.elreno.cloud.model

data class NewDevice(
    val newDeviceId: Int = 0
)

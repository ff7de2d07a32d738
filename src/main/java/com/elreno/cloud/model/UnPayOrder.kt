/*
 * Wraps one order id, which defaults to zero.
 */
package com.elreno.cloud.model

data class UnPayOrder(
    val orderId: Int = 0
)

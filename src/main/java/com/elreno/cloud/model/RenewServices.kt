/*
 * Extra services for renewal, plus purchaseDays, which defaults to zero.
 */
package com.elreno.cloud.model

data class RenewServices(
    val extendServiceList: List<Service>? = null,
    val purchaseDays: Int = 0
)

package com.elreno.cloud.model

/**
 * result is the Alipay order string; the other fields are the WeChat prepay fields.
 */
data class PayData(
    val result: String? = null,
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val packageValue: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    val sign: String? = null
)

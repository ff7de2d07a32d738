package com.elreno.cloud.model

/**
 * The map PayTask.payV2 returns, read into its two used keys.
 */
class AliPayResult(rawResult: Map<String?, String?>?) {
    var resultStatus: String? = null
    var result: String? = null

    init {
        if (rawResult != null) {
            resultStatus = rawResult["resultStatus"]
            result = rawResult["result"]
        }
    }
}

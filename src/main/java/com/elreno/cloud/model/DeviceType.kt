package com.elreno.cloud.model

/**
 * Device type values that pick the screen a device opens in. Types 1, 2 and 3 are the plain
 * cloud phones.
 */
class DeviceType {
    companion object {
        val TYPE_BAIDU: Int = 4
        val TYPE_RUICHI: Int = 5
    }
}

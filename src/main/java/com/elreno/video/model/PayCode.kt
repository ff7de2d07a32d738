package com.elreno.video.model

/**
 * A code that lets this account take a device. The SDK gets it serialised whole.
 */
class PayCode(val code: String = "")

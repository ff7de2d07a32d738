/*
 * Holds only whether a payment succeeded, read through success.
 */
package com.elreno.cloud.model.event

class PayResult(val success: Boolean)

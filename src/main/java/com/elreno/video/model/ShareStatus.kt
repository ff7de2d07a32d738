/*
 * Immutable value wrapping one integer Status field, compared by value equality.
 */
package com.elreno.video.model

data class ShareStatus(val Status:Int)

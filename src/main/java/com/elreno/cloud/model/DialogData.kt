/*
 * A status flag with an image url, defaulting to false and empty.
 */
package com.elreno.cloud.model

data class DialogData(
    val status: Boolean = false,
    val imageUrl: String = ""
)

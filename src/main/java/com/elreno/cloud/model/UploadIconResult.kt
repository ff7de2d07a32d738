/*
 * Holds the image URL returned by an icon upload, empty by default.
 */
package com.elreno.cloud.model

data class UploadIconResult(
    val imageUrl: String = ""
)

/*
 * Gson maps the JSON fields content and opType here; content defaults to empty.
 */
package com.elreno.video.model

import com.google.gson.annotations.SerializedName

data class ClipBean(
    @SerializedName("content")
    val content: String = "",

    @SerializedName("opType")
    val opType: String
)

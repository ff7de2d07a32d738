/*
 * Immutable value holding AccessKey, AccessSecretKey and ExpireTime, all as plain strings.
 */
package com.elreno.video.model

data class MatrixToken(
        val AccessKey: String,
        val AccessSecretKey: String,
        val ExpireTime: String
)

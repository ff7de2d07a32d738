/*
 * Wraps one refresh token string, which defaults to empty.
 */
package com.elreno.cloud.model

data class RefreshToken(
    val refreshToken: String = ""
)

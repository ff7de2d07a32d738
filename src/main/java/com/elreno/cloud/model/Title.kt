/*
 * Wraps one title string, which defaults to empty.
 */
package com.elreno.cloud.model

data class Title(
    val title: String = ""
)

/*
 * A file type as an id and name pair, both defaulted.
 */
package com.elreno.cloud.model

data class Filetype(
    val id: Int = 0,
    val name: String = ""
)

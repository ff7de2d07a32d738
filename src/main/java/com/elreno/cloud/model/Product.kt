/*
 * A product's id and name, with an optional image url.
 */
package com.elreno.cloud.model

data class Product(
    val id: Int = 0,
    val name: String = "",
    val imageUrl: String? = null
)

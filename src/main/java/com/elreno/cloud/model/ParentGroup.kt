/*
 * A group tree, where children nest more ParentGroups and may be null.
 */
package com.elreno.cloud.model

data class ParentGroup(
    val id: Int = 0,
    val name: String = "",
    val children: List<ParentGroup>? = null
)

/*
 * A group id and name; deviceNumber is left out of equals, hashCode and copy.
 */
package com.elreno.cloud.model

data class Group(val id: Int = 0, val name: String = "") {
    var deviceNumber = 0
}

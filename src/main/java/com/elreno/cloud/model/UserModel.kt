/*
 * Account fields; userName and headPortrait may be null, the rest default empty.
 */
package com.elreno.cloud.model

data class UserModel(
    val token: String = "",
    val gId: Int = 0,
    val mobile: String = "",
    val thirdId: Int = 0,
    val userName: String? = null,
    val headPortrait: String? = null
)

/*
 * Holds a user's profile fields; each property is nullable, so any of them may be absent.
 */
package com.velriria.peach.module.my.bean

data class Info(
    val address: String?,
    val age: Int?,
    val avatarUrl: String?,
    val birthday: Int?,
    val city: String?,
    val constellation: String?,
    val height: Int?,
    val nickname: String?,
    val self_info: String?,
    val occupation: String?,
    val sex: Int?,
    val vip: Int?
)

/*
 * Describes one related user's profile and ids; every field is nullable, and follow alone is var,
 * so it can be changed in place after creation.
 */
package com.velriria.peach.module.home.bean

data class RelationItem(
    val user_id: Long?,
    val add_time: Long?,
    val avatarUrl: String?,
    val nickname: String?,
    var follow: Int?,
    val fuser_id: Long?,
    val visuser_id: Long?,
    val height: Int?,
    val sex: Int?,
    val constellation: String?,
    val occupation: String?,
    val age: Int?,
    val type: Int?
)

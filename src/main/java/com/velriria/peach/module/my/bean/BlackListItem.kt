/*
 * One entry of a blacklist response, as held in BlackListOutParam.result.
 */
package com.velriria.peach.module.my.bean

data class BlackListItem(
    val add_time: Int,
    val avatarUrl: String,
    val follow_id: Int,
    val fuser_id: Long,
    val nickname: String,
    val type: Int,
    val u_type: Int,
    val user_id: Int
)

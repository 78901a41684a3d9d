/*
 * Holds one recommended user's avatar URL, nickname, type and user id.
 */
package com.velriria.peach.module.discover.bean

data class RecommendItem(
    val avatarUrl: String,
    val nickname: String,
    val type: Int,
    val user_id: Long
)

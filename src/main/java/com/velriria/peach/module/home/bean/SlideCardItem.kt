package com.velriria.peach.module.home.bean

/**
 * 首页_获取滑动卡片用户信息
 */
data class SlideCardItem(
    val age: Int,
    val avatarUrl: String,
    val city: String,
    val constellation: String,
    val distance: Int,
    var follow: Int,
    val height: Int,
    val nickname: String,
    val occupation: String,
    val province: String,
    val self_info: String,
    val sex: Int,
    val state: Int,
    val type: Int,
    val user_id: Long,
    val video: String?,
    val video_state: Int,
    val vip: Int
)

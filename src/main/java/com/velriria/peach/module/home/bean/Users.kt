package com.velriria.peach.module.home.bean

/**
 * 用户详情页
 */
data class Users(val age: Int, val avatarUrl: String, val city: String, val constellation: String,
                 val distance: Int, val follow: Int, val height: Int, val nickname: String,
                 val occupation: String, val province: String, val self_info: String, val sex: Int,
                 val state: Int, val type: Int, val user_id: Int, val video: String?,
                 val video_state: Int, val vip: Int)

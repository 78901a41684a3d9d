package com.velriria.peach.module.home.bean

/**
 * 用户详情页
 */
data class UserDetailsOutParam(val code: Int, val msg: String, val result: UserInfoData?)

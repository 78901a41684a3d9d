package com.velriria.peach.module.home.bean

/**
 * 用户详情页
 */
data class UserInfoData(val shows: List<Show>?, val users: Users)

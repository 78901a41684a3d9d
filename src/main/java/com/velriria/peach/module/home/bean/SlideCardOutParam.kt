package com.velriria.peach.module.home.bean

/**
 * 首页_获取滑动卡片用户信息
 */
data class SlideCardOutParam(
    val code: Int,
    val msg: String,
    val result: List<SlideCardItem>?
)

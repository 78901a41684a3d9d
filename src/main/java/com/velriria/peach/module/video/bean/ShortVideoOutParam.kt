package com.velriria.peach.module.video.bean

/**
 * 短视频列表（返回参数）
 */
data class ShortVideoOutParam(val code: Int, val msg: String, val result: List<ShortVideo>?)

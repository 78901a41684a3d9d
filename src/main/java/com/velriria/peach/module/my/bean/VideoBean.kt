/*
 * Pairs a video path with an integer state; both fields are non-null.
 */
package com.velriria.peach.module.my.bean

data class VideoBean(
    val video_state: Int,
    val videopath: String
)

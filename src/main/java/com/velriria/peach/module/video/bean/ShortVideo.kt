/*
 * Holds one short video from a list response: its file path plus the poster's profile and
 * location. Only follow is mutable, so it can change in place.
 */
package com.velriria.peach.module.video.bean

data class ShortVideo(
    val age: Int,
    val city: String,
    val constellation: String,
    val content: String?,
    val create_time: Int,
    val distance: String,
    var follow: Int,
    val height: Int,
    val nickname: String,
    val occupation: String,
    val path: String,
    val self_info: String,
    val sex: Int,
    val state: Int,
    val top: Int,
    val type: Int,
    val update_time: Int,
    val user_id: Long,
    val user_lat: String,
    val user_lon: String,
    val video_id: Int
)

/*
 * Holds one album entry's counts, times, image list and owning user; only edit_time may be null.
 */
package com.velriria.peach.module.home.bean

data class Album(
    val add_time: Int,
    val com_num: Int,
    val edit_time: Long?,
    val like: Int,
    val like_num: Int,
    val show_id: Int,
    val show_img: List<String>,
    val state: Int,
    val times: Int,
    val user_id: Int
)

/*
 * Describes one video by content, path, state, owner id and timestamps.
 */
package com.velriria.peach.module.discover.bean

data class VideoItem(val content: String,
                     val create_time: Int,
                     val path: String,
                     val state: Int,
                     val update_time: Int?,
                     val user_id: Int,
                     val video_id: Int)

/*
 * Pairs a code and message with a nullable list of video items.
 */
package com.velriria.peach.module.discover.bean

data class VideoAlbumOutParam(val code: Int,
                              val msg: String,
                              val result: List<VideoItem>?)

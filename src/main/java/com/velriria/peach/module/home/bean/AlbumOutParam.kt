/*
 * Wraps a status code and message around a nullable list of Album entries.
 */
package com.velriria.peach.module.home.bean

data class AlbumOutParam(
    val code: Int,
    val msg: String,
    val result: List<Album>?
)

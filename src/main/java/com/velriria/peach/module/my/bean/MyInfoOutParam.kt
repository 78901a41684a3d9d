/*
 * Response wrapper pairing a status code and message with a nullable Result.
 */
package com.velriria.peach.module.my.bean

data class MyInfoOutParam(
    val code: Int,
    val msg: String,
    val result: Result?
)

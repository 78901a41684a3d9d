/*
 * Auth check response envelope. Result may be null, so check code and result before reading them.
 */
package com.velriria.peach.module.my.bean

data class CheckAuthOutParam(
    val code: Int,
    val msg: String,
    val result: CheckAuthData?
)

/*
 * Response wrapper with a status code, message and nullable list of VipOption entries.
 */
package com.velriria.peach.module.my.bean

data class VipOptionsOutParam(
    val code: Int,
    val msg: String,
    val result: List<VipOption>?
)

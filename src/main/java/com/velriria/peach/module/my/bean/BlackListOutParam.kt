/*
 * Blacklist response envelope. Result is nullable, so readers must handle a missing list.
 */
package com.velriria.peach.module.my.bean

data class BlackListOutParam(
    val code: Int,
    val msg: String,
    val result: List<BlackListItem>?
)

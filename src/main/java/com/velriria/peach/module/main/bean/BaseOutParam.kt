/*
 * Holds only an integer code and a message string, with no result.
 */
package com.velriria.peach.module.main.bean

data class BaseOutParam(
        val code: Int,
        val msg: String
)

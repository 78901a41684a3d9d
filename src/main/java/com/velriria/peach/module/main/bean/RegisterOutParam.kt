/*
 * Pairs a code and message with a nullable RegisterData result.
 */
package com.velriria.peach.module.main.bean

data class RegisterOutParam(
        val code: Int,
        val msg: String,
        val result: RegisterData?
)

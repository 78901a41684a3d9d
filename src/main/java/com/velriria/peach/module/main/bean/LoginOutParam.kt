/*
 * Pairs a code and message with a nullable LoginData result.
 */
package com.velriria.peach.module.main.bean

data class LoginOutParam(
        val code: Int,
        val msg: String,
        val result: LoginData?
)

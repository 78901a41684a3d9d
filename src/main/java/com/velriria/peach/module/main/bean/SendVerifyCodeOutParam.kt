/*
 * Pairs a code and message with a nullable Result, itself one code.
 */
package com.velriria.peach.module.main.bean

data class SendVerifyCodeOutParam(
        val code: Int,
        val msg: String,
        val result: Result?

)

/*
 * Pairs a code and message with a nullable AgreementData result.
 */
package com.velriria.peach.module.main.bean

data class AgreementOutParam(
        val code: Int,
        val msg : String,
        val result: AgreementData?

)

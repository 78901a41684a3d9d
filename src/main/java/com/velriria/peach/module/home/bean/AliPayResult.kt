/*
 * Holds an Alipay result as three non-null strings, including its status.
 */
package com.velriria.peach.module.home.bean

data class AliPayResult(
    val memo: String,
    val result: String,
    val resultStatus: String
)

/*
 * Plain holder for six payment-request fields, each of which may be null.
 */
package com.velriria.peach.module.home.bean

data class WxPayData(
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    val noncestr: String?,
    val timestamp: Long?,
    val sign: String?,
)

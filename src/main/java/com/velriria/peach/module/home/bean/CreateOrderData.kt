/*
 * Carries an optional Alipay string and an optional WxPayData; either may be null.
 */
package com.velriria.peach.module.home.bean

data class CreateOrderData(
    val alipay_pay: String?,
    val weixin_pay: WxPayData?
)

/*
 * Pairs a status code and message with a nullable CreateOrderData result.
 */
package com.velriria.peach.module.home.bean

data class CreateOrderOutParam(
    val code: Int,
    val msg: String,
    val result: CreateOrderData?
)

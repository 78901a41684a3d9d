/*
 * One VIP plan entry with id, name, days, money, remark and state.
 */
package com.velriria.peach.module.my.bean

data class VipOption(
    val day: Int,
    val money: Int,
    val remark: String,
    val state: Int,
    val vip_id: Int,
    val vip_name: String
)

/*
 * Groups the uid, vip, city_id and is_perfect values into one record.
 */
package com.velriria.peach.module.main.bean

data class Info(
        val uid: Long,
        val vip: Int,
        val city_id: Long,
        val is_perfect: Int
)

/*
 * Pairs a code and message with a nullable CityListResult result.
 */
package com.velriria.peach.module.main.bean

data class CityListOutParam(
        val code: Int,
        val msg: String,
        val result: CityListResult?

)

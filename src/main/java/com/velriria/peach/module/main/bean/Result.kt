/*
 * Holds one integer code in an immutable data class value.
 */
package com.velriria.peach.module.main.bean

data class Result(
        val code: Int
)

/*
 * Carries the Info profile inside MyInfoOutParam; info may be null.
 */
package com.velriria.peach.module.my.bean

data class Result(
    val info: Info?
)

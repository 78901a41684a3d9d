/*
 * Holds one Long uid in an immutable data class value.
 */
package com.velriria.peach.module.main.bean

data class RegisterData(
        val uid: Long
)

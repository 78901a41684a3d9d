/*
 * Wraps one Info record as a single field that cannot be null.
 */
package com.velriria.peach.module.main.bean

data class LoginData(
        val info: Info
)

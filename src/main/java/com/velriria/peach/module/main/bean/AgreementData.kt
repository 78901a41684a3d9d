/*
 * Holds one content string in an immutable data class value.
 */
package com.velriria.peach.module.main.bean

data class AgreementData(
        val content: String
)

/*
 * Card part of an auth check result: two image fields and a state value.
 */
package com.velriria.peach.module.my.bean

data class CardBean(
    val idcardimg: String,
    val state: Int,
    val unidcardimg: String
)

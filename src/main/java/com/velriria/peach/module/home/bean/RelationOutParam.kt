/*
 * Pairs a status code and message with a nullable RelationData result.
 */
package com.velriria.peach.module.home.bean

data class RelationOutParam(
    val code: Int,
    val msg: String,
    val result: RelationData?
)

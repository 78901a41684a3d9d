/*
 * Pairs a code and message with a nullable list of recommended users.
 */
package com.velriria.peach.module.discover.bean

data class RecommendListOutParam(val code: Int,
                                 val msg: String,
                                 val result: List<RecommendItem>?)

/*
 * Pairs a user id with a follow flag; both fields are mutable.
 */
package com.velriria.peach.module.home.bean

data class FollowEvent(
    var userId: Long,
    var isFollowed: Boolean
)

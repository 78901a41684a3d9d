/*
 * Pairs the card and video parts of an auth check result, and neither may be null.
 */
package com.velriria.peach.module.my.bean

data class CheckAuthData(
    val card: CardBean,
    val video: VideoBean
)

/*
 * Holds the string key constants shared by the code that stores and reads these values, so that
 * every use agrees on one spelling.
 */
package com.velriria.peach.common

object SPK {
    const val CITY_ID = "cityId"
    const val USER_ID = "userId"
    const val VIP = "vip"
    const val PHONE_NUM = "phoneNum"
    const val IS_FILL_INFO = "isFillInfo"
    const val SLIDE_HINT = "slideHint"
    const val AGREEMENT_GUIDE = "agreementGuide"
}

/*
 * Subclasses JPush's JCommonService unchanged, adding no behaviour of its own.
 */
package com.velriria.peach.util

import cn.jpush.android.service.JCommonService

class JCommonServiceExt : JCommonService()

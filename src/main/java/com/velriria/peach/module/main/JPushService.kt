/*
 * Subclasses JCommonService with no overrides, giving the push SDK its service class.
 */
package com.velriria.peach.module.main

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService()

/*
 * Subclasses JPush's JPushMessageReceiver unchanged, overriding none of its callbacks.
 */
package com.velriria.peach.util

import cn.jpush.android.service.JPushMessageReceiver

class JPushMessageReceiverExt : JPushMessageReceiver()

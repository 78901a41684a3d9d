/*
 * Empty abstract base for services; subclasses still implement onBind from Service.
 */
package com.velriria.peach.common.base.mvc

import android.app.Service

abstract class BaseMVCService : Service() {

}

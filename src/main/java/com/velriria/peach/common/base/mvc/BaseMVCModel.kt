/*
 * Empty open base type for model classes to extend; it declares nothing.
 */
package com.velriria.peach.common.base.mvc

open class BaseMVCModel {

}

/*
 * Base for adapter item holders: subclasses bind one item to the stored view in setItem.
 */
package com.velriria.peach.common.base

import android.view.View

/**
 * Adapter的item的holder基类
 */
abstract class BaseItemHolder<Item>(var position: Int, var itemView: View) {
    abstract fun setItem(position: Int, item: Item)
}

/*
 * Wraps a nullable RelationItem list; as a plain class it gets no generated equals or toString.
 */
package com.velriria.peach.module.home.bean

class RelationData(
    val list: List<RelationItem>?
)

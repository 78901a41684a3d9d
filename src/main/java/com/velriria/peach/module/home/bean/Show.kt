/*
 * Pairs a show id with its optional list of image strings.
 */
package com.velriria.peach.module.home.bean

import java.util.ArrayList

/**
 * show_img may be null, so check it before iterating.
 */
data class Show(val show_id: Int, val show_img: ArrayList<String>?)

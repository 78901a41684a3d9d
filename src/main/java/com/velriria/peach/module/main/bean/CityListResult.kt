/*
 * Wraps a list of CityListItem entries in one value object.
 */
package com.velriria.peach.module.main.bean

data class CityListResult(
        val list : List<CityListItem>
)

/*
 * Carries a city id and name, and gives the name as its picker text.
 */
package com.velriria.peach.module.main.bean

import com.contrarywind.interfaces.IPickerViewData

data class CityListItem(
        val id: Int,
        val name: String
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}

/*
 * When the city wheel settles on a row, parses the current province's city list from
 * PopUtils.cityObj, stores that row's id as PopUtils.cityId and refreshes the area wheel.
 */
package com.zalteno.wuliu.Utils

import com.alibaba.fastjson.JSON
import com.itheima.wheelpicker.WheelPicker
import com.zalteno.wuliu.Adapter.CityModel

class CityWheelListener: WheelPicker.OnWheelChangeListener {
    override fun onWheelScrollStateChanged(state: Int) {
    }

    override fun onWheelScrolled(offset: Int) {
    }

    override fun onWheelSelected(position: Int) {
        val cityArray = JSON.parseArray(PopUtils.cityObj?.getString(PopUtils.provinceId), CityModel::class.java)
        PopUtils.cityId = cityArray[position].id.toString()
        PopUtils.updateArea()
    }

}

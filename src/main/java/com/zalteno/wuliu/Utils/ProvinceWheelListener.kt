/*
 * When a province row is selected, clears the shared second-wheel list, records that province's id
 * in PopUtils and asks PopUtils to rebuild the city wheel.
 */
package com.zalteno.wuliu.Utils

import com.itheima.wheelpicker.WheelPicker
import com.zalteno.wuliu.Adapter.ProvinceModel

class ProvinceWheelListener(val provinceArray: List<ProvinceModel>): WheelPicker.OnWheelChangeListener {
    override fun onWheelScrollStateChanged(state: Int) {
    }

    override fun onWheelScrolled(offset: Int) {
    }

    override fun onWheelSelected(position: Int) {
        PopUtils.Arraydata_2.clear()
        PopUtils.provinceId = provinceArray[position].id.toString()
        PopUtils.updateCity()
    }
}

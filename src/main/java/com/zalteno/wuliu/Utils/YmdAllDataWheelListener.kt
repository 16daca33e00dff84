/*
 * Whenever an attached wheel settles on a row, asks PopUtils to rebuild the day wheel; scroll
 * events are ignored.
 */
package com.zalteno.wuliu.Utils

import com.itheima.wheelpicker.WheelPicker

class YmdAllDataWheelListener: WheelPicker.OnWheelChangeListener {
    override fun onWheelSelected(position: Int) {
        PopUtils.updateDay()
    }

    override fun onWheelScrollStateChanged(state: Int) {
    }

    override fun onWheelScrolled(offset: Int) {
    }
}

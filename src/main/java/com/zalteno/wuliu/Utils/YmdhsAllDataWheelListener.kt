/*
 * Any selection on an attached wheel triggers PopUtils.updateDay to rebuild the day wheel; scroll
 * callbacks do nothing.
 */
package com.zalteno.wuliu.Utils

import com.itheima.wheelpicker.WheelPicker

class YmdhsAllDataWheelListener: WheelPicker.OnWheelChangeListener {
    override fun onWheelSelected(position: Int) {
        PopUtils.updateDay()
    }

    override fun onWheelScrollStateChanged(state: Int) {
    }

    override fun onWheelScrolled(offset: Int) {
    }
}

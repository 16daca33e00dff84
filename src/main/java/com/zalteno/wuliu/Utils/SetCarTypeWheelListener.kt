/*
 * Keeps a two-level picker in step. Selecting a row on the first wheel clears the shared list
 * Arraydata_2 and fills it with that row's fixed sub-options. The list is then handed to the
 * data_2 wheel, which is moved back to row 0.
 */
package com.zalteno.wuliu.Utils

import com.itheima.wheelpicker.WheelPicker

class SetCarTypeWheelListener: WheelPicker.OnWheelChangeListener {
    override fun onWheelScrollStateChanged(state: Int) {
    }

    override fun onWheelScrolled(offset: Int) {
    }

    override fun onWheelSelected(position: Int) {
        // Clearing first stops options from the previous row from staying behind; an index outside
        // 0 to 11 leaves the list empty.
        PopUtils.Arraydata_2.clear()
        when(position){
            0->{
                // Rows 0, 8, 10 and 11 still get one empty entry, so for every index from 0 to 11
                // the second wheel holds at least one item.
                PopUtils.Arraydata_2.add("")
            }

            1->{
                PopUtils.Arraydata_2.add("单排")
                PopUtils.Arraydata_2.add("双排")

            }

            2->{
                PopUtils.Arraydata_2.add("槽子")
                PopUtils.Arraydata_2.add("高栏")
                PopUtils.Arraydata_2.add("翻斗")

            }
            3->{
                PopUtils.Arraydata_2.add("槽子")
                PopUtils.Arraydata_2.add("高栏")
                PopUtils.Arraydata_2.add("平板")
                PopUtils.Arraydata_2.add("机械板")
            }

            4->{
                PopUtils.Arraydata_2.add("单桥")
                PopUtils.Arraydata_2.add("双桥")
                PopUtils.Arraydata_2.add("前四后八")
            }

            5->{
                PopUtils.Arraydata_2.add("6.3吨")
                PopUtils.Arraydata_2.add("8吨")
                PopUtils.Arraydata_2.add("12吨")
                PopUtils.Arraydata_2.add("14吨")
                PopUtils.Arraydata_2.add("16吨")
            }

            6->{
                PopUtils.Arraydata_2.add("轮式")
                PopUtils.Arraydata_2.add("链板")
            }

            7->{
                PopUtils.Arraydata_2.add("轮式")
                PopUtils.Arraydata_2.add("链板")
            }

            8->{
                PopUtils.Arraydata_2.add("")
            }

            9->{
                PopUtils.Arraydata_2.add("单轮")
                PopUtils.Arraydata_2.add("双轮")
                PopUtils.Arraydata_2.add("胶轮")
            }

            10->{
                PopUtils.Arraydata_2.add("")
            }

            11->{
                PopUtils.Arraydata_2.add("")
            }
        }
        // Resetting to position 0 after setData keeps the selection inside the new list, which may
        // be shorter than the old one.
        PopUtils.data_2!!.setData(PopUtils.Arraydata_2)
        PopUtils.data_2!!.setSelectedItemPosition(0)
    }

}

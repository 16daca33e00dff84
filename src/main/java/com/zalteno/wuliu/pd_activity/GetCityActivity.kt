package com.zalteno.wuliu.pd_activity

import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalteno.wuliu.R
import com.zalteno.wuliu.area.cascade.activity.AreaActivity
import com.zalteno.wuliu.base.back

/**
 * The city picker of the home tab: the list shows the provinces, a province shows its cities, and
 * the chosen city is stored the way the home tab's location stores it (Address/City without the
 * "市" suffix, Address/Code the city's code), then the screen closes. Back from the cities returns
 * to the provinces.
 */
class GetCityActivity : AreaActivity() {

    private var dataList: ListView? = null
    private var province = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_city)
        back().backBtn(this, findViewById<RelativeLayout>(R.id.backImage), findViewById<TextView>(R.id.title), "选择城市")
        dataList = findViewById(R.id.data_list)
        initProvinceDatas()
        showProvinces()
        dataList!!.setOnItemClickListener { _, _, position, _ ->
            if (province == -1) {
                showCities(position)
            } else {
                saveCity(mProvinceDatas[province].cityList[position].name, mProvinceDatas[province].cityList[position].id)
                finish()
            }
        }
    }

    private fun showProvinces() {
        province = -1
        dataList!!.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mProvinceDatas.map { it.name })
    }

    private fun showCities(position: Int) {
        province = position
        dataList!!.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mProvinceDatas[position].cityList.map { it.name })
    }

    private fun saveCity(name: String, code: String) {
        val address = getSharedPreferences("Address", Context.MODE_PRIVATE).edit()
        address.putString("City", name.split("市")[0])
        address.putString("Code", code)
        address.commit()
    }

    override fun onBackPressed() {
        if (province != -1) {
            showProvinces()
        } else {
            super.onBackPressed()
        }
    }
}

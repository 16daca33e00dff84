/*
 * Spinner adapter over CityAreaModel items that shows each item's name, not the ArrayAdapter
 * default text, in both the closed spinner and its drop-down list, using 16 sp text in the app's
 * font colour.
 */
package com.zalteno.wuliu.custom_view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zalteno.wuliu.R
import com.zalteno.wuliu.launch_adapters.model.CityAreaModel
import com.zalteno.wuliu.Application.ProjectApplication

class Custom_CityAreaSipnnerAdapter(private val mContext: Context  ,private val mStringArray:List<CityAreaModel>):ArrayAdapter<CityAreaModel>(mContext,android.R.layout.simple_spinner_item,mStringArray){

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A recycled row is reused as given; a new row is inflated only when the spinner passes
        // null.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item,parent,false)
        }

        val tv = convertView!!.findViewById<TextView>(android.R.id.text1)
        tv.text = mStringArray[position].name
        tv.textSize = 16f
        // The colour is read from the application instance's resources rather than mContext, so it
        // is the same wherever the adapter is used.
        tv.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_text_color))

        return convertView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item,parent,false)
        }
        val tv = convertView!!.findViewById(android.R.id.text1) as TextView
        tv.text = mStringArray[position].name
        tv.textSize = 16f
        tv.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_text_color))
        return convertView
    }

}

/*
 * Spinner adapter over plain strings that draws both the selected item and each drop-down row with
 * the app's item_spinner layout, setting the string itself as 16 sp text in the font colour.
 */
package com.zalteno.wuliu.custom_view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Application.ProjectApplication

class Custom_SipnnerAdapter(private val mContext: Context  ,private val mStringArray:List<String>):ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item,mStringArray){

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            // Both views inflate item_spinner, so the simple_spinner_item layout passed to the
            // superclass is never used by these two methods.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner,parent,false)
        }
        // Looks up the app's own text1 id inside item_spinner, not android.R.id.text1.
        val tv = convertView!!.findViewById<TextView>(R.id.text1)
        tv.text = mStringArray[position]
        tv.textSize = 16f
        tv.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_text_color))

        return convertView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner,parent,false)
        }
        val tv = convertView!!.findViewById(R.id.text1) as TextView
        tv.text = mStringArray[position]
        tv.textSize = 16f
        tv.setTextColor(ProjectApplication.instance!!.resources.getColor(R.color.font_text_color))
        return convertView
    }

}

/*
 * The title bar of the pd list screens: the back area finishes the screen, the search area opens
 * SearchActivity and the title shows the screen's name.
 */
package com.zalteno.wuliu.base

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalteno.wuliu.pd_activity.SearchActivity

class back_list {
    fun backBtn(activity: AppCompatActivity, backImage: RelativeLayout, search: RelativeLayout, title: TextView, text: String) {
        backImage.setOnClickListener { activity.finish() }
        search.setOnClickListener { activity.startActivity(Intent(activity, SearchActivity::class.java)) }
        title.text = text
    }
}

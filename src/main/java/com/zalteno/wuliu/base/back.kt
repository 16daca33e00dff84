/*
 * The title bar of the pd detail and form screens: the back area finishes the screen and the
 * title shows the screen's name.
 */
package com.zalteno.wuliu.base

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class back {
    fun backBtn(activity: AppCompatActivity, backImage: RelativeLayout, title: TextView, text: String) {
        backImage.setOnClickListener { activity.finish() }
        title.text = text
    }
}

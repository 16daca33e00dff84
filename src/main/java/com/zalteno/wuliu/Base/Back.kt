/*
 * Provides shared header helpers for screens. The setHeader methods size a spacer view to the
 * status bar height, and tabBack wires up an activity's standard title bar. tabBack looks up the
 * back icon, title, right icon and right text by fixed ids, so the activity's layout must contain
 * all four. Both of its click handlers hide the soft keyboard before they act.
 */
package com.zalteno.wuliu.Base

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Utils

class Back {
    fun setHeaderActiivty(tv_action_bar: TextView, ac: Activity) {
        val height = Utils.getStatusBarHeightInAcvitity(ac)
        // The cast requires the view's parent to be a LinearLayout, or it throws
        // ClassCastException.
        val params = tv_action_bar.getLayoutParams() as LinearLayout.LayoutParams
        params.height = height
        tv_action_bar.layoutParams = params
    }

    fun setHeaderFragment(tv_action_bar: TextView, ac: BaseFragment) {
        val height = Utils.getStatusBarHeightInFragment(ac)
        val params = tv_action_bar.getLayoutParams() as LinearLayout.LayoutParams
        params.height = height
        tv_action_bar.layoutParams = params
    }

    private fun closeKeyboard(ac: AppCompatActivity) {
        // peekDecorView returns null when the window has no decor yet, and then there is no window
        // token to hide the keyboard from.
        val v = ac.window.peekDecorView()
        if (null != v) {
            val imm = ac.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * The right text shows only when right_title is non-empty, and the right icon only when
     * right_iv is true. With a null btnCallBack, an icon click only closes the keyboard.
     */
    fun tabBack(ac: AppCompatActivity, title: String, right_title: String? = "", right_iv: Boolean? = false, btnCallBack: BtnCallBack? = null) {
        val iv_back = ac.findViewById<ImageView>(R.id.iv_back)
        val tv_title = ac.findViewById<TextView>(R.id.tv_title)
        val iv_right = ac.findViewById<ImageView>(R.id.iv_right)
        val tv_right = ac.findViewById<TextView>(R.id.tv_right)
        iv_back.setOnClickListener {
            closeKeyboard(ac)
            ac.finish()
        }
        tv_title.text = title

        if (right_title != null && right_title != "") {
            tv_right.visibility = View.VISIBLE
            tv_right.text = right_title
        }
        if (right_iv == true) {
            iv_right.visibility = View.VISIBLE
        }
        iv_right.setOnClickListener {
            closeKeyboard(ac)
            btnCallBack?.click()
        }
    }

    interface BtnCallBack {
        fun click()
    }
}

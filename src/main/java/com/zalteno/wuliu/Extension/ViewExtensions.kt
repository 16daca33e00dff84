/*
 * Extension helpers for Android views: a callback that runs once a view has a positive measured
 * size, alpha fade animations, and click listeners that drop clicks arriving within a second of
 * the last accepted one. Both throttled listeners read and write the same top-level lastClickTime,
 * so an accepted click on any view or list item blocks clicks on all of them for the delay.
 */
package com.zalteno.wuliu.Extension

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.AdapterView

// 监听view测量完成
inline fun <reified T : View> T.afterMeasured(crossinline fuc: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        @SuppressLint("NewApi")
        override fun onGlobalLayout() {
            // Layout passes can report a zero size, so the listener stays registered until both
            // dimensions are positive, then removes itself so fuc runs only once.
            if (measuredWidth > 0 && measuredHeight > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                fuc()
            }
        }
    })
}

//高版本动画
fun View.fadeIn(duration: Long = 500) {
    this.clearAnimation()
    val animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
    animator.duration = duration
    animator.start()
}

fun View.fadeOut(duration: Long = 500) {
    this.clearAnimation()
    // Alpha ends at 0, but the view's visibility is left unchanged.
    val animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
    animator.duration = duration
    animator.start()
}

var lastClickTime: Long = 0L//上次点击的时间

val MIN_CLICK_DELAY_TIME = 1000//任意时间间隔

//防止按钮的快速点击
inline fun <reified T : View> T.setOnPreventQuickClickListener(crossinline fuc: T.() -> Unit) {
    this.setOnClickListener(
        object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                // The comparison is strict and in milliseconds: after an accepted click at 5000,
                // clicks at 5800 or 6000 are ignored, and one at 6001 is accepted and becomes the
                // new reference.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime
                    fuc()
                }
            }
        })
}

inline fun <reified T : AbsListView> T.setOnPreventQuickItemClickListener(listener: AdapterView.OnItemClickListener) {
    this.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, view, position, id ->
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            listener.onItemClick(adapterView, view, position, id)
        }

    })
}

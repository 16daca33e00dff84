/*
 * Returns false for every touch, so the time popup never consumes events.
 */
package com.zalteno.wuliu.pd_activity.cargos

import android.view.MotionEvent
import android.view.View

/**
 * 介绍：时间选择框触摸监听类，不拦截触摸事件
 */
object TimePopupTouchListener:View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }
}

/*
 * LoadSir timeout or no-network state that inflates R.layout.layout_timeout; onReloadEvent returns
 * false, unlike LoadingCallback.
 */
package com.zalteno.wuliu.Utils.Loadsir

import android.content.Context
import android.view.View

import com.kingja.loadsir.callback.Callback
import com.zalteno.wuliu.R

class TimeoutOrNoNetCallback : Callback() {

    override fun onCreateView(): Int = R.layout.layout_timeout

    override fun onReloadEvent(context: Context, view: View): Boolean {
        return false
    }
}

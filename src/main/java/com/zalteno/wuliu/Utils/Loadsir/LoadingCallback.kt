/*
 * LoadSir loading state that inflates R.layout.layout_loading; onReloadEvent returns true for
 * every reload event.
 */
package com.zalteno.wuliu.Utils.Loadsir

import android.content.Context
import android.view.View

import com.kingja.loadsir.callback.Callback
import com.zalteno.wuliu.R

class LoadingCallback : Callback() {

    override fun onCreateView(): Int = R.layout.layout_loading

    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}

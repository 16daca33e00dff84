/*
 * LoadSir state that inflates R.layout.layout_error; getRootView only defers to the base class.
 */
package com.zalteno.wuliu.Utils.Loadsir

import android.view.View

import com.kingja.loadsir.callback.Callback
import com.zalteno.wuliu.R

class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_error

    override fun getRootView(): View {
        return super.getRootView()
    }
}

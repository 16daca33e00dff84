/*
 * Base of the pd_activity screens: an AppCompatActivity that offers the loading dialog their
 * requests show and dismiss. Each screen sets its own layout in onCreate.
 */
package com.zalteno.wuliu.base

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import com.zalteno.wuliu.custom_view.CustomLoadingDialog

open class BaseActivity : AppCompatActivity() {
    private var loadingDialog: Dialog? = null

    /**
     * The dialog is created on the first show; a second show while it is visible does nothing.
     */
    open fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = CustomLoadingDialog(this)
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    open fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        super.onDestroy()
    }
}

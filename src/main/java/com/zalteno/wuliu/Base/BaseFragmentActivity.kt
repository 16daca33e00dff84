/*
 * Repeats the lazily created loading dialog helpers for FragmentActivity subclasses: the first
 * show builds and keeps the dialog, repeated shows are ignored while it is visible, and dismissing
 * before any show does nothing.
 */
package com.zalteno.wuliu.base

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import com.zalteno.wuliu.custom_view.CustomLoadingDialog

open class BaseFragmentActivity : FragmentActivity() {
    private lateinit var loadingDialog: Dialog

    /**
     * show dialog
     */
    fun showLoadingDialog() {
        if (!::loadingDialog.isInitialized) {
            loadingDialog = CustomLoadingDialog(this)
        }
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    /**
     * dismiss dialog
     */
    fun dismissLoadingDialog() {
        if (::loadingDialog.isInitialized) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }
    }
}

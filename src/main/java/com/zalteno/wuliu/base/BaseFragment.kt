/*
 * Base of the pd tab fragments (fragment/Fragment_*): a Fragment that offers the loading dialog
 * their requests show and dismiss. Each fragment inflates its own view in onCreateView.
 */
package com.zalteno.wuliu.base

import android.app.Dialog
import androidx.fragment.app.Fragment
import com.zalteno.wuliu.custom_view.CustomLoadingDialog

open class BaseFragment : Fragment() {
    private var loadingDialog: Dialog? = null

    open fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = CustomLoadingDialog(requireActivity())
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

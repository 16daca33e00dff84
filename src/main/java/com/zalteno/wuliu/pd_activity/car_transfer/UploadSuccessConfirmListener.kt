/*
 * A confirm action after a successful upload: it reaches the launch activity through the callback,
 * opens Car_TransferActivity, then finishes the launch activity so it leaves the back stack.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.content.Intent
import android.view.View

class UploadSuccessConfirmListener(
    private val uploadSuccessResponseListener: LaunchCarUploadCallback
) :View.OnClickListener {
    override fun onClick(v: View?) {
        uploadSuccessResponseListener.activity.startActivity(
            Intent(
                uploadSuccessResponseListener.activity
                , Car_TransferActivity::class.java
            )
        )
        uploadSuccessResponseListener.activity.finish()
    }

}

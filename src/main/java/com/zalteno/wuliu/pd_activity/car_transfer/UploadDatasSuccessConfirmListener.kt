package com.zalteno.wuliu.pd_activity.car_transfer

import android.content.Intent
import android.view.View

// Opens the car transfer list and closes the launch screen once publishing succeeded.
class UploadDatasSuccessConfirmListener(
    private val activity: LaunchCar_TransferActivity
) :View.OnClickListener {
    /**
     * Finishing after starting the list keeps the submitted form off the back stack.
     */
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, Car_TransferActivity::class.java))
        activity.finish()
    }

}

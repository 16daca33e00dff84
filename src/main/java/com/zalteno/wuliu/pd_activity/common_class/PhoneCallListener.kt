package com.zalteno.wuliu.pd_activity.common_class

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.zalteno.wuliu.launch_adapters.interfaces

/**
 * The phone button of a list row (the search results build one per kind of row): logged in, it
 * opens the dialer with the row's number (ACTION_DIAL, as the list screens do); otherwise the
 * login prompt.
 */
class PhoneCallListener(private val activity: Activity, private val phoneAt: (Int) -> String) : interfaces.CallListener {
    override fun onCallClick(view: View, position: Int) {
        if ("1" == activity.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")) {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneAt(position))))
        } else {
            PopWindows().IsNotLogin(activity, "1")
        }
    }
}

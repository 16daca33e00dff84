/*
 * Shows the user's account balance, fetched from the server, and links to the withdraw and
 * recharge screens. onCreate sets the layout and the back header, binds the views through
 * findViews, then calls getUserBalance. onRestart calls it again, so the figure is reloaded after
 * returning from either child screen. getUserBalance checks connectivity first and then shows the
 * loading dialog. A returncode of "10000" writes the "data" double into the balance view and the
 * userBalance preference, and any other code shows the server's message in a toast.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserBalanceActivity : BaseActivity() {

    /**
     * Bound in findViews, so it stays null until onCreate has called it; getUserBalance's callback
     * relies on that order.
     */
    private var tvAccountBalance: TextView? = null
    private var tvRecharge: TextView? = null
    private var tvTakeCash: TextView? = null


    private fun findViews() {
        tvAccountBalance = findViewById(R.id.tv_account_balance)
        tvTakeCash = findViewById(R.id.tv_take_cash)
        tvRecharge = findViewById(R.id.tv_recharge)

        // Both buttons start their screens with a plain Intent and await no result, because
        // onRestart reloads the balance instead.
        tvTakeCash!!.setOnClickListener {
            startActivity(Intent(this@UserBalanceActivity, UserTakeCashActivity::class.java))
        }
        tvRecharge!!.setOnClickListener {
            startActivity(Intent(this@UserBalanceActivity, UserRechargeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_balance)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        back().backBtn(this, findViewById(R.id.backImage), findViewById(R.id.title), "我的余额")
        findViews()
        getUserBalance()
    }

    private fun getUserBalance() {
        val state = NetConnect.netConnectState(this)
        // A state of 0 means no connection, so no request is sent and the loading dialog is never
        // shown.
        if (state == 0) {
            Utils().NetFailed(this@UserBalanceActivity)
        } else {
            showLoadingDialog()
            RestClient().getUserBalance().enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Dismissed before any parsing, so the dialog closes whatever the body holds.
                    dismissLoadingDialog()
                    val respone = response.body()
                    // Bodies that are empty, "[]" or "null" go to the generic request error
                    // instead of JSON parsing.
                    if (respone != null && "" != respone && "[]" != respone && "null" != respone) {
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UserBalanceActivity, false,
                                    R.mipmap.add_delete_pic, message)
                        } else {
                            // Read as a double and shown through Double.toString, e.g. 12.5 shows
                            // "12.5" and 100 shows "100.0".
                            val money = json.getDouble("data")
                            tvAccountBalance!!.text = money.toString()
                            // Kept where the set-top popup reads it, as UserLaunchsActivity writes it.
                            getSharedPreferences("userBalance", MODE_PRIVATE).edit().putString("userBalance", money.toString()).commit()
                        }
                    } else {
                        Utils().requestError(this@UserBalanceActivity)
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Utils().requestError(this@UserBalanceActivity)
                    dismissLoadingDialog()
                }
            })
        }
    }

    override fun onRestart() {
        super.onRestart()
        getUserBalance()
    }
}

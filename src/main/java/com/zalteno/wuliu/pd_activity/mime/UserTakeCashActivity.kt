/*
 * Lets the user request a withdrawal from their balance. onCreate binds the views through
 * findViews, which keeps the launch button dimmed and unclickable until the amount field has text.
 * It then calls getUserBalance, which loads the balance into AllMoney and the header text.
 * Clicking launch checks connectivity, then the realname, zfb and amount fields in that order. It
 * compares the amount with AllMoney and only then sends UserTakeCash, and the server's returncode
 * picks which toast is shown. AllMoney stays 0.0 until a balance request succeeds, so a click
 * before that is rejected.
 */
package com.zalteno.wuliu.pd_activity.mime

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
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

class UserTakeCashActivity : BaseActivity() {

    private var tvAccountBalance: TextView? = null
    var tvTakeCash: EditText? = null
    var realname: EditText? = null
    var zfb: EditText? = null
    private var launch: Button? = null
    /**
     * Balance from the last successful getUserBalance. It is 0.0 before then or after a failed
     * request, which the click handler treats as insufficient balance.
     */
    var AllMoney = 0.0


    private fun findViews() {
        tvTakeCash = findViewById(R.id.tv_take_cash)
        realname = findViewById(R.id.realname)
        zfb = findViewById(R.id.zfb)
        tvAccountBalance = findViewById(R.id.tv_account_balance)
        launch = findViewById(R.id.launch)
        // This starting state matches an empty amount field, and the watcher below keeps alpha and
        // clickability in step from then on.
        launch!!.alpha = 0.7f
        launch!!.isClickable=false
        tvTakeCash!!.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables the button, so the click handler is what checks the
                // value itself.
                if (s!!.length==0){
                    launch!!.alpha=0.7f
                    launch!!.isClickable=false
                }else{
                    launch!!.alpha=1f
                    launch!!.isClickable=true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        launch!!.setOnClickListener {
            val state = NetConnect.netConnectState(this)
            if (state == 0) {
                Utils().NetFailed(this)
            } else {
                val realnameStr = realname!!.text.toString()
                val zfbStr = zfb!!.text.toString()
                // Checks stop at the first failing field: real name, then zfb, then amount. Each
                // failure shows a toast and sends nothing.
                if ("" == realnameStr) {
                    CustomToast.showToast(this, false, R.mipmap.add_delete_pic, "请输入真实姓名")
                } else if ("" == zfbStr) {
                    CustomToast.showToast(this, false, R.mipmap.add_delete_pic, "请输入支付宝账号")
                } else {
                    val moneyStr = tvTakeCash!!.text.toString()
                    // amount is moneyStr as a whole number, or 0 when the field is empty; e.g. "50"
                    // gives 50.
                    val amount = if ("" == moneyStr) 0 else Integer.parseInt(moneyStr)
                    if ("" == moneyStr) {
                        CustomToast.showToast(this, false, R.mipmap.add_delete_pic, "请输入提现金额")
                    } else if (AllMoney==0.toDouble()) {
                        CustomToast.showToast(this, false, R.mipmap.add_delete_pic, "余额不足")
                    } else if (amount-AllMoney>0) {
                        CustomToast.showToast(this, false, R.mipmap.add_delete_pic, "请输入正确提现金额")
                    } else {
                        // The amount is sent as the typed string moneyStr, not as the parsed amount.
                        RestClient.getInstance().UserTakeCash(realnameStr, zfbStr, moneyStr)
                                .enqueue(object : Callback<String> {
                                    override fun onResponse(call: Call<String>, response: Response<String>) {
                                        dismissLoadingDialog()
                                        val respone = response.body()
                                        // Bodies that are empty, "[]" or "null" skip parsing and
                                        // show the generic request error.
                                        if (respone != null && "" != respone && "[]" != respone && "null" != respone) {
                                            val json = JSONObject(respone)
                                            val returncode = json.getString("returncode")
                                            val message = json.getString("message")
                                            // Any code other than "10000" shows the server's
                                            // message, while "10000" shows a fixed confirmation.
                                            // Either way the screen stays open and the balance is
                                            // not reloaded.
                                            if ("10000" != returncode) {
                                                CustomToast.showToast(this@UserTakeCashActivity, false,
                                                        R.mipmap.add_delete_pic, message)
                                            } else {
                                                CustomToast.showToast(this@UserTakeCashActivity, false,
                                                        R.mipmap.add_delete_pic, "提现申请发送成功，等待审核")
                                            }
                                        } else {
                                            Utils().requestError(this@UserTakeCashActivity)
                                        }
                                    }

                                    override fun onFailure(call: Call<String>, t: Throwable) {
                                        Utils().requestError(this@UserTakeCashActivity)
                                        dismissLoadingDialog()
                                    }
                                })
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_take_cash)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        back().backBtn(this, findViewById(R.id.backImage), findViewById(R.id.title), "提现")
        findViews()
        getUserBalance()
    }

    private fun getUserBalance() {
        val state = NetConnect.netConnectState(this)
        if (state == 0) {
            Utils().NetFailed(this@UserTakeCashActivity)
        } else {
            // Same connectivity check and dialog handling as the balance screen's loader, but on
            // success this one also stores the value.
            showLoadingDialog()
            RestClient().getUserBalance().enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    dismissLoadingDialog()
                    val respone = response.body()
                    if (respone != null && "" != respone && "[]" != respone && "null" != respone) {
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@UserTakeCashActivity, false,
                                    R.mipmap.add_delete_pic, message)
                        } else {
                            // On success both the header and AllMoney are set, e.g. data 80.0 puts
                            // "80.0" between the fixed prefix and suffix and allows withdrawals up
                            // to 80.
                            val money = json.getDouble("data")
                            tvAccountBalance!!.text = "账号余额:" + money.toString() + "元"
                            AllMoney = money
                        }
                    } else {
                        Utils().requestError(this@UserTakeCashActivity)
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Utils().requestError(this@UserTakeCashActivity)
                    dismissLoadingDialog()
                }
            })
        }


    }

}

/*
 * Shows one recruitment-type posting, loaded by its id, and offers dial, refresh, top, delete and
 * edit actions on it. onCreate reads the id extra, binds the views in findViews and then calls
 * getRoad_RescueDetails, whose Retrofit callback parses the JSON reply and fills the views. The
 * fields id, PhoneNum and gzType are shared between that callback and the click listeners.
 * PhoneNum and gzType hold "0" until a successful reply overwrites them, so any action taken
 * before loading ends sees those defaults.
 */
package com.zalteno.wuliu.pd_activity.recruitment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.githang.statusbar.StatusBarCompat
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity
import com.zalteno.wuliu.base.back
import com.zalteno.wuliu.custom_view.CustomToast
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 详情
class RecruitmentDetailsActivity : BaseActivity() {

    /**
     * Posting id from the launching intent; every popup action and the edit screen receive it.
     */
    private var id: String = "0"
    /**
     * Dial target, copied from ContentTel on success; the default "0" blocks dialing until then.
     */
    private var PhoneNum: String = "0"
    /**
     * Category code passed to the refresh and top popups, set from the reply's Type label; it
     * stays "0" if the label matches none of the three known ones.
     */
    private var gzType: String = "0"
    private lateinit var tvCount: TextView
    private lateinit var type: TextView
    private lateinit var jiazhaoType: TextView
    private lateinit var area: TextView
    private lateinit var details: TextView
    private lateinit var name: TextView
    private lateinit var phoneNum: TextView
    private lateinit var showPhoneNum: TextView
    private lateinit var contactAddress: TextView
    private lateinit var launchTime: TextView
    private lateinit var isOther: LinearLayout
    private lateinit var isSelf: LinearLayout
    private lateinit var xiadan: TextView
    private lateinit var delete: TextView
    private lateinit var update: TextView
    private lateinit var isTop: TextView
    private lateinit var refresh: TextView

    /**
     * Binds every view, then wires listeners that read the fields at click time rather than at
     * binding time, so they pick up values the network callback writes later.
     */
    private fun findViews(){
        tvCount = findViewById(R.id.tv_count) as TextView
        type = findViewById(R.id.type) as TextView
        jiazhaoType = findViewById(R.id.jiazhao_type) as TextView
        area = findViewById(R.id.area) as TextView
        details = findViewById(R.id.details) as TextView
        name = findViewById(R.id.name) as TextView
        phoneNum = findViewById(R.id.phone_num) as TextView
        showPhoneNum = findViewById(R.id.show_phone_num) as TextView
        contactAddress = findViewById(R.id.contact_address) as TextView
        launchTime = findViewById(R.id.launch_time) as TextView
        isOther = findViewById(R.id.isOther) as LinearLayout
        xiadan = findViewById(R.id.xiadan) as TextView

        isSelf = findViewById(R.id.isSelf) as LinearLayout
        delete = findViewById(R.id.delete) as TextView
        update = findViewById(R.id.update) as TextView
        isTop = findViewById(R.id.is_top) as TextView
        refresh = findViewById(R.id.refresh) as TextView

        // Opens the dialer with the number pre-filled instead of calling directly; no call
        // permission is used.
        showPhoneNum.setOnClickListener {
            if("0" != PhoneNum){
                val dialIntent =Intent(Intent.ACTION_DIAL , Uri.parse("tel:"+ PhoneNum));
                startActivity(dialIntent)
            }
        }
        refresh.setOnClickListener {
            PopWindows().Arefresh(this@RecruitmentDetailsActivity,gzType,id)
        }
        isTop.setOnClickListener {
            PopWindows().ApopSetTopWindow(this@RecruitmentDetailsActivity,gzType,id)
        }

        // Unlike refresh and top, delete sends the fixed code "5" rather than gzType.
        delete.setOnClickListener {
            PopWindows().Adelete(this@RecruitmentDetailsActivity,"5",id)
        }

        // Opens the edit screen with only the id; that screen is left to load its own data.
        update.setOnClickListener {
            this.startActivity( Intent(this@RecruitmentDetailsActivity,UpdateRecruitmentActivity::class.java).putExtra("id",id))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruitment_details)
        StatusBarCompat.setStatusBarColor(this@RecruitmentDetailsActivity, resources.getColor(R.color.white))

        val back = back()
        val rl = findViewById(R.id.backImage) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        back.backBtn(this@RecruitmentDetailsActivity, rl, title, "详情")
        // Must run before getRoad_RescueDetails, which is passed this id.
        this.id = intent.getStringExtra("id")
        findViews()
        getRoad_RescueDetails(id)

    }

    /**
     * Sends no request when the connection state is 0 and shows the network-failure notice
     * instead. Otherwise it shows the loading dialog and enqueues an asynchronous call, whose
     * callbacks run after onCreate has returned.
     */
    private fun getRoad_RescueDetails(id : String){
        if (NetConnect.netConnectState(this@RecruitmentDetailsActivity) == 0) {
            Utils().NetFailed(this@RecruitmentDetailsActivity)
        } else {
            showLoadingDialog()
            val getDetails = RestClient.getInstance().getRecruitmentOrFindJobDetails(id)
            getDetails.enqueue(object : Callback<String> {

                // Transport failure: an error notice is shown and the dialog closed; the views
                // keep their layout defaults.
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@RecruitmentDetailsActivity)
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    dismissLoadingDialog()
                    // A blank body, a null body or the literal text "null" is treated as a request
                    // error.
                    val respone = response!!.body()
                    Log.d("responerespone", "respone$respone")

                    if ("" == respone || null == respone || "null" == respone) {
                        Utils().requestError(this@RecruitmentDetailsActivity)
                    }else {
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")

                        // Any returncode other than "10000" is shown as a toast with the server's
                        // message, and no view is filled.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@RecruitmentDetailsActivity, false, R.drawable.add_success, message)
                        } else {
                            // getString returns the JSON text of the nested object, which is then
                            // parsed again into data. Each getX call throws a JSONException if its
                            // key is missing.
                            val data = JSONObject(json.getString("data"))
                                data.getInt("Id")
                                val Area = data.getString("Area")
                                val City = data.getString("City")
                                val Content = data.getString("Content")
                                val ContactName = data.getString("ContactName")
                                val ContentTel = data.getString("ContentTel")
                                val ContentAddress = data.getString("ContentAddress")
                                val CreateTime = data.getString("CreateTime")
                                val ReadCount = data.getInt("ReadCount")
                                val IsSelf = data.getBoolean("IsSelf")
                                val Type = data.getString("Type")
                                val Jiazhao = data.getString("Jiazhao")

                            // Maps the three Type labels to "51", "52" and "53" for later popup
                            // calls.
                            if ("招聘" == Type) {
                                gzType = "51"
                            } else if ("求职" == Type) {
                                gzType = "52"
                            } else if ("顶班" == Type) {
                                gzType = "53"
                            }


                                tvCount.text = "$ReadCount 次"
                                type .text = Type
                                jiazhaoType.text = Jiazhao
                                area .text = "$City-$Area"
                                details .text = Content
                                name .text = ContactName
                                phoneNum .text = ContentTel
                                // Stores the number for the dial listener while also displaying
                                // it.
                                PhoneNum  = ContentTel
                            // org.json's getString returns the text "null" for a JSON null, so
                            // that value and an empty string both clear the address line.
                            if("null" != ContentAddress && "" != ContentAddress){
                                contactAddress.text = ContentAddress
                            }else{
                                contactAddress.text = ""
                            }


                                // CreateTime must contain a "T" and a time with a ":", or the
                                // destructuring throws. For example, "<date>T08:30:15" splits into
                                // date and "08:30:15", then into "08" and "30", giving "<date>
                                // 08:30". Seconds are dropped.
                                val (date, times) = CreateTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                                val (hours, minute) = times.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                launchTime  .text = "$date $hours:$minute"


                            // The owner sees the edit, delete, refresh and top controls, but no
                            // dial button. Other users see only the dial button. isOther is hidden
                            // in both cases.
                            if (IsSelf) {
                                isOther.visibility  = View.GONE
                                isSelf.visibility  = View.VISIBLE
                                showPhoneNum.visibility  = View.GONE
                            } else {
                                isOther.visibility  = View.GONE
                                isSelf.visibility  = View.GONE
                                showPhoneNum.visibility  = View.VISIBLE
                            }
                            dismissLoadingDialog()
                        }
                    }
                }
            })
        }
    }

}

/*
 * Shows the details of one road rescue post, identified by the "id" extra, and the actions
 * available for it. onCreate sets up the layout and title bar, stores the id, and calls findViews
 * to bind the views and their click handlers. It then calls getRoad_RescueDetails, which fetches
 * the post asynchronously, fills the text views and chooses the owner's or the visitor's controls.
 * The id and PhoneNum fields are shared with the click handlers. PhoneNum stays "0" until a
 * successful response arrives, so tapping the dial button before then does nothing.
 */
package com.zalteno.wuliu.pd_activity.road_rescue

import android.content.Intent
import android.net.Uri
import android.os.Bundle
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

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class Road_RescueDetailsActivity : BaseActivity() {

    private var tvCount : TextView? = null
    private var area : TextView? = null
    private var details : TextView? = null
    private var name : TextView? = null
    private var phoneNum : TextView? = null
    private var showPhoneNum : TextView? = null
    private var contactAddress : TextView? = null
    private var launchTime : TextView? = null
    private var isOther : LinearLayout? = null
    private var xiadan : TextView? = null
    private var isSelf : LinearLayout? = null
    private var delete : TextView? = null
    private var update : TextView? = null
    private var isTop : TextView? = null
    private var refresh : TextView? = null
    /**
     * The "0" value means no number has been loaded yet; the dial handler skips the dial intent
     * while it holds this value.
     */
    private  var PhoneNum = "0"
    /**
     * Holds the post id read in onCreate; the refresh, top, delete and update actions pass it on.
     */
    private var id = "0"

    private fun findViews() {
        tvCount = findViewById<TextView>(R.id.tv_count)
        area = findViewById<TextView>(R.id.area)
        details = findViewById<TextView>(R.id.details)
        name = findViewById<TextView>(R.id.name)
        phoneNum = findViewById<TextView>(R.id.phone_num)
        showPhoneNum = findViewById<TextView>(R.id.show_phone_num)
        contactAddress = findViewById<TextView>(R.id.contact_address)
        launchTime = findViewById<TextView>(R.id.launch_time)
        isOther = findViewById<LinearLayout>(R.id.isOther)
        xiadan = findViewById<TextView>(R.id.xiadan)
        isSelf = findViewById<LinearLayout>(R.id.isSelf)
        delete = findViewById<TextView>(R.id.delete)
        update = findViewById<TextView>(R.id.update)
        isTop = findViewById<TextView>(R.id.is_top)
        refresh = findViewById<TextView>(R.id.refresh)

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        showPhoneNum!!.setOnClickListener { view : View? ->
            if ("0" != PhoneNum ) {
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PhoneNum))
                startActivity(dialIntent)
            }
        }

        // The refresh, top and delete actions all pass this activity, the fixed "4" and the post
        // id to PopWindows.
        refresh!!.setOnClickListener { view : View? ->
            PopWindows().Arefresh(this,"4",id)
        }

        isTop!!.setOnClickListener { view : View? ->
            PopWindows().ApopSetTopWindow(this,"4",id)
        }

        delete!!.setOnClickListener { view : View? ->
            PopWindows().Adelete(this,"4",id)
        }

        // The id goes under the same "id" key that onCreate reads from its own intent.
        update!!.setOnClickListener { view : View? ->
            startActivity(Intent(this,UpdateRoad_RescueActivity::class.java)
                    .putExtra("id",id))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road__rescue_details)
        //沉浸式状态
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage: RelativeLayout = findViewById(R.id.backImage)
        val title: TextView = findViewById(R.id.title)
        back().backBtn(this, backImage, title, "详情")
        // The caller must supply "id". The field is a non-null String, so a missing extra throws
        // when it is assigned here.
        id = intent.getStringExtra("id")
        // The views must be bound before the request starts, because the response callback uses
        // every view with !!.
        findViews()
        getRoad_RescueDetails(id)
    }


    private fun getRoad_RescueDetails(id: String) {
        // When netConnectState returns 0, the code shows Utils().NetFailed and sends no request.
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            this.showLoadingDialog()
            val  getDetails =   RestClient.getInstance().getRoadRescueDetails(id)
            // enqueue returns at once, and Retrofit on Android delivers onResponse or onFailure on
            // the main thread, so the callback can touch views directly.
            getDetails.enqueue(object : retrofit2.Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@Road_RescueDetailsActivity)
                    this@Road_RescueDetailsActivity.dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    // Dismissing the dialog first closes it on every response path, including
                    // error codes and bad bodies.
                    this@Road_RescueDetailsActivity.dismissLoadingDialog()
                    val respone = response!!.body()
                    Log.d("responerespone", "respone" + respone)
                    // A missing body, the bodies "", "[]" and the text "null", and a body that is
                    // not JSON, are treated as a failed request and reported through
                    // Utils().requestError.
                    if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                        val json = try { JSONObject(respone) } catch (e: JSONException) {
                            Utils().requestError(this@Road_RescueDetailsActivity)
                            return
                        }
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        // Only returncode "10000" fills the screen; any other code shows the
                        // server's message in a toast.
                        if ("10000" == returncode) {
                            // The "data" field is read as a string and parsed again as its own
                            // JSON object.
                            val data = JSONObject(json.getString("data"))
                            data.getInt("Id")
                            val AreaStr = data.getString("Area")
                            val CityStr = data.getString("City")
                            val ContentStr = data.getString("Content")
                            val ContactNameStr = data.getString("ContactName")
                            val ContentTelStr = data.getString("ContentTel")
                            val ContentAddressStr = data.getString("ContentAddress")
                            val CreateTimeStr = data.getString("CreateTime")
                            val ReadCountInt = data.getInt("ReadCount")
                            val IsSelfBool = data.getBoolean("IsSelf")
                            tvCount!!.text = ReadCountInt.toString() + " 次"
                            // The location is shown as city, then area, joined by a dash, for
                            // example "CityA-AreaB".
                            area!!.text = CityStr + "-" + AreaStr
                            details!!.text = ContentStr
                            name!!.text = ContactNameStr
                            phoneNum!!.text = ContentTelStr
                            // Storing the number here enables the dial button, which checks for
                            // the "0" value.
                            this@Road_RescueDetailsActivity.PhoneNum = ContentTelStr
                            // org.json getString returns the text "null" for a JSON null, so that
                            // text is treated like an empty address.
                            if ("null" != ContentAddressStr && "" != ContentAddressStr) {
                                contactAddress!!.text = ContentAddressStr
                            }else{
                                contactAddress!!.text = ""
                            }
                            // CreateTime must contain a "T" and at least one ":" after it.
                            // Otherwise the indexing throws. For example, "YYYY-MM-DDThh:mm:ss"
                            // splits into date and time, and the time splits into hours, minutes
                            // and seconds.
                            val temp = CreateTimeStr.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val timessStr = temp[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // Only the date, hours and minutes are shown, as "YYYY-MM-DD hh:mm";
                            // the seconds are dropped.
                            launchTime!!.text = temp[0] + " " + timessStr[0] + ":" + timessStr[1]
                            // The owner gets the isSelf controls (delete, update, top, refresh)
                            // and no dial button. Other users get only the dial button. isOther
                            // stays hidden in both cases.
                            if (IsSelfBool === true) {
                                isOther!!.visibility = View.GONE
                                isSelf!!.visibility = View.VISIBLE
                                showPhoneNum!!.visibility = View.GONE
                            } else {
                                isOther!!.visibility = View.GONE
                                isSelf!!.visibility = View.GONE
                                showPhoneNum!!.visibility = View.VISIBLE
                            }
                            this@Road_RescueDetailsActivity.dismissLoadingDialog()
                        } else {
                            CustomToast.showToast(this@Road_RescueDetailsActivity, false, R.drawable.add_success, message)
                        }
                    } else {
                        Utils().requestError(this@Road_RescueDetailsActivity)
                    }
                }
            })
        }
    }

}

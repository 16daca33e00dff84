/*
 * Shows one car-transfer listing, fetched by the id passed in the intent. onCreate binds the views
 * and wires their clicks, then requests the details from RestClient. The response callback parses
 * the JSON, fills the text fields, builds the photo pager through initPhotos, and shows either the
 * owner's controls or the dial button. imgUrlList and position are shared by the pager, its
 * indicator and the full-screen photo intent. onRestart reloads everything when a
 * shared-preferences flag is "1", then resets that flag.
 */
package com.zalteno.wuliu.pd_activity.car_transfer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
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
import com.zalteno.wuliu.pd_activity.common_class.OutShowPhotosActivity
import com.zalteno.wuliu.pd_activity.common_class.PictureSlideFragment
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.utils.NetConnect
import com.zalteno.wuliu.Utils.Utils

import java.io.Serializable

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class Car_TransferDetailsActivity : BaseActivity() {
    /**
     * "0" means no number has loaded yet, and the dial click does nothing while it holds that
     * value; the details response replaces it.
     */
    private var PhoneNum: String = "0"
    private lateinit var back: RelativeLayout
    private lateinit var viewPager: ViewPager
    private lateinit var tv_indicator: TextView
    private lateinit var show: TextView
    private lateinit var tvCount: TextView
    private lateinit var area: TextView
    private lateinit var carInfo: TextView
    private lateinit var nianxian: TextView
    private lateinit var newAddOld: TextView
    private lateinit var details: TextView
    private lateinit var name: TextView
    private lateinit var phoneNum: TextView
    private lateinit var showPhoneNum: TextView
    private lateinit var contactAddress: TextView
    private lateinit var launchTime: TextView
    private lateinit var xiadan: TextView
    private lateinit var delete: TextView
    private lateinit var update: TextView
    private lateinit var refresh: TextView
    private lateinit var isTop: TextView
    private lateinit var isOther: LinearLayout
    private lateinit var isSelf: LinearLayout
    /**
     * Taken from the intent in onCreate and reused for the details request, the PopWindows actions
     * and the edit screen.
     */
    private var id: String = "0"

    /**
     * Must run after setContentView. The listeners read imgUrlList, position, PhoneNum and id when
     * clicked, so they see values that load later.
     */
    private fun findViews() {
        back = findViewById(R.id.back)
        viewPager = findViewById(R.id.viewpager)
        show = findViewById(R.id.show)
        tv_indicator = findViewById(R.id.tv_indicator)
        tvCount = findViewById(R.id.tv_count)
        area = findViewById(R.id.area)
        carInfo = findViewById(R.id.car_info)
        nianxian = findViewById(R.id.nianxian)
        newAddOld = findViewById(R.id.new_add_old)
        details = findViewById(R.id.details)
        name = findViewById(R.id.name)
        phoneNum = findViewById(R.id.phone_num)
        showPhoneNum = findViewById(R.id.show_phone_num)
        contactAddress = findViewById(R.id.contact_address)
        launchTime = findViewById(R.id.launch_time)
        isOther = findViewById(R.id.isOther)
        xiadan = findViewById(R.id.xiadan)
        isSelf = findViewById(R.id.isSelf)
        delete = findViewById(R.id.delete)
        update = findViewById(R.id.update)
        isTop = findViewById(R.id.is_top)
        refresh = findViewById(R.id.refresh)
        show.setOnClickListener {
            val i = Intent(this@Car_TransferDetailsActivity, OutShowPhotosActivity::class.java).apply {
                // The list is sent along with the current page index, so the full-screen viewer
                // opens on the image being shown.
                putExtra("imgUrlList", imgUrlList as Serializable)
                putExtra("position", position)
            }
            startActivity(i)
        }

        showPhoneNum.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            if("0"!=PhoneNum){
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$PhoneNum"))
                startActivity(dialIntent)
            }
        }
        refresh.setOnClickListener {
            // Refresh, set-top and delete all pass this activity, the fixed code "3" and the
            // listing id to PopWindows.
            PopWindows().Arefresh(this,"3",id)
        }
        isTop.setOnClickListener {
            PopWindows().ApopSetTopWindow(this,"3",id)
        }
        delete.setOnClickListener {
            PopWindows().Adelete(this,"3",id)
        }
        update.setOnClickListener {
            // The edit screen gets the same id; any reload after editing is driven by the flag
            // checked in onRestart.
            startActivity(Intent(this, UpdateCar_TransferActivity::class.java).putExtra("id",id))
        }
    }

    /**
     * Filled only by initPhotos, which appends to it, and cleared only in onRestart before a
     * reload.
     */
    private var imgUrlList = ArrayList<String>()
    /**
     * Index of the page last reported by the pager; it starts at 0, the first image.
     */
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car__transfer_details)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        val title = findViewById<TextView>(R.id.title)
        back().backBtn(this, backImage, title, "详情")
        // The caller must supply "id", because a missing extra cannot be stored in this non-null
        // String field.
        id = intent.getStringExtra("id")
        findViews()
        // The fetch comes after findViews because the callback writes into the bound views.
        getCar_TransferDetails(id)
    }

    private fun getCar_TransferDetails(id:String) {
        // A state of 0 is treated as offline: an error is shown, and no request is made and no
        // loading dialog is opened.
        if (NetConnect.netConnectState(this@Car_TransferDetailsActivity) == 0) {
            Utils().NetFailed(this@Car_TransferDetailsActivity)
        } else {
            showLoadingDialog()
            val getDetails = RestClient.getInstance().getCarTransferDetails(id)
            getDetails.enqueue(object : retrofit2.Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@Car_TransferDetailsActivity)
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>) {
                    dismissLoadingDialog()
                    val respone = response.body()
                    Log.d("ididid", "dddjjvvvv====$respone")
                    // An empty body, "[]", the literal text "null" or a null body all count as a
                    // failed request, and the views are left untouched.
                    when (respone) {
                        "", "[]", "null", null -> {
                            Utils().requestError(this@Car_TransferDetailsActivity)
                        }
                        else -> {
                            val json = JSONObject(respone)
                            val returncode = json.getString("returncode")
                            val message = json.getString("message")
                            // Only returncode "10000" goes on to fill the screen. Any other code
                            // shows the server's message in a toast and returns.
                            when (returncode) {
                                "10000" -> {}
                                else -> {
                                    CustomToast.showToast(
                                        this@Car_TransferDetailsActivity,
                                        false,
                                        R.drawable.add_success,
                                        message
                                    )
                                    return
                                }
                            }
                            // "data" is read as a string and parsed again, so it works whether the
                            // server nests an object or sends it as a JSON string.
                            val data = JSONObject(json.getString("data"))
                            data.getInt("Id")
                            val Area = data.getString("Area")
                            val City = data.getString("City")
                            data.getString("Title")
                            val Type = data.getString("Type")
                            var Type1 = data.getString("Type1")
                            val Type2 = data.getString("Type2")
                            val Type3 = data.getString("Type3")
                            val Content = data.getString("Content")
                            val ContactName = data.getString("ContactName")
                            val ContentTel = data.getString("ContentTel")
                            val Images = data.getString("Images")
                            val ContentAddress = data.getString("ContentAddress")
                            val Nianxian = data.getString("Nianxian")
                            val Xinjiuchengdu = data.getString("Xinjiuchengdu")
                            val CreateTime = data.getString("CreateTime")
                            val ReadCount = data.getInt("ReadCount")
                            val IsSelf = data.getBoolean("IsSelf")
                            initPhotos(Images)
                            tvCount.text = "$ReadCount 次"
                            // Shown as city, a dash, then area.
                            area.text = "$City" + "—" + "$Area"
                            Log.d("Type2Str","Type2Str===$Type$Type1$Type2$Type3")
                            // Type picks how Type1 and Type2 are read. For the first group they
                            // are length and width in metres, so Type1 "6" and Type2 "2" give
                            // "<Type>、长6米、宽2米". A Type matching no branch leaves carInfo as it is.
                            // Type3 is only logged.
                            when (Type) {
                                "普通车" ,    "翻斗车"-> {
                                    carInfo.text = "${Type}、长${Type1}米、宽${Type2}米"
                                }
                                "微型车" ,"中型车","牵引车"  -> {
                                    carInfo.text = "${Type}、${Type1}、长${Type2}米"
                                }
                                "吊车"  -> {
                                    // For this type, Type1 "20吨" or "25吨" is used as is. Otherwise
                                    // the literal text "null" is blanked, so Type1 "null" with
                                    // Type2 "x" shows "吊车、、x".
                                    when(Type1){
                                        "20吨","25吨"->carInfo.text = "${Type}、${Type1}、${Type2}"
                                        else->{
                                            if("null"==Type1||Type1==null){
                                                Type1=""
                                            }
                                            carInfo.text = "${Type}、${Type1}、${Type2}"
                                        }
                                    }
                                }
                                "自卸吊" -> {
                                    carInfo.text = "${Type}、${Type1}吨"
                                }
                                "压路机" -> {
                                    carInfo.text = "${Type}、${Type1}、${Type2}吨"
                                }
                                "挖机","铲车","平地机" -> {
                                    carInfo.text = "${Type}、${Type1}"
                                }
                                "洒水车"  -> {
                                    carInfo.text = "${Type}、${Type1}立方"
                                }
                            }


                            // Years of use and condition are shown with their unit suffixes
                            // appended to the raw values.
                            nianxian.text = "${Nianxian}年"
                            newAddOld.text = "${Xinjiuchengdu}成新"
                            details.text = "$Content"
                            name.text = "$ContactName"
                            phoneNum.text = "$ContentTel"
                            // Kept for the dial click, which stays inactive only while this holds
                            // "0".
                            PhoneNum = ContentTel
                            // A literal "null" or an empty address both show as blank.
                            if ("null" != ContentAddress && "" != ContentAddress) {
                                contactAddress.text = ContentAddress
                            } else {
                                contactAddress.text = ""
                            }
                            // CreateTime is "date T time"; show the date with hours and minutes
                            val temp = CreateTime.split("T".toRegex()).dropLastWhile { it.isEmpty() }
                            // For "<date>T13:45:10", temp is ["<date>", "13:45:10"] and the time
                            // splits to ["13","45","10"], giving "<date> 13:45". The value needs a
                            // "T" and at least one ":" after it, or the index lookups throw.
                            val timessStr = temp[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            launchTime.text = "${temp[0]} ${timessStr[0]}:${timessStr[1]}"
                            // The owner sees the isSelf controls (edit, delete, refresh, top) and
                            // no dial button, while everyone else sees only the dial button.
                            // isOther is hidden in both cases.
                            if (IsSelf) {
                                isOther.visibility = View.GONE
                                isSelf.visibility = View.VISIBLE
                                showPhoneNum.visibility = View.GONE
                            } else {
                                isOther.visibility = View.GONE
                                isSelf.visibility = View.GONE
                                showPhoneNum.visibility = View.VISIBLE
                            }
                            dismissLoadingDialog()
                        }
                    }
                }
            })
        }
    }

    /**
     * An empty or "null" Images value shows the default background on the back container and hides
     * the pager, indicator and show button. Otherwise the URLs are appended to imgUrlList, so any
     * earlier contents must be cleared first.
     */
    private fun initPhotos(Images: String) {
        Log.d("ImagesStrsImagesStrs","ImagesStrs============$Images")
        when (Images) {
            "", "null" -> {
                back.setBackgroundResource(R.mipmap.def_detail)
                show.visibility = View.GONE
                viewPager.visibility = View.GONE
                tv_indicator.visibility = View.GONE
            }
            else -> {
                back.setBackgroundResource(0)
                show.visibility = View.VISIBLE
                viewPager.visibility = View.VISIBLE
                tv_indicator.visibility = View.VISIBLE
                // dropLastWhile removes only trailing empty entries, so "a,b," becomes [a, b],
                // while an empty entry between commas is kept.
                val imgUrlListtemp = Images.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                for(i in imgUrlListtemp.indices){
                    imgUrlList.add(imgUrlListtemp[i])
                }
                // The adapter reads imgUrlList live, so its count matches whatever the list holds
                // when it is attached.
                viewPager.adapter = PictureSlidePagerAdapter(getSupportFragmentManager())
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        // Page indexes start at 0, so the first of three images shows "1/3". The
                        // index is also saved for the full-screen photo intent.
                        tv_indicator.text = "${position + 1}/${imgUrlList.size}"
                        this@Car_TransferDetailsActivity.position = position
                    }

                    override fun onPageSelected(position: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                })
            }
        }
        dismissLoadingDialog()
    }

    /**
     * FragmentStatePagerAdapter can drop off-screen pages and keep only their saved state. Each
     * page is a PictureSlideFragment built from the URL at its index.
     */
    private inner class PictureSlidePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return PictureSlideFragment.newInstance(imgUrlList[position])
        }

        override fun getCount(): Int {
            // Zero images gives zero pages; initPhotos hides the pager in that case anyway.
            return imgUrlList.size
        }
    }

    // Reload the details when the edit screen has flagged a change
    override fun onRestart() {
        super.onRestart()
        // A missing key reads as "-1", so a reload happens only when the flag is explicitly "1".
        // Mode 0 is the same as MODE_PRIVATE.
        if ("1" == getSharedPreferences("update_flag",0).getString("update_flag_car_transfter","-1")){
            if(imgUrlList.size!=0){
                // Cleared because initPhotos appends; without this, every reload would duplicate
                // the photos.
                imgUrlList.clear()
                viewPager.adapter?.notifyDataSetChanged()
            }
            getCar_TransferDetails(id)
            // Setting the flag back to "-1" means later restarts with no edit in between do not
            // reload. commit writes the change synchronously.
            getSharedPreferences("update_flag", Context.MODE_PRIVATE)?.edit()?.apply {
                putString("update_flag_car_transfter", "-1")
                commit()
            }
        }
    }
}

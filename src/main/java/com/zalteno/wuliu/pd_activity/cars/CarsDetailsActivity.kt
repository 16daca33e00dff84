/*
 * Shows the full details of one vehicle listing, identified by the "id" intent extra. onCreate
 * binds the views and fetches the listing from the REST client. The response callback fills the
 * text fields and hands the comma-separated image string to initPhotos, which feeds a ViewPager
 * through PictureSlidePagerAdapter. imgUrlList and position are shared by the pager, its page
 * indicator and the full-screen photo viewer. onRestart refetches the listing when a
 * shared-preferences flag reads "1", clearing the old image list first.
 */
package com.zalteno.wuliu.pd_activity.cars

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
import retrofit2.Callback
import retrofit2.Response

class CarsDetailsActivity : BaseActivity() {
    private var viewPager: ViewPager? = null
    private var back: RelativeLayout? = null
    private var show: TextView? = null
    private var tv_indicator: TextView? = null
    /**
     * Holds "0" until a response arrives; the dial button does nothing while it still holds "0".
     */
    private var PhoneNum: String = "0"
    private lateinit var tvCount: TextView
    private lateinit var area: TextView
    private lateinit var isReturnCar: TextView
    private lateinit var carInfo: TextView
    private lateinit var details: TextView
    private lateinit var name: TextView
    private lateinit var phoneNum: TextView
    private lateinit var showPhoneNum: TextView
    private lateinit var contactAddress: TextView
    private lateinit var launchTime: TextView
    private lateinit var xiadan: TextView
    private lateinit var isOther: LinearLayout
    private lateinit var isSelf: LinearLayout
    private lateinit var refresh: TextView
    private lateinit var isTop: TextView
    private lateinit var delete: TextView
    private lateinit var update: TextView
    /**
     * Filled from the intent in onCreate; it is reused for reloads and passed to the refresh, top,
     * delete and update actions.
     */
    private var id = "0"
    /**
     * Last page index reported by the pager listener, so the full-screen viewer opens on the photo
     * being shown.
     */
    private var position = 0
    /**
     * Appended to by initPhotos and read live by the adapter and the indicator, so it must be
     * cleared before a second load or URLs would repeat.
     */
    private var imgUrlList: ArrayList<String> = ArrayList()


    /**
     * Builds one PictureSlideFragment per URL on demand; getCount reads the list size at call
     * time, so the adapter tracks whatever initPhotos added.
     */
    private inner class PictureSlidePagerAdapter internal constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return PictureSlideFragment.newInstance(imgUrlList[position])
        }

        override fun getCount(): Int {
            return imgUrlList.size
        }
    }

    /**
     * Must run after setContentView, and before the network callback touches the lateinit fields,
     * or they would throw on first access.
     */
    private fun findViews() {
        back = findViewById(R.id.back) as RelativeLayout?
        viewPager = findViewById(R.id.viewpager) as ViewPager?
        show = findViewById(R.id.show) as TextView?
        tv_indicator = findViewById(R.id.tv_indicator) as TextView?
        tvCount = findViewById(R.id.tv_count) as TextView
        area = findViewById(R.id.area) as TextView
        isReturnCar = findViewById(R.id.is_return_car) as TextView
        carInfo = findViewById(R.id.car_info) as TextView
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
        // Passes the whole URL list and the current page, so the viewer can start at the same
        // image.
        show!!.setOnClickListener {
            val i = Intent(this@CarsDetailsActivity, OutShowPhotosActivity::class.java)
            i.putExtra("imgUrlList", imgUrlList as Serializable)
            i.putExtra("position", position)
            startActivity(i)
        }
        showPhoneNum.setOnClickListener {
            // Skips dialing while the number is still the "0" placeholder, for example when the
            // request failed; ACTION_DIAL only opens the dialer and does not place the call.
            if("0" != PhoneNum) {
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PhoneNum))
                startActivity(dialIntent)
            }
        }
        refresh.setOnClickListener {
            // The refresh, set-top and delete actions all receive the same "2" argument together
            // with this listing's id.
            PopWindows().Arefresh(this@CarsDetailsActivity,"2", id)
        }
        isTop.setOnClickListener {
            PopWindows().ApopSetTopWindow(this@CarsDetailsActivity,"2",id)
        }
        delete.setOnClickListener {
            PopWindows().Adelete(this@CarsDetailsActivity,"2",id)
        }
        update.setOnClickListener {
            // The update screen gets only the id; changes show up here through the flag checked in
            // onRestart.
            startActivity(Intent(this@CarsDetailsActivity, UpdateCarsActivity::class.java).putExtra("id", id))
        }
    }
    /**
     * The order matters: the layout first, then the id, then findViews, then the request whose
     * callback writes into those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cars_details)
        StatusBarCompat.setStatusBarColor(this, this.resources.getColor(R.color.white))

        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        back().backBtn(this, backImage,title, "详情")
        // getStringExtra returns a platform type here; a missing extra would fail as soon as it is
        // assigned to the non-null id.
        id = intent.getStringExtra("id")
        findViews()
        getCarsDetails(id)
    }
    // 获取车源的详情信息
    private fun getCarsDetails(carId: String) {
        // When offline, no request is sent and no loading dialog is shown.
        if (NetConnect.netConnectState(this) == 0) {
            Utils().NetFailed(this)
        } else {
            showLoadingDialog()
            // enqueue runs the call asynchronously; Retrofit on Android delivers these callbacks
            // on the main thread, so the views can be updated directly.
            val getDetails: Call<String> = RestClient.getInstance().getCarsDetails(carId)
            getDetails.enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@CarsDetailsActivity)
                    this@CarsDetailsActivity.dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    this@CarsDetailsActivity.dismissLoadingDialog()
                    // body() is treated as raw JSON text.
                    val respone = response!!.body()
                    Log.d("responerespone", "respone=" + respone)
                    // An empty body, a null body and the literal text "null" all count as no data
                    // and show the generic request error.
                    if ("" != respone && null != respone && "null" != respone) {
                        val json: JSONObject? = JSONObject(respone)
                        val returncode = json!!.getString("returncode")
                        val message = json.getString("message")
                        // Any returncode other than "10000" shows the server's message in a toast
                        // and leaves the views unchanged.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@CarsDetailsActivity, false, R.drawable.add_success, message)
                        } else { // 是成功的
                            // "data" is read as a string and parsed again, so it works whether the
                            // server nests an object or an encoded JSON string.
                            val data = JSONObject(json.getString("data"))
                            data.getInt("Id")
                            var AreaStr = data.getString("Area")
                            var CityStr = data.getString("City")
                            data.getString("Title")
                            var TypeStr = data.getString("Type")
                            var Type1Str = data.getString("Type1")
                            var Type2Str = data.getString("Type2")
                            data.getString("Type3")
                            var ContentStr = data.getString("Content")
                            var ContactNameStr = data.getString("ContactName")
                            var ContentTelStr = data.getString("ContentTel")
                            var ImagesStrs = data.getString("Images")
                            var ContentAddressStr = data.getString("ContentAddress")
                            var IsFankongBool = data.getBoolean("IsFankong")
                            var CreateTimeStr = data.getString("CreateTime")
                            var ReadCountInt = data.getInt("ReadCount")
                            var EndAreaStr = data.getString("EndArea")
                            var IsSelfBool = data.getBoolean("IsSelf")
                            // The images go in first so the pager and indicator are ready before
                            // the text fields are filled.
                            this@CarsDetailsActivity.initPhotos(ImagesStrs)
                            // For example, ReadCount 12 is shown as "12 次".
                            this@CarsDetailsActivity.tvCount.setText(ReadCountInt.toString() + " 次")
                            // Shown as City-Area, so City "A" and Area "B" give "A-B".
                            this@CarsDetailsActivity.area.setText(CityStr + "-" + AreaStr)
                            // When IsFankong is true, EndArea is shown as the return destination;
                            // otherwise a fixed non-return label is shown.
                            if (IsFankongBool) {
                                this@CarsDetailsActivity.isReturnCar.setText(EndAreaStr)
                            } else {
                                this@CarsDetailsActivity.isReturnCar.setText("非返程车")
                            }
                            // The type decides how Type1 and Type2 are read: as length and width
                            // in metres, as a spec plus a length, as tonnage, or as volume. A type
                            // not listed here leaves carInfo unchanged.
                            if ("普通车" == TypeStr || "翻斗车" == TypeStr) {
                                this@CarsDetailsActivity.carInfo.setText(TypeStr + "、长" + Type1Str + "米、宽" + Type2Str + "米")
                            }else if ("微型车" == TypeStr || "中型车" == TypeStr || "牵引车" == TypeStr) {
                                this@CarsDetailsActivity.carInfo.setText(TypeStr + "、" + Type1Str + "、长" + Type2Str + "米")
                            }else if("吊车" == TypeStr) {
                                // For the crane type, the two listed tonnages are shown as they
                                // are. Any other value goes through the null check below, so a
                                // literal "null" shows as an empty segment.
                                if("20吨" == Type1Str || "25吨" == Type1Str) { //直接显示
                                    this@CarsDetailsActivity.carInfo.setText(TypeStr + "、" + Type1Str + "、" + Type2Str + "")
                                }else {
                                  if("null" == Type1Str || null == Type1Str) {
                                      Type1Str = ""
                                  }
                                    this@CarsDetailsActivity.carInfo.setText(TypeStr + "、" + Type1Str + "、" + Type2Str + "")
                                }
                            }else if("自卸吊" == TypeStr) {
                                this@CarsDetailsActivity.carInfo.setText(TypeStr + "、" + Type1Str + "吨")
                            }else if("压路机" == TypeStr) {
                                this@CarsDetailsActivity.carInfo.setText(TypeStr + "、" + Type1Str + "、" + Type2Str + "吨")
                            }else if("挖机" == TypeStr || "铲车" == TypeStr || "平地机" == TypeStr) {
                                this@CarsDetailsActivity.carInfo.setText(TypeStr + "、" + Type1Str)
                            }else if("洒水车" == TypeStr) {
                                this@CarsDetailsActivity.carInfo.setText(TypeStr + "、" + Type1Str + "立方"  )
                            }
                            this@CarsDetailsActivity.details.setText(ContentStr.toString())
                            this@CarsDetailsActivity.name.setText(ContactNameStr.toString())
                            this@CarsDetailsActivity.phoneNum.setText(ContentTelStr.toString())
                            /**发布者电话号码**/
                            PhoneNum = ContentTelStr.toString()
                            // A literal "null" or an empty address both clear the field, so old
                            // text never stays behind.
                            if ("null" != (ContentAddressStr.toString())  && "" != (ContentAddressStr.toString())) { // 联系人详细地址有效
                                this@CarsDetailsActivity.contactAddress.setText(ContentAddressStr.toString())
                            } else { // 联系人详细地址无效
                                this@CarsDetailsActivity.contactAddress.setText("")
                            }
                            // A timestamp such as yyyy-MM-ddTHH:mm:ss splits at "T" into date and
                            // time. The time part then splits at ":", so only yyyy-MM-dd HH:mm is
                            // shown and the seconds are dropped.
                            val dateTime = CreateTimeStr.split("T".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                            val clockParts = dateTime[1].split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                            this@CarsDetailsActivity.launchTime.setText(dateTime[0] + " " + clockParts[0] + ":" + clockParts[1])

                            // Your own listing shows the owner controls and hides the call button;
                            // another person's listing shows the call button instead.
                            if (IsSelfBool) { // 是自己发的
                                this@CarsDetailsActivity.isOther.setVisibility(View.GONE)
                                this@CarsDetailsActivity.isSelf.setVisibility(View.VISIBLE)
                                this@CarsDetailsActivity.showPhoneNum.setVisibility(View.GONE)
                            } else { // 其他人发的
                                this@CarsDetailsActivity.isOther.setVisibility(View.GONE)
                                this@CarsDetailsActivity.isSelf.setVisibility(View.GONE)
                                this@CarsDetailsActivity.showPhoneNum.setVisibility(View.VISIBLE)
                            }
                            this@CarsDetailsActivity.dismissLoadingDialog()
                        }
                    } else { // 没有返回有效数据
                        Utils().requestError(this@CarsDetailsActivity)
                    }
                }
            })
        }
    }
    // 如果车源没有图片的话，则不计入图片数组中去初始化了
    private fun initPhotos(ImagesStrs: String) {
        // An empty or "null" image string switches the header to the default picture and hides the
        // pager, the indicator and the show-photos button.
        if ("" == ImagesStrs || "null" == ImagesStrs) { // 无有效图片
            back!!.setBackgroundResource(R.mipmap.def_detail)
            show!!.visibility = View.GONE
            viewPager!!.visibility = View.GONE
            tv_indicator!!.visibility = View.GONE
        } else { // 有效图片
            back!!.setBackgroundResource(0)
            show!!.visibility = View.VISIBLE
            viewPager!!.visibility = View.VISIBLE
            tv_indicator!!.visibility = View.VISIBLE
            // Splitting "a,b," gives ["a","b"], because trailing empty pieces are dropped; a
            // leading or middle empty piece would stay in the list.
            val imgUrlListtemp = ImagesStrs.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            for (i in imgUrlListtemp) {
                imgUrlList.add(i)
            }
            // A new adapter is attached on every load, so a reload after onRestart rebuilds the
            // pages from the refreshed list.
            viewPager!!.adapter = PictureSlidePagerAdapter(supportFragmentManager)
            viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Writes the page as 1-based over the total, so page index 0 of three images
                    // reads "1/3"; it also records the index for the show button.
                    this@CarsDetailsActivity.tv_indicator!!.text = (position + 1).toString() + "/" + imgUrlList.size
                    this@CarsDetailsActivity.position = position
                }

                override fun onPageSelected(position: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
        dismissLoadingDialog()
    }

    /**
     * Runs when the activity comes back from being stopped, for example after returning from the
     * update screen.
     */
    override fun onRestart() {
        super.onRestart()
        val prefs = getSharedPreferences("update_flag", Context.MODE_PRIVATE)
        if("1" == prefs.getString("update_flag_cars","-1")) {  //修改成功
            // The list is cleared because initPhotos appends; without this, every reload would
            // duplicate the images.
            if(imgUrlList.size != 0) {
                imgUrlList.clear()
                viewPager!!.adapter?.notifyDataSetChanged()
            }
            getCarsDetails(id)
            val editor = getSharedPreferences("update_flag", Context.MODE_PRIVATE).edit()
            // Setting the flag back to "-1" means the next restart does not refetch unless the
            // flag is set to "1" again; commit writes it synchronously.
            editor.putString("update_flag_cars", "-1")
            editor.commit()
        }
    }
}

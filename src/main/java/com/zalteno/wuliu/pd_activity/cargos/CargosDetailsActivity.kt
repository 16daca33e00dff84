/*
 * Shows one cargo listing's details. onCreate reads the "id" extra, binds the views through
 * findViews, then calls getCargosDetails, which fetches the listing through RestClient, parses the
 * JSON reply, fills the text views and passes the comma-separated image string to initPhotos.
 * initPhotos fills imgUrlList and backs a ViewPager of PictureSlideFragment pages. The fields id,
 * PhoneNum and NeedCountInt are written by the response and read later by the click listeners, so
 * until the reply arrives those buttons act on the defaults "0" and 0. onRestart fetches again
 * when a shared-preferences flag equals "1", then resets that flag to "-1".
 */
package com.zalteno.wuliu.pd_activity.cargos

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

class CargosDetailsActivity : BaseActivity() {
    private var back: RelativeLayout? = null
    private var viewPager: ViewPager? = null
    private var show: TextView? = null
    private var tv_indicator: TextView? = null
    private var tvCount: TextView? = null
    private var cargosNameInfo: TextView? = null
    private var startEndArea: TextView? = null
    private var carInfo: TextView? = null
    private var carInfo1: TextView? = null
    private var carInfo2: TextView? = null
    private var payCashs: TextView? = null
    private var chufaTime: TextView? = null
    private var name: TextView? = null
    private var phoneNum: TextView? = null
    private var showPhoneNum: TextView? = null
    private var contactAddress: TextView? = null
    private var launchTime: TextView? = null
    private var isOther: LinearLayout? = null
    private var xiadan: TextView? = null
    private var isSelf: LinearLayout? = null
    private var refresh: TextView? = null
    private var isTop: TextView? = null
    private var delete: TextView? = null
    private var update: TextView? = null
    /**
     * Filled from the response's NeedCount and passed to the order popup, so it stays 0 until a
     * successful reply has been parsed.
     */
    private var NeedCountInt: Int = 0
    /**
     * "0" means no number has been loaded yet, and the dial listener does nothing while it holds
     * that value.
     */
    private var PhoneNum: String = "0"
    /**
     * Comes from the launching intent's "id" extra and is the key used by the fetch, the reload
     * and every action button.
     */
    private var id: String = "0"

    /**
     * Must run after setContentView, because a view that is not found comes back null and the
     * non-null casts would then throw.
     */
    private fun findViews() {
        back = findViewById(R.id.back) as RelativeLayout
        viewPager = findViewById(R.id.viewpager) as ViewPager
        show = findViewById(R.id.show) as TextView
        tv_indicator = findViewById(R.id.tv_indicator) as TextView
        tvCount = findViewById(R.id.tv_count) as TextView
        cargosNameInfo = findViewById(R.id.cargos_name_info) as TextView
        startEndArea = findViewById(R.id.start_end_area) as TextView
        carInfo = findViewById(R.id.car_info) as TextView
        carInfo1 = findViewById(R.id.car_info1) as TextView
        carInfo2 = findViewById(R.id.car_info2) as TextView
        payCashs = findViewById(R.id.pay_cashs) as TextView
        chufaTime = findViewById(R.id.chufa_time) as TextView
        name = findViewById(R.id.name) as TextView
        phoneNum = findViewById(R.id.phone_num) as TextView
        showPhoneNum = findViewById(R.id.show_phone_num) as TextView
        contactAddress = findViewById(R.id.contact_address) as TextView
        launchTime = findViewById(R.id.launch_time) as TextView
        isOther = findViewById(R.id.isOther) as LinearLayout
        xiadan = findViewById(R.id.xiadan) as TextView
        isSelf = findViewById(R.id.isSelf) as LinearLayout
        refresh = findViewById(R.id.refresh) as TextView
        isTop = findViewById(R.id.is_top) as TextView
        delete = findViewById(R.id.delete) as TextView
        update = findViewById(R.id.update) as TextView
        showPhoneNum!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                if ("0" != PhoneNum) {
                    var dialIntent: Intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PhoneNum))
                    startActivity(dialIntent)
                }
            }
        })
        xiadan!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Passes the current listing id and NeedCountInt, which is still 0 if tapped
                // before the details have loaded.
                PopWindows().addOrder(this@CargosDetailsActivity, id, NeedCountInt)
            }
        })
        refresh!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                PopWindows().Arefresh(this@CargosDetailsActivity, "1", id)
            }
        })
        isTop!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                PopWindows().ApopSetTopWindow(this@CargosDetailsActivity, "1", id)
            }
        })
        delete!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                PopWindows().Adelete(this@CargosDetailsActivity, "1", id)
            }
        })
        update!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // The edit screen gets only the id; onRestart reloads this screen afterwards if
                // the shared-preferences flag was set to "1".
                startActivity(Intent(this@CargosDetailsActivity, UpdateCargosActivity::class.java)
                        .putExtra("id", id))
            }
        })
        show!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                var i: Intent = Intent(this@CargosDetailsActivity, OutShowPhotosActivity::class.java)
                // ArrayList is Serializable, so the whole list travels in the intent, and position
                // is the page last reported by the pager's scroll listener.
                i.putExtra("imgUrlList", imgUrlList as Serializable)
                i.putExtra("position", position)
                startActivity(i)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cargos_details)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        val backImage = findViewById(R.id.backImage) as RelativeLayout
        val title = findViewById(R.id.title) as TextView
        back().backBtn(this, backImage, title, "货源详情")
        // The caller must supply the "id" extra; if it is missing, assigning the resulting null to
        // this non-null String field throws.
        id = getIntent().getStringExtra("id")
        findViews()
        // findViews runs before the fetch so the response callback finds every view already bound.
        getCargosDetails(id!!)
    }

    private fun getCargosDetails(id: String) {
        // A state of 0 from NetConnect skips the request entirely and shows the network-failure
        // notice instead.
        if (0 == NetConnect.netConnectState(this)) {
            Utils().NetFailed(this)
        } else {
            // Both onFailure and onResponse dismiss this dialog, so every path that opens it also
            // closes it.
            showLoadingDialog()
            var getDetails: Call<String> = RestClient.getInstance().getCargosDetails(id)
            // enqueue runs the request asynchronously, and Retrofit on Android delivers these
            // callbacks on the main thread, which is why the views are updated directly.
            getDetails.enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Utils().requestError(this@CargosDetailsActivity)
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    dismissLoadingDialog()
                    // body() is null for a non-success HTTP status; the check below sends null,
                    // "", "[]" and "null" bodies to requestError.
                    val respone = response!!.body()
                    Log.d("ididid", "dddjj====" + respone)
                    if ("" != respone && "[]" != respone && "null" != respone && respone != null) {
                        val json = JSONObject(respone)
                        val returncode = json.getString("returncode")
                        val message = json.getString("message")
                        // Any returncode other than "10000" shows the server's message in a toast
                        // and leaves the screen as it was.
                        if ("10000" != returncode) {
                            CustomToast.showToast(this@CargosDetailsActivity, false, R.drawable.add_success, message)
                        } else {
                            Log.d("ididid", "dddjj00====" + json.getString("data"))
                            // getString returns the text of the data value, which is then parsed
                            // again, so the value works whether it arrives as an embedded object
                            // or as a JSON string.
                            val data = JSONObject(json.getString("data"))
                            data.getInt("Id")
                            val TypeStr = data.getString("Type")
                            val CarLongStr = data.getString("CarLong")
                            val BeginCityStr = data!!.getString("BeginCityName")
                            val BeginAreaStr = data!!.getString("BeginArea")
                            val EndCityStr = data!!.getString("EndCityName")
                            val EndAreaStr = data.getString("EndArea")
                            val ContactNameStr = data.getString("ContactName")
                            val ContentTelStr = data.getString("ContentTel")
                            val ImagesStrs = data.getString("Images")
                            val ContentAddressStr = data.getString("ContentAddress")
                            val GoodsNameStr = data.getString("GoodsName")
                            val GoodsInfoStr = data.getString("GoodsInfo")
                            // Kept in a field rather than a local because the order button reads
                            // it later.
                            NeedCountInt = data.getInt("NeedCount")
                            val SupplyCountInt = data.getInt("SupplyCount")
                            val CreateTimeStr = data.getString("CreateTime")
                            val ReadCountInt = data.getInt("ReadCount")
                            val YajinStr = data.getString("Yajin")
                            val ChufaTimeStr = data.getString("ChufaTime")
                            val IsSelfBool = data.getBoolean("IsSelf")

                            tvCount!!.setText(ReadCountInt.toString() + " 次")
                            cargosNameInfo!!.setText(GoodsNameStr + " 、" + GoodsInfoStr + " kg/m³")
                            startEndArea!!.setText(BeginCityStr + "-" + BeginAreaStr + "——" + EndCityStr + "-" + EndAreaStr)
                            // org.json's getString turns a JSON null into the text "null"; in that
                            // case only the type is shown, otherwise for example Type "X" and
                            // CarLong "9.6" give "X、长 9.6米".
                            if ("null" == CarLongStr) {
                                carInfo!!.setText(TypeStr)
                            } else {
                                carInfo!!.setText(TypeStr + "、长 " + CarLongStr + "米")
                            }
                            carInfo1!!.setText("需 " + NeedCountInt.toString() + " 车")
                            carInfo2!!.setText("(已提供 " + SupplyCountInt.toString() + " 辆车）")
                            // A missing, null or empty Yajin is displayed as "0元" instead of
                            // "null元".
                            if ("null" == YajinStr || "" == YajinStr || YajinStr == null) {
                                payCashs!!.setText("0元")
                            } else {
                                payCashs!!.setText(YajinStr + "元")
                            }
                            // Splits a value shaped like "YYYY-MM-DDThh:mm:ss" at "T" and then at
                            // ":", which gives "YYYY-MM-DD hh:mm". A value without a "T" is shown
                            // as it is, or blank when null; a value with a "T" but without a ":"
                            // after it makes the indexing throw.
                            val temp1 = ChufaTimeStr.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (temp1.size > 1) {
                                val timeStr = temp1[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                chufaTime!!.setText(temp1[0] + " " + timeStr[0] + ":" + timeStr[1])
                            } else {
                                chufaTime!!.setText(if ("null" == ChufaTimeStr) "" else ChufaTimeStr)
                            }
                            name!!.setText(ContactNameStr.toString())
                            phoneNum!!.setText(ContentTelStr.toString())
                            // Stored so the dial listener uses the number that was loaded rather
                            // than the text in the view.
                            PhoneNum = ContentTelStr
                            if ("null" == ContentAddressStr.toString() || "" == ContentAddressStr.toString()) {
                                contactAddress!!.setText("")
                            } else {
                                contactAddress!!.setText(ContentAddressStr.toString())
                            }
                            Log.d("CreateTimeStr", "CreateTimeStr===========" + CreateTimeStr)
                            // CreateTime is cut down to "date hh:mm" the same way as ChufaTime and
                            // has the same shape requirement.
                            val dateTime = CreateTimeStr.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (dateTime.size > 1) {
                                val clockParts = dateTime[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                var createTimeStr = dateTime[0] + " " + clockParts[0] + ":" + clockParts[1]
                                launchTime!!.setText(createTimeStr)
                            } else {
                                launchTime!!.setText(if ("null" == CreateTimeStr) "" else CreateTimeStr)
                            }
                            // For the user's own listing, the isSelf block is shown and both
                            // isOther and the dial button are hidden; for anyone else's listing
                            // this is reversed.
                            if (IsSelfBool) {
                                isOther!!.setVisibility(View.GONE)
                                isSelf!!.setVisibility(View.VISIBLE)
                                showPhoneNum!!.setVisibility(View.GONE)
                            } else {
                                isOther!!.setVisibility(View.VISIBLE)
                                isSelf!!.setVisibility(View.GONE)
                                showPhoneNum!!.setVisibility(View.VISIBLE)
                            }
                            // Photos are set up last, after all the text fields have been filled.
                            initPhotos(ImagesStrs)
                        }
                    } else {
                        // Empty-looking bodies are handled the same way as a failed request.
                        Utils().requestError(this@CargosDetailsActivity)
                    }
                }
            })
        }
    }

    /**
     * 加载图片
     */
    private var imgUrlList = ArrayList<String>()
    /**
     * The zero-based page index last reported by onPageScrolled, which the show button passes to
     * the full-screen viewer.
     */
    private var position: Int = 0
    /**
     * initPhotos only appends to imgUrlList, so onRestart clears the list before fetching again to
     * avoid doubling the pages.
     */
    private fun initPhotos(ImagesStrs: String) {
        Log.d("ImagesStrsImagesStrs", "ImagesStrs============" + ImagesStrs)
        // "" or "null" means the listing has no images: the default detail background goes onto
        // the back view, and the show button, pager and indicator are hidden.
        if ("" != ImagesStrs && "null" != ImagesStrs) {
            back!!.setBackgroundResource(0)
            show!!.setVisibility(View.VISIBLE)
            viewPager!!.setVisibility(View.VISIBLE)
            tv_indicator!!.setVisibility(View.VISIBLE)
            // Split on commas with trailing empty pieces dropped, so "a.jpg,b.jpg," yields two
            // URLs; an empty piece between two commas is kept.
            var imgUrlListtemp = ImagesStrs.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in imgUrlListtemp.indices) {
                imgUrlList!!.add(imgUrlListtemp!![i])
            }
            // Each call installs a new adapter and adds another page listener on top of any added
            // earlier.
            viewPager!!.adapter = PictureSlidePagerAdapter(supportFragmentManager)
            viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(positions: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Converts the zero-based page to the one-based text shown, so the second of
                    // three images reads "2/3".
                    tv_indicator!!.setText((positions + 1).toString() + "/" + imgUrlList!!.size)
                    position = positions
                }

                override fun onPageSelected(position: Int) {
                }
            })
        } else {
            back!!.setBackgroundResource(R.mipmap.def_detail)
            show!!.setVisibility(View.GONE)
            viewPager!!.setVisibility(View.GONE)
            tv_indicator!!.setVisibility(View.GONE)
        }
        // The loading dialog was already dismissed in onResponse; this is a second dismiss call.
        dismissLoadingDialog()
    }

    /**
     * getItem and getCount read imgUrlList at the moment they are called, so they follow whatever
     * the list holds.
     */
    private inner class PictureSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return PictureSlideFragment.newInstance(imgUrlList!!.get(position))
        }

        override fun getCount(): Int {
            return imgUrlList!!.size
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The flag defaults to "-1" when it is unset, so only an explicit "1" triggers a reload.
        if ("1" == getSharedPreferences("update_flag", Context.MODE_PRIVATE).getString("update_flag_cargos", "-1")) {
            // Cleared first because initPhotos appends to the list rather than replacing it.
            if (imgUrlList!!.size != 0)
                imgUrlList!!.clear()
            viewPager!!.adapter?.notifyDataSetChanged()
            getCargosDetails(id!!)
            // The flag is reset to "-1" so later restarts do not fetch again; commit writes it
            // synchronously.
            val update_flag = getSharedPreferences("update_flag", Context.MODE_PRIVATE).edit()
            update_flag.putString("update_flag_cargos", "-1")
            update_flag.commit()
        }
    }
}

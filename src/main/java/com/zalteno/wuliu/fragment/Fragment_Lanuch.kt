/*
 * Shows the publish screen: a title bar without a back button, an advertising banner, and five
 * entries that each open a launch activity. onCreateView reads the login flag once from the
 * LOGIN_INFO preferences, binds the views and starts the banner request. loadImage fills
 * imgUrlList from the server reply or from four fallback URLs and hands the list to initViewpager.
 * onStart and a banner tap both request the images again when the list is empty or still holds
 * fallback entries, so a failed first request is retried.
 */
package com.zalteno.wuliu.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.belmero.xuefu.api.RestClient
import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseFragment
import com.zalteno.wuliu.Utils.Glide.GlideLoader.GlideImageLoader
import com.zalteno.wuliu.pd_activity.car_transfer.LaunchCar_TransferActivity
import com.zalteno.wuliu.pd_activity.cargos.LaunchCargosActivity
import com.zalteno.wuliu.pd_activity.cars.LaunchCarsActivity
import com.zalteno.wuliu.pd_activity.common_class.PopWindows
import com.zalteno.wuliu.pd_activity.recruitment.Launch_RecruitmentActivity
import com.zalteno.wuliu.pd_activity.road_rescue.LaunchRoad_RescueActivity
import com.zalteno.wuliu.Utils.Utils
import com.youth.banner.Banner
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 发布界面
 */
class Fragment_Lanuch : BaseFragment(), View.OnClickListener {

    private var mbanner: Banner? = null
    private var more: LinearLayout? = null


    private var launchCarResource: LinearLayout? = null
    private var launchCargos: LinearLayout? = null
    private var launchRoadRescue: LinearLayout? = null
    private var launchCarTransfer: LinearLayout? = null
    private var launchRecruitment: LinearLayout? = null

    /**
     * Banner image URLs; every loadImage reply clears and refills this same list, and its size and
     * contents decide whether onStart and a banner tap request again.
     */
    private var imgUrlList = ArrayList<String>()

    /**
     * Login state read from preferences with "-1" as the default; only the value "1" lets the
     * launch entries open their activities.
     */
    private var login_flag = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_lanuch, container, false)
        view.findViewById<RelativeLayout>(R.id.backImage).visibility = View.GONE
        view.findViewById<TextView>(R.id.title).text = "发布信息"
        val preferences = activity!!.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
        // Read here and again in onStart, so a login that happens while this view exists is seen
        // once the fragment starts again.
        login_flag = preferences.getString("login_flag", "-1")

        findViews(view)
        loadImage()
        return view
    }

    /**
     * 绑定控件
     *
     * @param view
     */
    private fun findViews(view: View) {

        mbanner = view.findViewById(R.id.mbanner) as Banner?

        launchCarResource = view.findViewById(R.id.launch_car_resource) as LinearLayout?
        launchCargos = view.findViewById(R.id.launch_cargos) as LinearLayout?
        launchRoadRescue = view.findViewById(R.id.launch_road_rescue) as LinearLayout?
        launchCarTransfer = view.findViewById(R.id.launch_car_transfer) as LinearLayout?
        launchRecruitment = view.findViewById(R.id.launch_recruitment) as LinearLayout?
        more = view.findViewById(R.id.more) as LinearLayout?



        launchCarResource!!.setOnClickListener(this)
        launchCargos!!.setOnClickListener(this)
        launchRoadRescue!!.setOnClickListener(this)
        launchCarTransfer!!.setOnClickListener(this)
        launchRecruitment!!.setOnClickListener(this)
        more!!.setOnClickListener(this)
        // The banner itself is also a click target, used to retry loading the images.
        mbanner!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        if (v === launchCarResource) {
            // Each launch entry follows the same rule: any flag other than "1", including the "-1"
            // default, calls PopWindows().IsNotLogin instead of starting the activity.
            if ("1" != login_flag) {
                val windows = PopWindows()
                windows.IsNotLogin(activity!!, "1")
            } else {
                startActivity(Intent(activity, LaunchCarsActivity::class.java))
            }
        } else if (v === launchCargos) {
            if ("1" != login_flag) {
                val windows = PopWindows()
                windows.IsNotLogin(activity!!, "1")
            } else {
                startActivity(Intent(activity, LaunchCargosActivity::class.java))
            }
        } else if (v === launchRoadRescue) {
            if ("1" != login_flag) {
                val windows = PopWindows()
                windows.IsNotLogin(activity!!, "1")
            } else {
                startActivity(Intent(activity, LaunchRoad_RescueActivity::class.java))
            }
        } else if (v === launchCarTransfer) {
            if ("1" != login_flag) {
                val windows = PopWindows()
                windows.IsNotLogin(activity!!, "1")
            } else {
                startActivity(Intent(activity, LaunchCar_TransferActivity::class.java))
            }
        } else if (v === launchRecruitment) {
            if ("1" != login_flag) {
                val windows = PopWindows()
                windows.IsNotLogin(activity!!, "1")
            } else {
                startActivity(Intent(activity, Launch_RecruitmentActivity::class.java))
            }
        } else if (v === more) {
            // no action for "more"
        } else if (v === mbanner) {
            // loadImage only queues the request, so the check below still sees the list as it was
            // before this tap.
            if (imgUrlList.size == 0) {
                loadImage()
            }
            if (imgUrlList.size == 4) {
                // Any one of the four positions holding its fallback URL is enough; for example, a
                // four-item server list with no fallback entries is left alone, while a three-item
                // list never reaches this test.
                if (imgUrlList[0] == "http://banner.example/data/upload/mobile/special/s0/s0_05233785427198540.jpg" || imgUrlList[1] == "http://banner.example/data/upload/mobile/special/s0/s0_05233870008759730.jpg" || imgUrlList[2] == "http://banner.example/data/upload/mobile/special/s0/s0_05233785635319825.jpg" || imgUrlList[3] == "http://banner.example/data/upload/mobile/special/s0/s0_05233786821255365.jpg") {
                    loadImage()
                }
            }
        }
    }

    /**
     * 广告
     */
    private fun loadImage() {
        val restClient = RestClient()
        val call = restClient.ADNanner
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val re = response.body()
                // An empty or null body is reported through Utils().requestError, and the default
                // images are not used in that case.
                if (re != "" && re != null) {
                    Log.d("responseresponse", "response==" + re)
                    // Expected shape: an object whose data field is JSON text holding a list
                    // array, each element an object with a url string.
                    try {
                        val data = JSONObject(response.body()).getString("data")
                        val list = JSONObject(data).getString("list")
                        val lists = JSONArray(list)
                        // Because the list is cleared only after the checks above, an empty reply
                        // leaves the previous images in place.
                        imgUrlList.clear()
                        for (i in 0..lists.length() - 1) {
                            val url = JSONObject(lists.get(i).toString()).getString("url")
                            imgUrlList.add(url)
                        }
                    } catch (e: JSONException) {
                        Utils().requestError(activity)
                        return
                    }

                    // A reply with an empty list falls back to the same four images used on
                    // failure, which makes onStart and banner taps request again.
                    if (imgUrlList.size == 0) {
                        imgUrlList.add("http://banner.example/data/upload/mobile/special/s0/s0_05233785427198540.jpg")
                        imgUrlList.add("http://banner.example/data/upload/mobile/special/s0/s0_05233870008759730.jpg")
                        imgUrlList.add("http://banner.example/data/upload/mobile/special/s0/s0_05233785635319825.jpg")
                        imgUrlList.add("http://banner.example/data/upload/mobile/special/s0/s0_05233786821255365.jpg")
                    }
                    initViewpager(imgUrlList)
                } else {
                    Utils().requestError(activity)
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // On a network failure the list is always replaced by the four fallback URLs, so
                // it has size 4 and matches the retry test in onStart and onClick.
                if (imgUrlList.size != 0) {
                    imgUrlList.clear()
                }
                imgUrlList.add("http://banner.example/data/upload/mobile/special/s0/s0_05233785427198540.jpg")
                imgUrlList.add("http://banner.example/data/upload/mobile/special/s0/s0_05233870008759730.jpg")
                imgUrlList.add("http://banner.example/data/upload/mobile/special/s0/s0_05233785635319825.jpg")
                imgUrlList.add("http://banner.example/data/upload/mobile/special/s0/s0_05233786821255365.jpg")
                initViewpager(imgUrlList)
            }
        })
    }


    /**
     * 广告
     * @param imgUrlList
     */
    private fun initViewpager(imgUrlList: List<String>) {
        //设置图片加载器
        mbanner!!.setImageLoader(GlideImageLoader())
        //设置图片集合
        mbanner!!.setImages(imgUrlList)
        //设置播放间隔时间
        mbanner!!.setDelayTime(4000)
        //banner设置方法全部调用完毕时最后调用
        mbanner!!.start()
    }

    override fun onStart() {
        super.onStart()
        login_flag = activity!!.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("login_flag", "-1")
        // Runs each time the fragment starts; because onCreateView has already queued a request,
        // the first start can queue a second one while the list is still empty.
        if (imgUrlList.size == 0) {
            loadImage()
        }
        if (imgUrlList.size == 4) {
            // Same retry rule as a banner tap: a list still holding any fallback URL in its slot
            // asks the server again.
            if (imgUrlList[0] == "http://banner.example/data/upload/mobile/special/s0/s0_05233785427198540.jpg" || imgUrlList[1] == "http://banner.example/data/upload/mobile/special/s0/s0_05233870008759730.jpg" || imgUrlList[2] == "http://banner.example/data/upload/mobile/special/s0/s0_05233785635319825.jpg" || imgUrlList[3] == "http://banner.example/data/upload/mobile/special/s0/s0_05233786821255365.jpg") {
                loadImage()
            }
        }
    }
}

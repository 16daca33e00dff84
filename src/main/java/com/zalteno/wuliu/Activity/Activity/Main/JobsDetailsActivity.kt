/*
 * Shows the details of one job listing, fetched by the "id" intent extra, and lets the user star
 * or unstar it, share a link to it and call its phone number. initView sets the title bar and then
 * calls getInfo. getInfo's success callback fills the text views and stores collectionId and
 * isStar, which the star click handler and the two collection requests read later. A star tap
 * flips isStar before its request is sent; the request's error callback flips it back, and its
 * success callback swaps the star image.
 */
package com.zalteno.wuliu.Activity.Activity.Main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.zalteno.wuliu.Adapter.JobDetailsModel
import com.zalteno.wuliu.Api.ApiService
import com.zalteno.wuliu.Api.NetRequest
import com.zalteno.wuliu.Base.Back
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.PopUtils
import com.zalteno.wuliu.Utils.SPUtils
import com.zalteno.wuliu.Utils.Utils

class JobsDetailsActivity : BaseActivity() {
    /**
     * Holds the loaded listing's id, which is sent as collectionId when starring or unstarring. It
     * stays 0 until getInfo succeeds, so a star tap before that sends 0.
     */
    var collectionId=0
    override fun getLayoutId(): Int {
        return R.layout.activity_jobs_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back().tabBack(this,"招聘求职详情")
        init()
        initOnclick()
    }

    private fun getInfo(){
        showLoadingDialog()
        val map= mutableMapOf<String,String>().apply {
            // If the extra is the empty string, a single space is sent as the id.
            val id=if (intent.getStringExtra("id")!="") intent.getStringExtra("id") else " "
            put("id",id)
            put("personnelId",SPUtils.getShareString("personnelId"))
        }
        NetRequest.request(ApiService.ApiName.getJobsDetails(),map,object : NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // If parsing gives null, every view is left as the layout set it.
                val model=JSON.parseObject(data,JobDetailsModel::class.java)
                if (model!=null){
                    // Only jobType "1", "2" and "3" set a label; any other value leaves tv_type
                    // unchanged.
                    when(model.jobType){
                        "1"->findViewById<TextView>(R.id.tv_type).text="招聘"
                        "2"->findViewById<TextView>(R.id.tv_type).text="顶班"
                        "3"->findViewById<TextView>(R.id.tv_type).text="求职"
                    }
                    findViewById<TextView>(R.id.tv_car_type).text=model.carName
                    findViewById<TextView>(R.id.tv_phone).text=model.phone
                    findViewById<TextView>(R.id.tv_job_exp).text=model.workExperience
                    findViewById<TextView>(R.id.tv_contacts).text=model.name
                    collectionId=model.id
                    // Only a collected listing changes the image and the flag; otherwise isStar
                    // keeps its initial false.
                    if (model.isCollection){
                        findViewById<ImageView>(R.id.iv_star).setBackgroundResource(R.mipmap.light_star)
                        isStar=true
                    }
                }
            }
        })
    }
    private fun init(){
        getInfo()
    }

    /**
     * True while the listing is shown as starred; getInfo sets it, and each star tap flips it.
     */
    var isStar=false
    /**
     * Sent unchanged as the "type" field in both the collect and cancel requests.
     */
    val type=4
    private fun initOnclick(){
        findViewById<ImageView>(R.id.iv_star).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The flag flips before the request and is reverted on error, so after a
                // failed call isStar still matches the star image shown.
                isStar=!isStar
                // After the flip, true means the user is adding the star.
                if (isStar){
                    userCollection()
                }else{
                    userCancelCollection()
                }
            }
        })
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The shared link is Utils.jobUrl with the raw id extra appended; the share
                // callback does nothing.
                PopUtils.popShare(this@JobsDetailsActivity,"速达网","速运快运，就选速达网！",Utils.jobUrl+intent.getStringExtra("id"),object : PopUtils.ShareCallBack{
                    override fun onShare() {
                    }
                })
            }
        })
        findViewById<TextView>(R.id.tv_phone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val phone=findViewById<TextView>(R.id.tv_phone).text
                // While the number is empty, for example before details load, a tap shows no
                // dialog.
                if (phone==null||phone.isEmpty()){
                    return
                }
                PopUtils.popTwoBtn(this@JobsDetailsActivity,true,"确定拨打该电话吗？",findViewById<TextView>(R.id.tv_phone).text.toString(),"取消","确定",object :
                    PopUtils.BtnCallBack{
                    override fun confirm() {
                        // Permission is checked only after the user confirms; when it is missing,
                        // this branch only asks for it with request code 0 and places no call.
                        if (ContextCompat.checkSelfPermission(
                                this@JobsDetailsActivity,
                                Manifest.permission.CALL_PHONE
                            )
                            != PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(
                                this@JobsDetailsActivity,
                                arrayOf(Manifest.permission.CALL_PHONE),
                                0
                            )

                        }else{
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why CALL_PHONE is required.
                            val intent =
                                Intent(
                                    Intent.ACTION_CALL,
                                    Uri.parse("tel:" + findViewById<TextView>(R.id.tv_phone).text.toString())
                                )
                            startActivity(intent)
                        }
                    }

                    override fun cancel() {
                    }

                })
            }
        })
    }
    /**
     * Removes the star; the request carries the same three fields as userCollection.
     */
    private fun userCancelCollection(){
        val map= mutableMapOf<String,String>().apply {
            put("personnelId",SPUtils.getShareString("personnelId"))
            put("collectionId",collectionId.toString())
            put("type",type.toString())
        }
        NetRequest.request(ApiService.ApiName.getUserCancelCollection(),map,object :NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                // The image was not changed, so the flag goes back to starred to match it.
                isStar=true
                showToast(errorMsg)
            }

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                showToast(message)
                findViewById<ImageView>(R.id.iv_star).setBackgroundResource(R.mipmap.xing)

            }

        })
    }
    /**
     * Adds the star; the filled image is set only once the server accepts.
     */
    private fun userCollection(){
        val map= mutableMapOf<String,String>().apply {
            put("personnelId",SPUtils.getShareString("personnelId"))
            put("collectionId",collectionId.toString())
            put("type",type.toString())

        }
        NetRequest.request(ApiService.ApiName.getUserCollection(),map,object :NetRequest.NetCallBack{
            override fun error(errorMsg: String) {
                // Reverts the optimistic flip from the click handler.
                isStar=false
                showToast(errorMsg)
            }

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                findViewById<ImageView>(R.id.iv_star).setBackgroundResource(R.mipmap.light_star)
                showToast(message)
            }

        })
    }
}

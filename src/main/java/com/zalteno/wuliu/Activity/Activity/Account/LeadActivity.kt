/*
 * Shows a three-page guide. initViewPager builds one full-size ImageView for each entry in
 * imageIdArray, hands the list to LeadAdapter on guide_vp, and registers the activity as the page
 * listener. onPageSelected shows the start button only on the last page. That button opens
 * LoginActivity and finishes the guide, so Back does not return to it.
 */
package com.zalteno.wuliu.Activity.Activity.Account

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager

import com.zalteno.wuliu.Adapter.Adapter.LeadAdapter
import com.zalteno.wuliu.Base.BaseActivity
import com.zalteno.wuliu.R
import kotlinx.android.synthetic.main.activity_lead.*

class LeadActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    private lateinit var imageIdArray: IntArray
    private lateinit var viewList: ArrayList<View>


    override fun getLayoutId(): Int {
        return R.layout.activity_lead
    }

    private fun initOnClick() {
        guide_ib_start.setOnClickListener {
            showActivity(LoginActivity::class.java)
            finish()
        }
    }

    private fun initViewPager() {
        imageIdArray = intArrayOf(R.mipmap.lead_1, R.mipmap.lead_2, R.mipmap.lead_3)
        viewList = ArrayList()
        // One LayoutParams instance is shared by all three image views.
        var params: LinearLayoutCompat.LayoutParams? = null
        params = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.MATCH_PARENT
        )
        for (i in imageIdArray.indices) {
            val imageView = ImageView(this)
            imageView.layoutParams = params
            // Set as a background, the image is stretched to the view's full size.
            imageView.setBackgroundResource(imageIdArray[i])
            viewList.add(imageView)
        }
        val adapter = LeadAdapter(viewList)
        guide_vp?.adapter = adapter
        guide_vp?.addOnPageChangeListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initOnClick()
        initViewPager()
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // With three images the last index is 2, so only page 2 shows the start button, and pages
        // 0 and 1 hide it.
        if (position == imageIdArray.size - 1) {
            guide_ib_start.visibility = View.VISIBLE
        } else {
            guide_ib_start.visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}


}

/*
 * A full-screen photo viewer that gets a list of image URLs and a start index from its intent. The
 * adapter builds one PictureSlideFragment per URL, and the pager opens at the start index. A page
 * listener keeps a "current/total" label up to date, and a tap on the pager or the background ends
 * the activity.
 */
package com.zalteno.wuliu.pd_activity.common_class

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalteno.wuliu.R
import com.zalteno.wuliu.base.BaseActivity

class OutShowPhotosActivity : BaseActivity() {

    private var tv_indicator: TextView? = null
    private var view: RelativeLayout? = null
    private var viewPager: ViewPager? = null
    private var urlList: ArrayList<String>? = null
    private var pos: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_out_show_photos)
        // The caller must supply imgUrlList, because getCount and the label both read urlList with
        // !! and throw if it is null.
        val i = intent.getStringArrayListExtra("imgUrlList")
        pos = intent.getIntExtra("position", 0)

        urlList = ArrayList()
        urlList = i

        view = findViewById<View>(R.id.view) as RelativeLayout
        viewPager = findViewById<View>(R.id.viewpager) as ViewPager
        tv_indicator = findViewById<View>(R.id.tv_indicator) as TextView

        viewPager!!.adapter = PictureSlidePagerAdapter(supportFragmentManager)
        // Set after the adapter is attached so the pager can open at pos. The default of 0 opens
        // on the first photo.
        viewPager!!.currentItem = pos

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The label is 1-based: position 0 of 5 photos shows "1/5".
                tv_indicator!!.text = (position + 1).toString() + "/" + urlList!!.size

            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Tapping the pager or the background closes the viewer
        viewPager!!.setOnClickListener { finish() }
        view!!.setOnClickListener { finish() }
    }

    /**
     * Declared as an inner class so it can read the activity's urlList directly.
     */
    private inner class PictureSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return urlList!!.size
        }

        override fun getItem(position: Int): Fragment {
            // The state adapter may destroy off-screen fragments and later rebuild them through
            // this call from the same URL.
            return PictureSlideFragment.newInstance(urlList!![position])

        }
    }
}

package com.zalteno.wuliu.pd_activity.common_class

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.zalteno.wuliu.R

/**
 * One page of the photo pagers (details screens and OutShowPhotosActivity): the photo at the URL
 * it was made for, fitted to the page.
 */
class PictureSlideFragment : Fragment() {

    companion object {
        fun newInstance(url: String): PictureSlideFragment {
            val fragment = PictureSlideFragment()
            val args = Bundle()
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val image = ImageView(inflater.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(this).load(arguments?.getString("url")).placeholder(R.mipmap.def_detail).into(image)
        return image
    }
}

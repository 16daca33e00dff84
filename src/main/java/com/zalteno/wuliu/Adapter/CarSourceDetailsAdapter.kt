/*
 * Shows a list of image URL strings as rounded images in a RecyclerView, with one row per string.
 * Each row inflates the item_img layout. Binding loads the URL at that position through
 * ImageLoaderManager. A tap on an image is passed to the optional OnClick callback with the row's
 * position.
 */
package com.zalteno.wuliu.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager

class CarSourceDetailsAdapter(
    val ac: Activity,
    val mDatas: MutableList<String>,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<CarSourceDetailsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_img: ImageView = itemView.findViewById(R.id.iv_img)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoaderManager.loadRoundImage(ac, mDatas[position], holder.iv_img, 12)
        holder.iv_img.setOnClickListener {
            // If no callback was given, taps do nothing; the position passed is the one captured
            // when this row was bound.
            onClick?.onClick(position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_img, parent, false)
        return ViewHolder(view)
    }

    interface OnClick {
        fun onClick(position: Int)
    }
}

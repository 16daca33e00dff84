/*
 * Shows a RecyclerView grid of square photo thumbnails, each with a delete icon, built from a list
 * of ChoosePhotoModel. Each bind sizes the cell from the first value of Utils().getWH(ac) less 80
 * dp, split across column. It then loads a rounded image through ImageLoaderManager, from photoUrl
 * or, when that is empty, from photoMipMapId. Taps on the photo and on the delete icon go by
 * position to the optional OnClick listener; with no listener they do nothing.
 */
package com.belmero.admin_model.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zalteno.wuliu.Adapter.ChoosePhotoModel
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager
import com.zalteno.wuliu.Utils.Utils

class ChoosePhotoAdapter(
    val ac: Activity,
    val mDatas: List<ChoosePhotoModel>,
    val column: Int,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<ChoosePhotoAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val param =
            holder.iv_photo.layoutParams
        val wh = Utils().getWH(ac)
        // Width and height get the same value, so cells are square. column must be non-zero or the
        // Int division throws. With wh[0] = 1080 and dp2px(80f) = 240, three columns give 280 by
        // 280.
        param.width = (wh[0] - Utils.dp2px(80f)) / column
        param.height = (wh[0] - Utils.dp2px(80f)) / column
        holder.iv_photo.layoutParams = param

        // Fall back to the bundled mipmap only when no URL is set
        if(mDatas[position].photoUrl.isNullOrEmpty() && mDatas[position].photoMipMapId != 0){
            ImageLoaderManager.loadRoundMipmapImage(
                ac,
                mDatas[position].photoMipMapId,
                holder.iv_photo, 10
            )
        }else{
            // This branch is also taken when the URL is empty and photoMipMapId is 0, so the
            // loader then gets that empty URL.
            ImageLoaderManager.loadRoundImage(
                ac,
                mDatas[position].photoUrl,
                holder.iv_photo, 10
            )
        }

        holder.iv_del.visibility = View.VISIBLE

        holder.iv_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Reports the position captured when this row was bound.
                onClick?.onPhotoClick(position)
            }
        })

        holder.iv_del.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onClick?.onDelClick(position)
            }
        })

        // Overrides the VISIBLE set above. isShowDel must be non-null or the !! throws.
        holder.iv_del.visibility = if (mDatas[position].isShowDel!!) View.VISIBLE else View.GONE

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_choose_photo, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_photo: ImageView = itemView.findViewById(R.id.iv_photo)
        val iv_del: ImageView = itemView.findViewById(R.id.iv_del)
    }

    interface OnClick {
        fun onPhotoClick(position: Int)
        fun onDelClick(position: Int)
    }
}

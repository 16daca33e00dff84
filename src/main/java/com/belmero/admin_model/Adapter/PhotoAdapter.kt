/*
 * Shows a RecyclerView grid of square, rounded photo thumbnails loaded from each PhotoModel's
 * photoUrl. Every row shows its delete icon. Taps on the photo or on that icon are passed by bound
 * position to the optional OnClick listener. Cell size comes from the first value of
 * Utils().getWH(ac), less 80 dp, split across column.
 */
package com.belmero.admin_model.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zalteno.wuliu.Adapter.PhotoModel
import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager
import com.zalteno.wuliu.Utils.Utils

class PhotoAdapter(
    val ac: Activity,
    val mDatas: List<PhotoModel>,
    val column: Int,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val param =
            holder.iv_photo.layoutParams
        val wh = Utils().getWH(ac)
        // Uses the same square sizing as the chooser grid, and column must be non-zero. With wh[0]
        // = 720 and dp2px(80f) = 160, four columns give 140-pixel cells.
        param.width = (wh[0] - Utils.dp2px(80f)) / column
        param.height = (wh[0] - Utils.dp2px(80f)) / column
        holder.iv_photo.layoutParams = param

        ImageLoaderManager.loadRoundImage(
            ac,
            mDatas[position].photoUrl,
            holder.iv_photo, 10
        )

        // Unlike the chooser adapter, this one never hides the delete icon.
        holder.iv_del.visibility = View.VISIBLE

        holder.iv_photo.setOnClickListener {
            onClick?.onPhotoClick(position)
        }

        holder.iv_del.setOnClickListener {
            onClick?.onDelClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_photo, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_photo: ImageView = itemView.findViewById(R.id.iv_photo)
        val iv_del: ImageView = itemView.findViewById(R.id.iv_del)
    }

    interface OnClick {
        fun onAddClick(position: Int)
        fun onPhotoClick(position: Int)
        fun onDelClick(position: Int)
    }
}

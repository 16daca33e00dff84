/*
 * Shows a mutable list of GoodsSourceListModel records as RecyclerView rows. onCreateViewHolder
 * inflates item_goods_source_list, and ViewHolder looks up its child views once per row view.
 * onBindViewHolder fills those views from the record at the given position, picks the type label
 * and colour, shows or hides tv_renzhen, and routes taps to the optional OnClick. The adapter
 * keeps the list reference it was given, so changes made by the caller are read on the next count
 * or bind.
 */
package com.zalteno.wuliu.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager

/**
 * ac is the context for image loading and colour lookups; when onClick is null, taps on a row do
 * nothing.
 */
class GoodsSourceListAdapter(
    val ac: Activity,
    val mDatas: MutableList<GoodsSourceListModel>,
    val onClick: OnClick? = null
) :
    RecyclerView.Adapter<GoodsSourceListAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // ImageLoaderManager loads imgUrl into iv_avtar as a circular image, using the activity as
        // context.
        ImageLoaderManager.loadCircleImage(ac, mDatas[position].imgUrl, holder.iv_avtar)
        holder.tv_distance.text = "距离：" + mDatas[position].distance
        holder.tv_update_time.text = "更新时间：" + mDatas[position].updateTime
        holder.tv_place.text =
            mDatas[position].startPlaceName + " → " + mDatas[position].endPlaceName
        holder.tv_car_info.text = mDatas[position].attributes
        holder.tv_name.text = "联系人：" + mDatas[position].name

        // Only the exact string "2" gives 整车 with text_title; any other value, including null or
        // empty, gives 配货 with mainorige.
        if (mDatas[position].type == "2") {
            holder.tv_type.text = "整车"
            holder.tv_type.setTextColor(ac.resources.getColor(R.color.text_title))
        } else {
            holder.tv_type.text = "配货"
            holder.tv_type.setTextColor(ac.resources.getColor(R.color.mainorige))
        }

        holder.tv_time.text = mDatas[position].departureTime + " 出发"

        // Only status 3 shows tv_renzhen; any other value, including null or the default 0, hides
        // it with GONE. Both branches set visibility because a recycled holder would otherwise
        // keep the previous row's state.
        if (mDatas[position].certificationStatus == 3) {
            holder.tv_renzhen.visibility = View.VISIBLE
        } else {
            holder.tv_renzhen.visibility = View.GONE
        }

        // Listeners are set again on every bind, replacing those from the row this holder last
        // showed; each passes the position it was bound with.
        holder.iv_phone.setOnClickListener {
            onClick?.onPhoneClick(position)
        }
        holder.ll_main.setOnClickListener {
            onClick?.onClick(position)
        }
    }


    /**
     * attachToRoot is false so RecyclerView attaches the row itself, while the parent still
     * supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_goods_source_list, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_distance: TextView = itemView.findViewById(R.id.tv_distance)
        val tv_place: TextView = itemView.findViewById(R.id.tv_place)
        val tv_update_time: TextView = itemView.findViewById(R.id.tv_update_time)
        val tv_renzhen: TextView = itemView.findViewById(R.id.tv_renzhen)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_type: TextView = itemView.findViewById(R.id.tv_type)
        val iv_phone: ImageView = itemView.findViewById(R.id.iv_phone)
        val iv_avtar: ImageView = itemView.findViewById(R.id.iv_avtar)
        val ll_main: LinearLayout = itemView.findViewById(R.id.ll_main)
        val tv_car_info: TextView = itemView.findViewById(R.id.tv_car_info)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
    }

    /**
     * onClick fires for taps on the whole row (ll_main) and onPhoneClick for taps on iv_phone.
     */
    interface OnClick {
        fun onClick(position: Int)
        fun onPhoneClick(position: Int)
    }
}

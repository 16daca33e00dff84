/*
 * Shows MyCarSourceModel entries as RecyclerView rows inflated from item_my_car_source_list.
 * onCreateViewHolder inflates a row, and ViewHolder looks up its views once. onBindViewHolder then
 * fills those views from the entry at that position and wires the row's buttons. Taps go with the
 * bound position to the optional OnClick callback, which decides what open, refresh, top and
 * delete do.
 */
package com.zalteno.wuliu.Adapter

import android.annotation.SuppressLint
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

class MyCarSourceListAdapter(
    val ac: Activity,
    val mDatas: List<MyCarSourceModel>,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<MyCarSourceListAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // Reads mDatas on every call, so the row count follows the list as it stands whenever
        // RecyclerView asks.
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Loads the entry's imgUrl into iv_title through the shared loader's rounded-image method.
        ImageLoaderManager.loadRoundImage(
            ac, mDatas[position].imgUrl, holder.iv_title, 12
        )
        holder.tv_car_name.text = mDatas[position].carName
        holder.tv_car_info.text = mDatas[position].attributes
        holder.tv_area.text = mDatas[position].placeName
        holder.tv_update_time.text = "更新时间：" + mDatas[position].updateTime
        // Only status 3 shows the certification tag; any other value hides it with GONE, so the
        // tag takes no space.
        when (mDatas[position].certificationStatus) {
            3 -> holder.tv_renzhen.visibility = View.VISIBLE
            else -> holder.tv_renzhen.visibility = View.GONE
        }
        // Compares against the string "0": that value hides the top tag, while any other value,
        // such as "1", shows it.
        if (mDatas[position].isTop == "0") {
            holder.tv_top_statu.visibility = View.GONE
        } else {
            holder.tv_top_statu.visibility = View.VISIBLE
        }
        // The info block and the image both report onClick, so tapping either area triggers the
        // same action; every listener does nothing when onClick is null.
        holder.ll_car_info.setOnClickListener {
            onClick?.onClick(position)
        }
        holder.iv_title.setOnClickListener {
            onClick?.onClick(position)
        }
        holder.tv_refresh.setOnClickListener {
            onClick?.onRefresh(position)
        }
        holder.tv_top.setOnClickListener {
            onClick?.onTop(position)
        }
        holder.tv_delete.setOnClickListener {
            onClick?.onDelete(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_my_car_source_list, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_car_name: TextView = itemView.findViewById(R.id.tv_car_name)
        val tv_car_info: TextView = itemView.findViewById(R.id.tv_car_info)
        val tv_area: TextView = itemView.findViewById(R.id.tv_area)
        val tv_update_time: TextView = itemView.findViewById(R.id.tv_update_time)
        val tv_renzhen: TextView = itemView.findViewById(R.id.tv_renzhen)

        val iv_title: ImageView = itemView.findViewById(R.id.iv_title)

        val ll_car_info: LinearLayout = itemView.findViewById(R.id.ll_car_info)

        val tv_top_statu: TextView = itemView.findViewById(R.id.tv_top_statu)
        val tv_refresh: TextView = itemView.findViewById(R.id.tv_refresh)
        val tv_top: TextView = itemView.findViewById(R.id.tv_top)
        val tv_delete: TextView = itemView.findViewById(R.id.tv_delete)
    }

    interface OnClick {
        fun onClick(position: Int)
        fun onRefresh(position: Int)
        fun onTop(position: Int)
        fun onDelete(position: Int)
    }

}

/*
 * Binds a list of car listings to RecyclerView rows. onCreateViewHolder inflates the row layout,
 * and ViewHolder looks up its views once. onBindViewHolder then fills those views from mDatas at
 * the given position. Taps on a row's views are forwarded with that position to the optional
 * OnClick listener, and do nothing when none is given. mDatas is read directly, so whoever changes
 * the list must notify the adapter afterwards.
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

class MyCarTransferListAdapter(
    val ac: Activity,
    val mDatas: MutableList<MyCarTransferListModel>,
    val onClick: OnClick? = null
) :
    RecyclerView.Adapter<MyCarTransferListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Uses the activity passed in, not the row's context, for the image load.
        ImageLoaderManager.loadRoundImage(
            ac,
            mDatas[position].imgUrl,
            holder.iv_title,
            12
        )
        holder.tv_car_name.setText(mDatas[position].carName)
        // Joins three fields with " | ". For example, 2018, 30000 and V give "2018 | 30000 | V".
        holder.tv_car_info.setText(
            mDatas[position].productionTime + " | " + mDatas[position].mileage + " | " +
                    mDatas[position].emissionStandards
        )
        holder.tv_area.setText(mDatas[position].placeName)
        holder.tv_update_time.setText("更新时间：" + mDatas[position].updateTime)
        holder.tv_price.setText(mDatas[position].price)
        // Status 3 marks a certified listing
        if (mDatas[position].certificationStatus != null && mDatas[position].certificationStatus == 3) {
            holder.tv_renzhen.visibility = View.VISIBLE
        } else {
            holder.tv_renzhen.visibility = View.GONE
        }
        // Only the exact string "0" hides the badge. Null, "" or any other value shows it.
        if (mDatas[position].isTop == "0") {
            holder.tv_top_statu.visibility = View.GONE
        } else {
            holder.tv_top_statu.visibility = View.VISIBLE
        }
        // Both the info block and the image report a plain row tap. The position is the one
        // captured when this row was bound.
        holder.ll_car_info.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClick?.onClick(position)
            }
        })

        holder.iv_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClick?.onClick(position)
            }
        })

        // Each action view maps to its own callback, so callers can tell refresh, top and delete
        // apart.
        holder.tv_refresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClick?.onRefresh(position)
            }
        })
        holder.tv_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClick?.onTop(position)
            }
        })
        holder.tv_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClick?.onDelete(position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_car_transfer_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * A caller implements all four methods to handle row taps and the three row actions.
     */
    interface OnClick {
        fun onClick(position: Int)
        fun onRefresh(position: Int)
        fun onTop(position: Int)
        fun onDelete(position: Int)
    }

    /**
     * Caches the row's views so binding does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_car_name: TextView = itemView.findViewById(R.id.tv_car_name)
        val tv_car_info: TextView = itemView.findViewById(R.id.tv_car_info)
        val tv_area: TextView = itemView.findViewById(R.id.tv_area)
        val tv_top_statu: TextView = itemView.findViewById(R.id.tv_top_statu)
        val tv_refresh: TextView = itemView.findViewById(R.id.tv_refresh)
        val tv_top: TextView = itemView.findViewById(R.id.tv_top)
        val tv_delete: TextView = itemView.findViewById(R.id.tv_delete)
        val tv_update_time: TextView = itemView.findViewById(R.id.tv_update_time)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        val tv_renzhen: TextView = itemView.findViewById(R.id.tv_renzhen)
        val iv_title: ImageView = itemView.findViewById(R.id.iv_title)
        val ll_car_info: LinearLayout = itemView.findViewById(R.id.ll_car_info)
    }


}

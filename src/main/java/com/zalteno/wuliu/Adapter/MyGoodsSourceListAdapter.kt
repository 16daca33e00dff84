/*
 * Turns a list of MyGoodsSourceListModel entries into RecyclerView rows. onCreateViewHolder
 * inflates the item layout, and ViewHolder looks up its child views once. onBindViewHolder then
 * fills those views for a position and hooks four tap targets to the optional OnClick, passing the
 * row index. The adapter only reads the list by index and never changes it.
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

class MyGoodsSourceListAdapter(
    val ac: Activity,
    val mDatas: List<MyGoodsSourceListModel>,
    val onClick: OnClick? = null
) :
    RecyclerView.Adapter<MyGoodsSourceListAdapter.ViewHolder>() {

    /**
     * Callbacks the host gets for a row tap and for the refresh, top and delete buttons; each
     * receives the position the row was bound with.
     */
    interface OnClick {
        fun onClick(position: Int)
        fun onRefresh(position: Int)
        fun onTop(position: Int)
        fun onDelete(position: Int)
    }

    override fun getItemCount() = mDatas.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoaderManager.loadCircleImage(
            ac,
            mDatas.get(position).imgUrl,
            holder.iv_avtar
        );
        // The string template renders a null updateTime as the text null; the same holds for the
        // place names and the departure time below.
        holder.tv_update_time.text = "更新时间：${mDatas.get(position).updateTime}"
        holder.tv_place.text = "${mDatas.get(position).startPlaceName} → ${mDatas.get(position).endPlaceName}"
        holder.tv_car_info.text = mDatas.get(position).attributes

        // Type 2 gets one label in text_title colour; any other value, null included, gets the
        // other label in mainorige.
        when (mDatas.get(position).type) {
            2 -> {
                holder.tv_type.text = "整车"
                holder.tv_type.setTextColor(ac.getResources().getColor(R.color.text_title));
            }
            else -> {
                holder.tv_type.text = "配货"
                holder.tv_type.setTextColor(ac.getResources().getColor(R.color.mainorige));
            }
        }
        holder.tv_time.text = "${mDatas.get(position).departureTime} 出发"
        // Only certificationStatus 3 shows the certification badge; null or any other value hides
        // it.
        when (mDatas.get(position).certificationStatus) {
            3 -> {
                holder.tv_renzhen.visibility = View.VISIBLE
            }
            else -> {
                holder.tv_renzhen.visibility = View.GONE
            }
        }
        // Only the exact string "0" hides the top badge, so a null or empty isTop shows it.
        if (mDatas.get(position).isTop == "0") {
            holder.tv_top_statu.visibility = View.GONE
        } else {
            holder.tv_top_statu.visibility = View.VISIBLE
        }


        // Listeners are set anew on every bind, so a reused holder reports the position it was
        // last bound to; with no OnClick the taps do nothing.
        holder.ll_main.setOnClickListener {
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
        //获取视图对象
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_goods_source_list, parent, false)

        //把视图对象传递给ViewHolder
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //存放列表项view中的控件
        val tv_place: TextView = itemView.findViewById(R.id.tv_place)
        val tv_update_time: TextView = itemView.findViewById(R.id.tv_update_time)
        val tv_renzhen: TextView = itemView.findViewById(R.id.tv_renzhen)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_type: TextView = itemView.findViewById(R.id.tv_type)
        val iv_avtar: ImageView = itemView.findViewById(R.id.iv_avtar)
        val ll_main: LinearLayout = itemView.findViewById(R.id.ll_main)
        val tv_car_info: TextView = itemView.findViewById(R.id.tv_car_info)
        val tv_top_statu: TextView = itemView.findViewById(R.id.tv_top_statu)
        val tv_refresh: TextView = itemView.findViewById(R.id.tv_refresh)
        val tv_top: TextView = itemView.findViewById(R.id.tv_top)
        val tv_delete: TextView = itemView.findViewById(R.id.tv_delete)
    }

}

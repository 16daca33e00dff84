/*
 * Shows car transfer listings in a RecyclerView. Each row inflates item_car_transfer_list and
 * fills its text, rounded image and certification badge from the CarTransferListModel at the same
 * index in mDatas. Taps on the info block or the image call OnClick.onClick, and taps on the phone
 * icon call onPhoneClick, each with the row position; with no OnClick set, taps do nothing.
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

class CarTransferListAdapter(
    val ac: Activity,
    val mDatas: MutableList<CarTransferListModel>,
    val onClick: OnClick? = null
) :
    RecyclerView.Adapter<CarTransferListAdapter.ViewHolder>() {

    /**
     * Callbacks get only the adapter position, so the receiver looks up the item in mDatas itself.
     */
    interface OnClick {
        fun onClick(position: Int)
        fun onPhoneClick(position: Int)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The image URL may be null, and the final argument is handed to the loader as its
        // rounding value.
        ImageLoaderManager.loadRoundImage(
            ac,
            mDatas[position].imgUrl,
            holder.iv_title,
            12
        )
        holder.tv_car_name.text = mDatas[position].carName
        holder.tv_car_info.text = "${mDatas[position].productionTime} | ${mDatas[position].mileage} | ${mDatas[position].emissionStandards}"
        // Parentheses are stripped, so "City(District)" shows as "CityDistrict"; a null placeName
        // becomes the text "null" through toString.
        holder.tv_area.text = "${mDatas[position].placeName.toString().replace(")","").replace("(","")}"
        holder.tv_distance.text = "距离：${mDatas[position].distance}"
        holder.tv_update_time.text = "更新时间：${mDatas[position].updateTime}"
        holder.tv_name.text = "联系人：${mDatas[position].name}"
        // When the price contains the negotiable marker, the ¥ sign is removed; any other price is
        // shown unchanged.
        if(mDatas[position].price.toString().contains("面议")){
            holder.tv_price.text = mDatas[position].price.toString().replace("¥","")
        }else{
            holder.tv_price.text = mDatas[position].price
        }
       // Both branches set visibility because recycled rows keep the badge state from an earlier
       // item.
       if(mDatas[position].certificationStatus==3){
           holder.tv_renzhen.visibility = View.VISIBLE
       }else{
           holder.tv_renzhen.visibility = View.GONE
       }
        // The listeners capture the position at bind time, so the info block and the image report
        // the same row.
        holder.ll_car_info.setOnClickListener {
            onClick?.onClick(position)
        }
        holder.iv_title.setOnClickListener {
            onClick?.onClick(position)
        }
        holder.iv_phone.setOnClickListener {
            onClick?.onPhoneClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_car_transfer_list, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_car_name: TextView = itemView.findViewById(R.id.tv_car_name)
        val tv_car_info: TextView = itemView.findViewById(R.id.tv_car_info)
        val tv_area: TextView = itemView.findViewById(R.id.tv_area)
        val tv_distance: TextView = itemView.findViewById(R.id.tv_distance)
        val tv_update_time: TextView = itemView.findViewById(R.id.tv_update_time)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        val tv_renzhen: TextView = itemView.findViewById(R.id.tv_renzhen)
        val iv_title: ImageView = itemView.findViewById(R.id.iv_title)
        val iv_phone: ImageView = itemView.findViewById(R.id.iv_phone)
        val ll_car_info: LinearLayout = itemView.findViewById(R.id.ll_car_info)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
    }
}

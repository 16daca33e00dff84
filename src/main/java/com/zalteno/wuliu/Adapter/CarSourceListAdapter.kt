/*
 * Binds a read-only list of CarSourceListModel rows into RecyclerView cards inflated from
 * item_car_source_list. For each row it loads the image through ImageLoaderManager and fills the
 * text fields. The list's size sets the item count. Clicks on the info block or the image report
 * the row position through OnClick.onClick, and the phone icon reports it through onPhoneClick.
 * When no OnClick is passed, clicks do nothing.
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

class CarSourceListAdapter(
    val ac: Activity,
    val mDatas: List<CarSourceListModel>,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<CarSourceListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoaderManager.loadRoundImage(ac, mDatas[position].imgUrl, holder.iv_title, 12)
        holder.tv_car_name.text = mDatas[position].carName
        holder.tv_car_info.text = mDatas[position].attributes
        holder.tv_area.text = mDatas[position].placeName
        // Distance, update time and contact lines each get a fixed label prefix; a null field is
        // concatenated as the text null.
        holder.tv_distance.text = "距离：" + mDatas[position].distance
        holder.tv_update_time.text = "更新时间：" + mDatas[position].updateTime
        holder.tv_name.text = "联系人：" + mDatas[position].name
        // Only a certificationStatus of 3 shows tv_renzhen; any other value, null included, hides
        // it with GONE so it takes no space. Setting the view in both branches stops recycled
        // holders from keeping a previous row's visibility.
        when (mDatas[position].certificationStatus) {
            3 -> {
                holder.tv_renzhen.visibility = View.VISIBLE
            }

            else -> {
                holder.tv_renzhen.visibility = View.GONE
            }
        }
        // The info block and the image both call onClick with the bound position, so callers
        // cannot tell the two apart.
        holder.ll_car_info.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onClick?.onClick(position)
            }
        })
        holder.iv_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onClick?.onClick(position)

            }
        })
        holder.iv_phone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onClick?.onPhoneClick(position)

            }
        })
    }

    /**
     * Passing attachToRoot false lets RecyclerView attach the view itself while the parent's
     * layout params still apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_car_source_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up each child view once per holder, so binding does not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_car_name = itemView.findViewById<TextView>(R.id.tv_car_name)
        val tv_car_info = itemView.findViewById<TextView>(R.id.tv_car_info)
        val tv_area = itemView.findViewById<TextView>(R.id.tv_area)
        val tv_distance = itemView.findViewById<TextView>(R.id.tv_distance)
        val tv_update_time = itemView.findViewById<TextView>(R.id.tv_update_time)
        val tv_renzhen = itemView.findViewById<TextView>(R.id.tv_renzhen)
        val iv_title = itemView.findViewById<ImageView>(R.id.iv_title)
        val iv_phone = itemView.findViewById<ImageView>(R.id.iv_phone)
        val ll_car_info = itemView.findViewById<LinearLayout>(R.id.ll_car_info)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)


    }

    /**
     * Both callbacks receive the index into mDatas of the clicked row.
     */
    interface OnClick {
        fun onClick(position: Int)
        fun onPhoneClick(position: Int)
    }
}

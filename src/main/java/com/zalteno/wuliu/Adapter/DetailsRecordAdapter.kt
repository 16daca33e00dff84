/*
 * Lists recharge and spending records in a RecyclerView. onCreateViewHolder inflates an
 * item_detailed_record row whose ViewHolder looks up its three text views once, and
 * onBindViewHolder then fills them from the record at that position.
 */
package com.zalteno.wuliu.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalteno.wuliu.R

class DetailsRecordAdapter(val ac: Activity, val mDatas: List<RechargeRecordModel>) :
    RecyclerView.Adapter<DetailsRecordAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only a type of exactly "1" counts as a recharge and any other value takes the else
        // branch, so money "20" shows "+20" in green for type "1" and "-20" in red otherwise.
        if (mDatas[position].type == "1") {
            holder.tv_recharge.text = "充值"
            holder.tv_money.text = "+" + mDatas[position].money
            holder.tv_money.setTextColor(Color.GREEN)
        } else {
            holder.tv_recharge.text = "消费"
            // Both branches set the colour because recycled rows would otherwise keep the colour
            // of the record they showed before.
            holder.tv_money.setTextColor(Color.RED)
            holder.tv_money.text = "-" + mDatas[position].money
        }
        holder.tv_date.text = mDatas[position].consumptionTime
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_detailed_record, parent, false)
        return ViewHolder(view)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_recharge = itemView.findViewById<TextView>(R.id.tv_recharge)
        val tv_date = itemView.findViewById<TextView>(R.id.tv_date)
        val tv_money = itemView.findViewById<TextView>(R.id.tv_money)

    }
}

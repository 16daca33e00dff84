/*
 * Holds one list row's root view and looks up each child view by id the first time its getter is
 * called, caching it in a field so later calls skip findViewById. The getters are independent:
 * calling one fills no other field, and a lookup that finds nothing returns null and is repeated
 * on the next call. Besides text fields for name, tel, chufa time, yajin status and supply count,
 * the row has three action areas, delete, zhongcai and complete, each reachable both through its
 * LinearLayout getter and through a separate TextView getter.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * 货源订单布局
 */

public class CargosOrdersViewCache {

    /**
     * Root of one inflated row; every getter searches beneath it, so cached views belong to this
     * view only.
     */
    private View baseView;
    private TextView name, tel, chufaTime, yajinStuts, supplyCount, delete, zhongcai, complete;
    private LinearLayout deleteLayout, zhongcaiLayout, completeLayout;

    /**
     * Performs no lookups; each lookup happens on first use of its getter.
     */
    public CargosOrdersViewCache(View baseView) {
        this.baseView = baseView;
    }

    public TextView getName() {
        if (name == null) {
            // The cast assumes the view with id name is a TextView in this layout; any other type
            // fails with ClassCastException on the first call.
            name = (TextView) baseView.findViewById(R.id.name);
        }
        return name;
    }

    public TextView getTel() {
        if (tel == null) {
            tel = (TextView) baseView.findViewById(R.id.tel);
        }
        return tel;
    }

    public TextView getChufaTime() {
        if (chufaTime == null) {
            chufaTime = (TextView) baseView.findViewById(R.id.chufa_time);
        }
        return chufaTime;
    }

    public TextView getYajinStuts() {
        if (yajinStuts == null) {
            yajinStuts = (TextView) baseView.findViewById(R.id.yajin_stuts);
        }
        return yajinStuts;
    }

    public TextView getSupplyCount() {
        if (supplyCount == null) {
            supplyCount = (TextView) baseView.findViewById(R.id.supply_count);
        }
        return supplyCount;
    }

    /**
     * Layout wrappers and their text views are cached in separate fields, so fetching deleteLayout
     * does not fill delete.
     */
    public LinearLayout getDeleteLayout() {
        if (deleteLayout == null) {
            deleteLayout = (LinearLayout) baseView.findViewById(R.id.delete_layout);
        }
        return deleteLayout;
    }

    public TextView getDelete() {
        if (delete == null) {
            delete = (TextView) baseView.findViewById(R.id.delete);
        }
        return delete;
    }

    public LinearLayout getZhongcaiLayout() {
        if (zhongcaiLayout == null) {
            zhongcaiLayout = (LinearLayout) baseView.findViewById(R.id.zhongcai_layout);
        }
        return zhongcaiLayout;
    }

    public TextView getZhongcai() {
        if (zhongcai == null) {
            zhongcai = (TextView) baseView.findViewById(R.id.zhongcai);
        }
        return zhongcai;
    }

    public LinearLayout getCompleteLayout() {
        if (completeLayout == null) {
            completeLayout = (LinearLayout) baseView.findViewById(R.id.complete_layout);
        }
        return completeLayout;
    }

    public TextView getComplete() {
        if (complete == null) {
            complete = (TextView) baseView.findViewById(R.id.complete);
        }
        return complete;
    }

}

/*
 * Holds the root view of one order row and finds each child by id on the first call to its getter,
 * caching it so later calls skip findViewById. Getters fill only their own field, and a null
 * result is looked up again next time. Compared with CargosOrdersViewCache it replaces name, tel
 * and supply count with order title, start and end area, need cars, had provide cars and yajin,
 * while keeping the same three delete, zhongcai and complete action areas, each exposed through a
 * LinearLayout getter and a separate TextView getter.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * 货单订单布局
 */

public class UserOrdersViewCache {

    /**
     * Root of one row; every getter searches beneath it.
     */
    private View baseView;
    /**
     * Text fields of the row; chufaTime and yajinStuts use the same ids as in
     * CargosOrdersViewCache.
     */
    private TextView orderTitle, chufaTime, startEndArea, yajinStuts, needCars, hadProvideCars, yajin;
    private TextView delete, zhongcai, complete;
    /**
     * Action containers, cached separately from the delete, zhongcai and complete text views.
     */
    private LinearLayout deleteLayout, zhongcaiLayout, completeLayout;

    public UserOrdersViewCache(View baseView) {
        this.baseView = baseView;
    }

    /**
     * Cast to TextView on first lookup; another view type under this id throws ClassCastException.
     */
    public TextView getOrderTitle() {
        if (orderTitle == null) {
            orderTitle = (TextView) baseView.findViewById(R.id.order_title);
        }
        return orderTitle;
    }

    public TextView getChufaTime() {
        if (chufaTime == null) {
            chufaTime = (TextView) baseView.findViewById(R.id.chufa_time);
        }
        return chufaTime;
    }

    public TextView getStartEndArea() {
        if (startEndArea == null) {
            startEndArea = (TextView) baseView.findViewById(R.id.start_end_area);
        }
        return startEndArea;
    }

    public TextView getYajinStuts() {
        if (yajinStuts == null) {
            yajinStuts = (TextView) baseView.findViewById(R.id.yajin_stuts);
        }
        return yajinStuts;
    }

    public TextView getNeedCars() {
        if (needCars == null) {
            needCars = (TextView) baseView.findViewById(R.id.need_cars);
        }
        return needCars;
    }

    public TextView getHadProvideCars() {
        if (hadProvideCars == null) {
            hadProvideCars = (TextView) baseView.findViewById(R.id.had_provide_cars);
        }
        return hadProvideCars;
    }

    public TextView getYajin() {
        if (yajin == null) {
            yajin = (TextView) baseView.findViewById(R.id.yajin);
        }
        return yajin;
    }

    /**
     * Fetching deleteLayout does not fill delete; each getter resolves only its own id.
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

/*
 * Holds the root view of one row of the user's published cargo and finds each child view by id
 * when its getter is first called, then returns the cached field. Getters do not fill one another,
 * and a lookup that returns null is retried on the next call. The row combines a photo, start and
 * end area, cargo info, launch time, a top marker, an order entry and the refresh, set top, delete
 * and update actions.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * 我发布的货源布局
 */

public class UserLaunchCargosViewCache {

    /**
     * Root of one row; every getter searches beneath it.
     */
    private View baseView;
    private ImageView display_cargos_photo;
    /**
     * Field names keep the layout ids' underscores, except setTop, which maps to set_top.
     */
    private TextView start_end_area, cargos_name_info, launch_time, is_top, order, refresh, setTop, delete, update;

    public UserLaunchCargosViewCache(View baseView) {
        this.baseView = baseView;
    }

    /**
     * Cast to ImageView on first lookup, so the id must name an ImageView in this layout.
     */
    public ImageView getDisplay_cargos_photo() {
        if (display_cargos_photo == null) {
            display_cargos_photo = (ImageView) baseView.findViewById(R.id.display_cargos_photo);
        }
        return display_cargos_photo;
    }

    public TextView getStart_end_area() {
        if (start_end_area == null) {
            start_end_area = (TextView) baseView.findViewById(R.id.start_end_area);
        }
        return start_end_area;
    }

    public TextView getCargos_name_info() {
        if (cargos_name_info == null) {
            cargos_name_info = (TextView) baseView.findViewById(R.id.cargos_name_info);
        }
        return cargos_name_info;
    }

    public TextView getLaunch_time() {
        if (launch_time == null) {
            launch_time = (TextView) baseView.findViewById(R.id.launch_time);
        }
        return launch_time;
    }

    public TextView getIs_top() {
        if (is_top == null) {
            is_top = (TextView) baseView.findViewById(R.id.is_top);
        }
        return is_top;
    }

    /**
     * order is one more text view than the other publish rows expose, looked up by id order.
     */
    public TextView getOrder() {
        if (order == null) {
            order = (TextView) baseView.findViewById(R.id.order);
        }
        return order;
    }

    public TextView getRefresh() {
        if (refresh == null) {
            refresh = (TextView) baseView.findViewById(R.id.refresh);
        }
        return refresh;
    }

    public TextView getSetTop() {
        if (setTop == null) {
            setTop = (TextView) baseView.findViewById(R.id.set_top);
        }
        return setTop;
    }

    public TextView getDelete() {
        if (delete == null) {
            delete = (TextView) baseView.findViewById(R.id.delete);
        }
        return delete;
    }

    public TextView getUpdate() {
        if (update == null) {
            update = (TextView) baseView.findViewById(R.id.update);
        }
        return update;
    }
}

/*
 * Caches the child views of one inflated row: a photo ImageView and TextViews for start_end_area,
 * cargos_name_info, launch_time, is_top and call. Each getter calls findViewById on baseView only
 * while its field is null, then keeps the result. One instance per row lets recycled rows reuse
 * the lookups.
 */
package com.zalteno.wuliu.launch_adapters.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteno.wuliu.R;

public class CargosViewCache {

    /**
     * Row root searched by every getter; it is fixed at construction.
     */
    private View baseView;

    public CargosViewCache(View baseView) {
        this.baseView = baseView;
    }

    private ImageView display_cargos_photo;
    private TextView start_end_area;
    private TextView cargos_name_info;
    private TextView launch_time;
    private TextView is_top;
    private TextView call;

    public ImageView getDisplay_cargos_photo() {
        // The first call does the search; later calls return the stored view, as long as the id
        // was found.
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
            // is_top is searched only inside baseView, so rows that share this id never pick up
            // another row's view.
            is_top = (TextView) baseView.findViewById(R.id.is_top);
        }
        return is_top;
    }

    public TextView getCall() {
        if (call == null) {
            call = (TextView) baseView.findViewById(R.id.call);
        }
        return call;
    }

}

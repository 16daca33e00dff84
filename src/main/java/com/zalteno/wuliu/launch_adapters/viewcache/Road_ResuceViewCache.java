package com.zalteno.wuliu.launch_adapters.viewcache;

import android.view.View;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * Caches the area, launch_time, tel_road_rescue, is_top and call views of one row, each searched
 * under baseView on first request. Road_ResuceAdapter keeps one instance per row in its tag.
 */
public class Road_ResuceViewCache {

    private View baseView;

    public Road_ResuceViewCache(View baseView) {
        this.baseView = baseView;
    }

    private TextView area;
    private TextView launchTime;
    private TextView telRoadRescue;
    private TextView isTop;
    private TextView call;

    public TextView getArea() {
        if (area == null) {
            area = (TextView) baseView.findViewById(R.id.area);
        }
        return area;
    }

    public TextView getLaunchTime() {
        if (launchTime == null) {
            launchTime = (TextView) baseView.findViewById(R.id.launch_time);
        }
        return launchTime;
    }

    /**
     * Named getCarType but looks up tel_road_rescue and fills telRoadRescue; Road_ResuceAdapter
     * reaches that view only through this method.
     */
    public TextView getCarType() {
        if (telRoadRescue == null) {
            telRoadRescue = (TextView) baseView.findViewById(R.id.tel_road_rescue);
        }
        return telRoadRescue;
    }

    public TextView getIsTop() {
        if (isTop == null) {
            isTop = (TextView) baseView.findViewById(R.id.is_top);
        }
        return isTop;
    }

    public TextView getCall() {
        if (call == null) {
            call = (TextView) baseView.findViewById(R.id.call);
        }
        return call;
    }
}

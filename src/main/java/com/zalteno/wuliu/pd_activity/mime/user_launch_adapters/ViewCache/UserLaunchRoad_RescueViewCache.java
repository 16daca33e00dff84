/*
 * Holds the root view of one road rescue row and resolves each text view by id on the first call
 * to its getter, keeping it in a field. A getter only fills its own field, and a null lookup is
 * retried on the next call. The row shows area, launch time and a tel view with a top marker and
 * the refresh, set top, delete and update actions.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache;

import android.view.View;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * 救援信息
 */

public class UserLaunchRoad_RescueViewCache {

    /**
     * Root of one row; all lookups search beneath it.
     */
    private View baseView;
    private TextView area, launchTime, telRoadRescue, isTop, refresh, setTop, delete, update;

    public UserLaunchRoad_RescueViewCache(View baseView){
        this.baseView = baseView;
    }

    public TextView getArea() {
        if (area == null){
            area = (TextView) baseView.findViewById(R.id.area);
        }
        return area;
    }

    public TextView getLaunchTime() {
        if (launchTime == null){
            launchTime = (TextView) baseView.findViewById(R.id.launch_time);
        }
        return launchTime;
    }

    /**
     * getCarType returns the tel_road_rescue view held in telRoadRescue; no car_type id is looked
     * up here.
     */
    public TextView getCarType() {
        if (telRoadRescue == null){
            telRoadRescue = (TextView) baseView.findViewById(R.id.tel_road_rescue);
        }
        return telRoadRescue;
    }

    /**
     * is_top and set_top are separate ids held in separate fields.
     */
    public TextView getIsTop() {
        if (isTop == null){
            isTop = (TextView) baseView.findViewById(R.id.is_top);
        }
        return isTop;
    }

    public TextView getRefresh() {
        if (refresh == null){
            refresh = (TextView) baseView.findViewById(R.id.refresh);
        }
        return refresh;
    }

    public TextView getSetTop() {
        if (setTop == null){
            setTop = (TextView) baseView.findViewById(R.id.set_top);
        }
        return setTop;
    }

    public TextView getDelete() {
        if (delete == null){
            delete = (TextView) baseView.findViewById(R.id.delete);
        }
        return delete;
    }

    public TextView getUpdate() {
        if (update == null){
            update = (TextView) baseView.findViewById(R.id.update);
        }
        return update;
    }
}

/*
 * Holds the root view of one recruitment row and finds each text view by id when its getter is
 * first called, caching it for later calls. Getters fill only their own field, and a null result
 * is looked up again next time. The row shows job type, jiazhao type, area and creation time with
 * a top marker and the refresh, set top, delete and update actions.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache;

import android.view.View;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * 招聘的信息
 */

public class UserLaunchRecruitmentViewCache {

    /**
     * Root of one row; every getter searches beneath it.
     */
    private View baseView;
    /**
     * create_time keeps the id's underscore, though its getter is named getCreateTime.
     */
    private TextView jobType, jiazhaoType, areaZp, create_time, isTop, refresh, setTop;
    private TextView delete, update;

    public UserLaunchRecruitmentViewCache(View baseView) {
        this.baseView = baseView;
    }

    /**
     * Cast to TextView on first lookup; another view type under this id throws ClassCastException.
     */
    public TextView getJobType() {
        if (jobType == null) {
            jobType = (TextView) baseView.findViewById(R.id.job_type);
        }
        return jobType;
    }

    public TextView getJiazhaoType() {
        if (jiazhaoType == null) {
            jiazhaoType = (TextView) baseView.findViewById(R.id.jiazhao_type);
        }
        return jiazhaoType;
    }

    public TextView getAreaZp() {
        if (areaZp == null) {
            areaZp = (TextView) baseView.findViewById(R.id.area_zp);
        }
        return areaZp;
    }

    public TextView getCreateTime() {
        if (create_time == null) {
            create_time = (TextView) baseView.findViewById(R.id.create_time);
        }
        return create_time;
    }

    public TextView getIsTop() {
        if (isTop == null) {
            isTop = (TextView) baseView.findViewById(R.id.is_top);
        }
        return isTop;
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

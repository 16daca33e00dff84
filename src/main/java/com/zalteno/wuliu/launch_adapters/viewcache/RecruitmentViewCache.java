package com.zalteno.wuliu.launch_adapters.viewcache;

import android.view.View;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * Caches the job_type, jiazhao_type, area_zp, create_time, is_top and call views of one row, each
 * found under baseView on first request. RecruitmentAdapter keeps one instance in each row's tag
 * and reads every view through these getters on each bind.
 */
public class RecruitmentViewCache {

    /**
     * Root of the row that all lookups search; it is set once in the constructor.
     */
    private View baseView;

    public RecruitmentViewCache(View baseView) {
        this.baseView = baseView;
    }

    private TextView jobType;
    private TextView jiazhaoType;
    private TextView areaZp;
    private TextView create_time;
    private TextView isTop;
    private TextView call;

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

    /**
     * Exposed as getCreateTime although the field is create_time; RecruitmentAdapter calls it
     * under this name.
     */
    public TextView getCreateTime() {
        if (create_time == null) {
            create_time = (TextView) baseView.findViewById(R.id.create_time);
        }
        return create_time;
    }

    public TextView getIsTop() {
        // Once found, the view is returned without another search; only a missing id causes the
        // lookup to repeat.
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

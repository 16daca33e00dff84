/*
 * Fills list rows for RecruitmentModel entries with a one-character job type label, the
 * jiazhaoType, area and creation time texts, a top marker and a call view. getView reuses a
 * recycled row through the RecruitmentViewCache kept in its tag, or inflates item_recruitment and
 * tags a new cache. Taps on the call view go back with the row position to the
 * interfaces.CallListener given to the constructor.
 */
package com.zalteno.wuliu.launch_adapters.view_adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalteno.wuliu.R;
import com.zalteno.wuliu.launch_adapters.interfaces;
import com.zalteno.wuliu.launch_adapters.model.RecruitmentModel;
import com.zalteno.wuliu.launch_adapters.viewcache.RecruitmentViewCache;

import java.util.List;

public class RecruitmentAdapter extends ArrayAdapter<RecruitmentModel> {

    /**
     * These fields are reassigned on every getView call and only hold the views of the most
     * recently bound row.
     */
    private TextView jobType;
    private TextView jiazhaoType;
    private TextView areaZp;
    private TextView create_time;
    private TextView isTop;
    private TextView call;
    private ListView listView;
    /**
     * May be null; call taps then do nothing.
     */
    private interfaces.CallListener callListener;

    public RecruitmentAdapter(Activity activity, List<RecruitmentModel> image_Texts, ListView listView, interfaces.CallListener callListener) {
        // Resource id 0 is passed because getView inflates item_recruitment itself.
        super(activity, 0, image_Texts);
        this.listView = listView;
        this.callListener = callListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Activity activity = (Activity) getContext();
        View rowView = convertView;

        final RecruitmentViewCache viewCache;
        // A new row is tagged with its cache here, so the recycled branch can always cast the tag
        // back to RecruitmentViewCache.
        if (rowView == null) {
            rowView = activity.getLayoutInflater().inflate(R.layout.item_recruitment, null);

            viewCache = new RecruitmentViewCache(rowView);
            rowView.setTag(viewCache);

        } else {
            viewCache = (RecruitmentViewCache) rowView.getTag();
        }

        RecruitmentModel item = getItem(position);

        jobType = viewCache.getJobType();
        // Only these three job types set a label; any other value clears it, and a null type
        // throws.
        if (item.getJobType().equals("招聘")) {
            // Only the first character is shown: a job type of "求职" gives the label "求", and "顶班"
            // gives "顶".
            jobType.setText("招");
        } else if (item.getJobType().equals("求职")) {
            jobType.setText("求");
        } else if (item.getJobType().equals("顶班")) {
            jobType.setText("顶");
        } else {
            jobType.setText("");
        }
        jiazhaoType = viewCache.getJiazhaoType();
        // The model strings are passed straight to setText, so a null value shows an empty field.
        jiazhaoType.setText(item.getJiazhaoType());
        areaZp = viewCache.getAreaZp();
        areaZp.setText(item.getAreaZp());
        create_time = viewCache.getCreateTime();
        create_time.setText(item.getCreate_time());
        isTop = viewCache.getIsTop();
        // Both branches set visibility so that a recycled row that showed the marker does not keep
        // it for an item that is not on top.
        if (item.getIsTop()) {
            isTop.setVisibility(View.VISIBLE);
        } else {
            isTop.setVisibility(View.GONE);
        }

        call = viewCache.getCall();
        // The listener is replaced on every bind, so it captures the current position and not the
        // one from when the row was first inflated.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callListener != null) {
                    callListener.onCallClick(view, position);
                }
            }
        });

        return rowView;
    }


}

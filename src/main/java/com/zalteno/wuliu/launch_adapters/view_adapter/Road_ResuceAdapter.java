/*
 * Fills list rows for Road_ResuceModel entries with area, launch time and telRoadRescue texts, a
 * top marker and a call view. getView reuses a recycled row through the Road_ResuceViewCache in
 * its tag, or inflates item_road_resuce and tags a new cache. Taps on the call view are passed
 * with the row position to the interfaces.CallListener given to the constructor.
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
import com.zalteno.wuliu.launch_adapters.model.Road_ResuceModel;
import com.zalteno.wuliu.launch_adapters.viewcache.Road_ResuceViewCache;

import java.util.List;

public class Road_ResuceAdapter extends ArrayAdapter<Road_ResuceModel> {

    /**
     * Reassigned on every bind, so these fields hold only the last row's views.
     */
    private TextView area;
    private TextView launchTime;
    private TextView telRoadRescue;
    private TextView isTop;
    private TextView call;
    private ListView listView;
    /**
     * May be null, in which case call taps are ignored.
     */
    private interfaces.CallListener callListener;

    public Road_ResuceAdapter(Activity activity, List<Road_ResuceModel> image_Texts, ListView listView, interfaces.CallListener callListener) {
        // Resource id 0 because item_road_resuce is inflated in getView instead.
        super(activity, 0, image_Texts);
        this.listView = listView;
        this.callListener = callListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Activity activity = (Activity) getContext();
        View rowView = convertView;

        final Road_ResuceViewCache viewCache;
        // Tagging each new row here keeps the cast in the recycled branch valid.
        if (rowView == null) {
            rowView = activity.getLayoutInflater().inflate(R.layout.item_road_resuce, null);

            viewCache = new Road_ResuceViewCache(rowView);
            rowView.setTag(viewCache);

        } else {
            viewCache = (Road_ResuceViewCache) rowView.getTag();
        }

        Road_ResuceModel item = getItem(position);

        area = viewCache.getArea();
        area.setText(item.getArea());
        launchTime = viewCache.getLaunchTime();
        launchTime.setText(item.getLaunchTime());
        // The cache exposes the tel_road_rescue view through getCarType, so that is the getter
        // that fills telRoadRescue.
        telRoadRescue = viewCache.getCarType();
        telRoadRescue.setText(item.getTelRoadRescue());
        isTop = viewCache.getIsTop();
        // Visibility is set in both cases so a recycled row never keeps a marker from its previous
        // item.
        if (item.getIsTop()) {
            isTop.setVisibility(View.VISIBLE);
        } else {
            isTop.setVisibility(View.GONE);
        }

        call = viewCache.getCall();
        // Rebinding on every call keeps the captured position matched to the item currently shown
        // in the row.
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

/*
 * Binds road rescue launch records to ListView rows and passes taps on each row's refresh,
 * set-top, delete and update labels to the four callbacks given to the constructor. getView
 * inflates a row only when the list offers no recycled view, stores a view cache in the row's tag,
 * and fills the cached text views from the record at that position. Each callback receives the
 * tapped view and the row position, and a null callback makes that tap do nothing.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalteno.wuliu.R;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache.UserLaunchRoad_RescueViewCache;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchRoad_RescueModel;

import java.util.List;

public class UserLaunchRoad_RescueAdapter extends ArrayAdapter<UserLaunchRoad_RescueModel> {

    private RefreshClickListener onRefreshClickListener;
    private DeleteClickListener onDeleteClickListener;
    private SetTopClickListener onSetTopClickListener;
    private UpdateClickListener onUpdateClickListener;
    private ListView listView;

    /**
     * Hold the views of the row bound most recently; getView reassigns each one on every call, so
     * they carry nothing from one row to the next.
     */
    private TextView area, launchTime, telRoadRescue, isTop, refresh, setTop, delete,update;

    public UserLaunchRoad_RescueAdapter(Activity context, List<UserLaunchRoad_RescueModel> image_Texts, ListView listView,
                                        RefreshClickListener onRefreshClickListener,
                                        SetTopClickListener onSetTopClickListener,
                                        DeleteClickListener onDeleteClickListener,
                                        UpdateClickListener onUpdateClickListener) {
        // Resource id 0 is passed because getView inflates its own layout and never falls back to
        // ArrayAdapter's default single text view binding.
        super(context, 0, image_Texts);
        this.listView = listView;
        this.onRefreshClickListener = onRefreshClickListener;
        this.onSetTopClickListener =onSetTopClickListener;
        this.onDeleteClickListener = onDeleteClickListener;
        this.onUpdateClickListener = onUpdateClickListener;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Activity context = (Activity) getContext();
        UserLaunchRoad_RescueViewCache viewCache;
        View rowView = convertView;
        // A null convertView means a new row; otherwise it is a row this method inflated before,
        // so its tag already holds the matching cache and the cast succeeds.
        if (rowView == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.item_road_resuce_user_launch, null);
            viewCache = new UserLaunchRoad_RescueViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (UserLaunchRoad_RescueViewCache) rowView.getTag();
        }

        UserLaunchRoad_RescueModel item = getItem(position);


        area = viewCache.getArea();
        area.setText(item.getArea());

        launchTime = viewCache.getLaunchTime();
        launchTime.setText(item.getLaunchTime());

        // The view the cache returns from getCarType is the one that shows the record's rescue
        // phone text.
        telRoadRescue = viewCache.getCarType();
        telRoadRescue.setText(item.getTelRoadRescue());

        isTop = viewCache.getIsTop();
        // Visibility is set in both branches because a recycled row may still show the marker of
        // the record it held before.
        if (item.getIsTop()) {
            isTop.setVisibility(View.VISIBLE);
        } else {
            isTop.setVisibility(View.GONE);
        }

        refresh = viewCache.getRefresh();
        // A fresh listener is attached on every bind so a recycled row reports its current
        // position, not the one it was first built for; position is final so the anonymous class
        // can capture it.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshClickListener != null){
                    onRefreshClickListener.onRefreshClick(v,position);
                }
            }
        });

        setTop = viewCache.getSetTop();
        setTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSetTopClickListener != null){
                    onSetTopClickListener.onSetTopClick(v,position);
                }
            }
        });

        delete = viewCache.getDelete();
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null){
                    onDeleteClickListener.onDeleteClick(v,position);
                }
            }
        });

        update = viewCache.getUpdate();
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUpdateClickListener != null){
                    onUpdateClickListener.onUpdateClick(v,position);
                }
            }
        });

        return rowView;
    }

    /**
     * Each callback type receives the tapped label and the adapter position of its row, which the
     * caller can pass to getItem to reach the record.
     */
    public interface UpdateClickListener {
        void onUpdateClick(View view, int position);
    }

    public interface DeleteClickListener {
        void onDeleteClick(View view,int position);
    }

    public interface SetTopClickListener {
        void onSetTopClick(View view,int position);
    }

    public interface RefreshClickListener {
        void onRefreshClick(View view, int position);
    }
}

/*
 * Binds the user's posted job items to ListView rows, reusing recycled rows and their cached child
 * views from the row tag. Each row shows a one-character job type badge, the licence type, the
 * area, the post time and a pinned badge. Four action buttons forward the tapped view and row
 * position to listeners given to the constructor, and a null listener turns its button into a
 * no-op.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalteno.wuliu.R;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache.UserLaunchRecruitmentViewCache;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchRecruitmentModel;

import java.util.List;

/**
 * Row widget fields below are reassigned on each getView call and hold only the most recently
 * bound row's views.
 */
public class UserLaunchRecruitmentAdapter extends ArrayAdapter<UserLaunchRecruitmentModel> {

    private ListView listView;
    //求，招聘，兼职
    private TextView jobType;
    //驾照类型
    private TextView jiazhaoType;
    //招聘区域
    private TextView areaZp;
    //是否置顶，否 隐藏
    private TextView isTop;
    //刷新
    private TextView refresh;
    //置顶
    private TextView setTop;
    //删除
    private TextView delete;
    //更新
    private TextView update;
    //创建时间
    private TextView create_time;
    /**
     * Set once in the constructor and read when a button is tapped, not when the row is bound.
     */
    private RefreshClickListener onRefreshClickListener; // 刷新的
    private SetTopClickListener onSetTopClickListener;// 置顶设置
    private DeleteClickListener onDeleteClickListener;//删除的
    private UpdateClickListener onUpdateClickListener;//更新

    /**
     * Resource id 0 goes to ArrayAdapter because getView inflates item_recruitment_user_launch
     * itself; the list passed in backs getItem.
     */
    public UserLaunchRecruitmentAdapter(Activity activity,
                                        List<UserLaunchRecruitmentModel> image_Texts,
                                        ListView listView,
                                        RefreshClickListener onRefreshClickListener,
                                        SetTopClickListener onSetTopClickListener,
                                        DeleteClickListener onDeleteClickListener, UpdateClickListener onUpdateClickListener) {
        super(activity, 0, image_Texts);
        this.listView = listView;
        this.onRefreshClickListener = onRefreshClickListener;
        this.onSetTopClickListener = onSetTopClickListener;
        this.onDeleteClickListener = onDeleteClickListener;
        this.onUpdateClickListener = onUpdateClickListener;
    }

    /**
     * convertView may have shown a different post, so every text and visibility is reassigned here
     * on each call.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Activity activity = (Activity) getContext();
        View rowView = convertView;
        UserLaunchRecruitmentViewCache viewCache;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_recruitment_user_launch, null);
            //配置viewCache
            viewCache = new UserLaunchRecruitmentViewCache(rowView);
            // Storing the cache in the tag lets recycled rows reuse their child view lookups.
            rowView.setTag(viewCache);
        } else {
            viewCache = (UserLaunchRecruitmentViewCache) rowView.getTag();
        }
        UserLaunchRecruitmentModel item = getItem(position);

        //显示 求，招聘，兼职
        jobType = viewCache.getJobType();
        // The full job type maps to a one-character badge: "招聘" gives "招", "求职" gives "求" and "兼职"
        // gives "兼", while any other value gives an empty badge. Calling equals on the item's
        // value requires getJobType to return non-null.
        if (item.getJobType().equals("招聘")){
            jobType.setText("招");
        }else if (item.getJobType().equals("求职")){
            jobType.setText("求");
        }else if (item.getJobType().equals("兼职")){
            jobType.setText("兼");
        }else{
            jobType.setText("");
        }
        //驾照类型
        jiazhaoType = viewCache.getJiazhaoType();
        jiazhaoType.setText(item.getJiazhaoType());
        //招聘的地区显示
        areaZp = viewCache.getAreaZp();
        areaZp.setText(item.getAreaZp());
        //发布时间
        create_time = viewCache.getCreateTime();
        create_time.setText(item.getCreate_time());
        //是否显示置顶图标
        isTop = viewCache.getIsTop();
        // Setting visibility both ways clears a pinned badge left on a recycled row.
        if (item.getIsTop()) {
            isTop.setVisibility(View.VISIBLE);
        } else {
            isTop.setVisibility(View.GONE);
        }
        //刷新
        refresh = viewCache.getRefresh();
        // A new listener per bind keeps the captured position in step with the item this row now
        // shows.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshClickListener != null) {
                    onRefreshClickListener.onRefreshClick(v, position);
                }
            }
        });
        //置顶
        setTop = viewCache.getSetTop();
        setTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSetTopClickListener != null) {
                    onSetTopClickListener.onSetTopClick(v, position);
                }
            }
        });
        //删除
        delete = viewCache.getDelete();
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDeleteClick(v, position);
                }
            }
        });
        //更新
        update = viewCache.getUpdate();
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUpdateClickListener != null) {
                    onUpdateClickListener.onUpdateClick(v, position);
                }
            }
        });
        return rowView;
    }

    /**
     * Each callback receives the tapped button and the item's adapter position, usable with
     * getItem.
     */
    public interface RefreshClickListener {
        void onRefreshClick(View v, int position);
    }

    public interface SetTopClickListener {
        void onSetTopClick(View v, int position);
    }


    public interface DeleteClickListener {
        void onDeleteClick(View v, int position);
    }

    public interface UpdateClickListener {
        void onUpdateClick(View v, int position);
    }
}

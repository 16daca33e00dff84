/*
 * Binds a list of the user's posted cargo items to rows of a ListView. getView reuses a recycled
 * row when one is offered and keeps its child views in a view cache stored in the row's tag. It
 * fills in the photo, the route, the goods name and info, the post time and the pinned badge. It
 * then wires five action buttons to forward the clicked view and row position to listener objects
 * given to the constructor. The widget fields are overwritten on every getView call, so they only
 * hold the views of the row bound most recently.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalteno.wuliu.R;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache.UserLaunchCargosViewCache;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchCargosModel;

import java.util.List;

/**
 * 个人发布货源适配器
 */
public class UserLaunchCargosAdapter extends ArrayAdapter<UserLaunchCargosModel> {

    private ListView listView;
    //照片
    private ImageView display_cargos_photo;
    //货源裝卸地
    private TextView start_end_area;
    //货源名称
    private TextView cargos_name_info;
    //发布时间
    private TextView launch_time;
    //是否置顶,不是则隐藏
    private TextView is_top;
    //订单
    private TextView order;
    //刷新
    private TextView refresh;
    //置顶
    private TextView setTop;
    //删除
    private TextView delete;
    //更新
    private TextView update;

    /**
     * Callbacks for the five row buttons, set once in the constructor; any of them may be null,
     * and a click on that button is then ignored.
     */
    private OrderClickListener onOrderClickListener;
    private RefreshClickListener onRefreshClickListener; // 刷新的
    private SetTopClickListener onSetTopClickListener;// 置顶设置
    private DeleteClickListener onDeleteClickListener;//删除的
    private UpdateClickListener onUpdateClickListener;//更新

    /**
     * Passes 0 as the layout resource to ArrayAdapter because getView inflates its own row layout
     * and never uses the default TextView binding; the given list becomes the adapter's data, read
     * by getItem.
     */
    public UserLaunchCargosAdapter(Activity activity,
                                   List<UserLaunchCargosModel> image_Texts,
                                   ListView listView, OrderClickListener onOrderClickListener,
                                   RefreshClickListener onRefreshClickListener,
                                   SetTopClickListener onSetTopClickListener,
                                   DeleteClickListener onDeleteClickListener, UpdateClickListener onUpdateClickListener) {
        super(activity, 0, image_Texts);
        this.listView = listView;
        this.onOrderClickListener = onOrderClickListener;
        this.onRefreshClickListener = onRefreshClickListener;
        this.onSetTopClickListener = onSetTopClickListener;
        this.onDeleteClickListener = onDeleteClickListener;
        this.onUpdateClickListener = onUpdateClickListener;
    }

    /**
     * The ListView calls this for each visible row, and convertView is either null or a row this
     * adapter built earlier for another item. Every property that can differ between items must
     * therefore be set on each call, or values from the earlier item would stay visible.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast relies on the context being the Activity passed to the constructor, which
        // supplies the layout inflater and the Glide scope.
        final Activity activity = (Activity) getContext();
        View rowView = convertView;
        UserLaunchCargosViewCache viewCache;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflating with a null parent means the root layout params in the XML are dropped and
            // the ListView applies its own defaults.
            rowView = inflater.inflate(R.layout.item_cargos_user_launch, null);
            //配置viewCache
            viewCache = new UserLaunchCargosViewCache(rowView);
            // Saving the cache in the tag lets a recycled row skip the child view lookups on later
            // binds.
            rowView.setTag(viewCache);
        } else {
            viewCache = (UserLaunchCargosViewCache) rowView.getTag();
        }
        UserLaunchCargosModel item = getItem(position);
        //显示货源图片
        display_cargos_photo = viewCache.getDisplay_cargos_photo();
        String imageUrl = item.getImageUrl();
        // A null or empty URL shows the logo directly, which also replaces a photo left on a
        // recycled row. Otherwise Glide loads the image asynchronously and shows the logo until it
        // arrives.
        if (imageUrl!= null && !imageUrl.equals("")){
            Glide.with(activity).load(imageUrl).placeholder(R.mipmap.logo).into(display_cargos_photo);
        }else{
            display_cargos_photo.setImageResource(R.mipmap.logo);
            }

        //货源地
        start_end_area = viewCache.getStart_end_area();
        // For a begin area "A" and an end area "B" this shows "A——B"; a null value is concatenated
        // as the text "null".
        start_end_area.setText(item.getBeginArea() + "——" + item.getEndArea());
        //货物名称与类型
        cargos_name_info = viewCache.getCargos_name_info();
        cargos_name_info.setText(item.getGoodsName() + "(" + item.getGoodsInfo() + ")");
        //发布时间
        launch_time = viewCache.getLaunch_time();
        launch_time.setText(item.getCreateTime());

        //置顶，不是显示 隐藏
        is_top = viewCache.getIs_top();
        // Visibility is set in both branches because the recycled row may come from a pinned item.
        if (item.getIsTop()) {
            is_top.setVisibility(View.VISIBLE);
        }else{
            is_top.setVisibility(View.GONE);
        }
        //订单
        order = viewCache.getOrder();
        // A fresh listener is attached on each bind so the captured position matches this row's
        // current item rather than the item the recycled row showed before.
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderClickListener != null) {
                    onOrderClickListener.onOrderClick(v, position);
                }
            }
        });
        //刷新
        refresh = viewCache.getRefresh();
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
     * Each callback gets the tapped button and the item's position in the adapter, which the
     * receiver can pass to getItem.
     */
    public interface OrderClickListener {
        void onOrderClick(View v, int position);
    }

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

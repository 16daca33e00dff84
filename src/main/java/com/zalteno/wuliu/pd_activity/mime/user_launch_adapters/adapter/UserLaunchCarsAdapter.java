/*
 * Binds the user's posted vehicle items to ListView rows, recycling rows and caching their child
 * views in the row tag. Apart from the photo, the pinned badge and four action buttons that
 * forward view and position to constructor-supplied listeners, the main work is formatting up to
 * three spec fields. The vehicle type string chooses how the first two fields are labelled and
 * given units, and the third is shown or hidden on its own. In every spec field, a null value, an
 * empty string or the literal text "null" counts as missing.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalteno.wuliu.R;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache.UserLaunchCarsViewCache;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchCarsModel;

import java.util.List;

/**
 *  个人发布车辆适配器
 */
public class UserLaunchCarsAdapter extends ArrayAdapter<UserLaunchCarsModel> {

    private ListView listView;
    //展示车辆图片
    private ImageView displayCarPictrue;
    //车辆类型
    private TextView carType;
    //车辆类型的 的第 一个条件
    private TextView carType1;
    //车辆类型LinearLayout
    private LinearLayout carType2Layout;
    //车辆类型的 的第 二个条件
    private TextView carType2;
    //车辆类型LinearLayout
    private LinearLayout carType3Layout;
    //车辆类型的 的第 三个条件
    private TextView carType3;
    //是否显示置顶图片，不是则隐藏
    private TextView isTop;
    //刷新
    private TextView refresh;
    //置顶
    private TextView setTop;
    //删除
    private TextView delete;
    //更新
    private TextView update;

    /**
     * Listeners for the four row buttons; any may be null, which turns its button into a no-op.
     */
    private RefreshClickListener onRefreshClickListener; // 刷新的
    private SetTopClickListener onSetTopClickListener;// 置顶设置
    private DeleteClickListener onDeleteClickListener;//删除的
    private UpdateClickListener onUpdateClickListener;//更新

    /**
     * Resource id 0 is passed because getView inflates item_cars_user_launch itself; the list
     * passed in is the data read by getItem.
     */
    public UserLaunchCarsAdapter(Activity activity,
                                 List<UserLaunchCarsModel> image_Texts,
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
     * Because convertView may be a row previously bound to another vehicle, each field and
     * visibility below is reassigned on every call so no stale value survives.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Activity activity = (Activity) getContext();
        View rowView = convertView;
        UserLaunchCarsViewCache viewCache;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_cars_user_launch, null);
            //配置viewCache
            viewCache = new UserLaunchCarsViewCache(rowView);
            // The cache in the tag spares recycled rows the child view lookups.
            rowView.setTag(viewCache);
        } else {
            viewCache = (UserLaunchCarsViewCache) rowView.getTag();
        }
        UserLaunchCarsModel item = getItem(position);
        //获取车辆照片
        displayCarPictrue = viewCache.getDisplayCarPictrue();
        String car_pictrueUrl = item.getDisplayCarPictrue();
        displayCarPictrue = viewCache.getDisplayCarPictrue();
        // Putting the literal first in equals keeps the check null-safe. A missing URL sets the
        // logo directly so a recycled row loses its old photo, and otherwise Glide shows the logo
        // while it loads.
        if (car_pictrueUrl != null && !"".equals(car_pictrueUrl)){
            Glide.with(activity).load(car_pictrueUrl).placeholder(R.mipmap.logo).into(displayCarPictrue);
        }else{
              displayCarPictrue.setImageResource(R.mipmap.logo);
        }


            //显示车辆名称
        carType = viewCache.getCarType();
        carType.setText(item.getCarType());

        //显示车辆参数
        //车辆类型的 的第 一个条件
        carType1 = viewCache.getCarType1();
        // These raw values are defaults: the type branches below overwrite them. For a vehicle
        // type matched by no branch, carType1 and carType2 keep this unformatted text.
        carType1.setText(item.getCarType1());
        //车辆类型 的第 二个条件
        carType2Layout = viewCache.getCarType2Layout();
        carType2 = viewCache.getCarType2();
        carType2.setText(item.getCarType2());
        //车辆类型 的第 三个条件
        carType3Layout = viewCache.getCarType3Layout();
        carType3 = viewCache.getCarType3();

/** 后台获取数据做个补充判断 */
        if ("普通车".equals(item.getCarType()) || "翻斗车".equals(item.getCarType())){
            if (item.getCarType1()==null || item.getCarType1().equals("") || item.getCarType1().equals("null")){
               carType1.setText("");
            }else {
                carType1.setText("长"+item.getCarType1()+"米");
            }
            if (item.getCarType2()==null || item.getCarType2().equals("")||item.getCarType2().equals("null")){
                // When the second field is missing it is forced visible with empty text, so the
                // row keeps its place rather than collapsing.
                carType2.setVisibility(View.VISIBLE);
                carType2.setText("");
            }else{
                carType2.setText("宽"+item.getCarType2()+"米");
            }
        }else if ("微型车".equals(item.getCarType())||"中型车".equals(item.getCarType())||"牵引车".equals(item.getCarType())){
            if (item.getCarType1()==null || item.getCarType1().equals("") || item.getCarType1().equals("null")){
                carType1.setText("");
            }else {
                carType1.setText(item.getCarType1());
            }
            if (item.getCarType2()==null || item.getCarType2().equals("")||item.getCarType2().equals("null")){
                carType2.setVisibility(View.VISIBLE);
                carType2.setText("");
            }else{
                carType2.setText("长"+item.getCarType2()+"米");
            }
        }else{
            // For cranes, the values "20吨" and "25吨" already carry the unit and are shown as
            // given, along with the second field. Any other tonnage gets "吨" appended and the
            // second field cleared, e.g. "50" becomes "50吨" with a blank second field. A missing
            // first field blanks carType1 only, so carType2 keeps its raw default.
            if ("吊车".equals(item.getCarType())){
                if (item.getCarType1()==null || item.getCarType1().equals("") || item.getCarType1().equals("null")){
                    carType1.setText("");
                }else {
                    if (item.getCarType1().equals("20吨") || item.getCarType1().equals("25吨")){
                        carType1.setText(item.getCarType1());
                        if (item.getCarType2()==null || item.getCarType2().equals("")||item.getCarType2().equals("null")){
                            carType2.setVisibility(View.VISIBLE);
                            carType2.setText("");
                        }else{
                            carType2.setText(item.getCarType2());
                        }
                    }else {
                        carType1.setText(item.getCarType1()+"吨");
                        carType2.setText("");
                    }
                }
            }else if ("自卸吊".equals(item.getCarType())){
                if (item.getCarType1()==null || item.getCarType1().equals("") || item.getCarType1().equals("null")){
                    carType1.setText("");
                }else {
                    carType1.setText(item.getCarType1()+"吨");
                }
                if (item.getCarType2()==null || item.getCarType2().equals("")||item.getCarType2().equals("null")){
                    carType2.setVisibility(View.VISIBLE);
                    carType2.setText("");
                }else{
                    carType2.setText(item.getCarType2());
                }
            }else if ("压路机".equals(item.getCarType())){
                if (item.getCarType1()==null || item.getCarType1().equals("") || item.getCarType1().equals("null")){
                    carType1.setText("");
                }else {
                    carType1.setText(item.getCarType1());
                }
                if (item.getCarType2()==null || item.getCarType2().equals("")||item.getCarType2().equals("null")){
                    carType2.setVisibility(View.VISIBLE);
                    carType2.setText("");
                }else{
                    carType2.setText(item.getCarType2()+"吨");
                }
            }else if ("挖机".equals(item.getCarType())){
                if (item.getCarType1()==null || item.getCarType1().equals("") || item.getCarType1().equals("null")){
                    carType1.setText("");
                }else {
                    carType1.setText(item.getCarType1());
                }
                if (item.getCarType2()==null || item.getCarType2().equals("")||item.getCarType2().equals("null")){
                    carType2.setVisibility(View.VISIBLE);
                    carType2.setText("");
                }else{
                    carType2.setText(item.getCarType2());
                }
            }else if ("洒水车".equals(item.getCarType())){
                if (item.getCarType1()==null || item.getCarType1().equals("") || item.getCarType1().equals("null")){
                    carType1.setText("");
                }else {
                    carType1.setText(item.getCarType1()+"立方");
                }
                if (item.getCarType2()==null || item.getCarType2().equals("")||item.getCarType2().equals("null")){
                    carType2.setVisibility(View.VISIBLE);
                    carType2.setText("");
                }else{
                    carType2.setText(item.getCarType2());
                }
            }

        }
        //车辆类型 的第 三个条件
        if (item.getCarType3()==null || item.getCarType3().equals("")||item.getCarType3().equals("null")){
             carType3.setVisibility(View.GONE);
             carType3.setText("");
        }else{
                carType3.setVisibility(View.VISIBLE);
                carType3.setText(item.getCarType3());

        }

        //是否显示置顶标志，是：显示 否 隐藏
        isTop = viewCache.getIsTop();
        // Both branches set visibility, since a recycled row may have been showing a pinned item.
        if (item.getIsTop()) {
            isTop.setVisibility(View.VISIBLE);
        }else{
            isTop.setVisibility(View.GONE);
        }
        //刷新
        refresh = viewCache.getRefresh();
        // Re-attached on every bind so the captured position always refers to this row's current
        // item.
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
     * Receivers get the tapped button and the item position, which maps back to the model through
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

/*
 * Binds each vehicle listing to a recycled list row: it loads the vehicle picture, formats up to
 * three parameter fields according to the vehicle type, toggles a pinned marker, and wires
 * refresh, set-top, delete and update buttons to callbacks supplied at construction. Rows are
 * inflated from item_car_transfer_user_launch and carry a UserLaunchCar_TransferViewCache as their
 * tag, so reused rows skip the view lookups. A parameter value counts as missing when it is null,
 * empty or the literal text "null", and a missing value renders as blank text. The private view
 * fields are rebound on every getView call and refer only to the row being bound.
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
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache.UserLaunchCar_TransferViewCache;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserLaunchCar_TransferModel;

import java.util.List;

/**
 * 功能描述：车源运输
 */
public class UserLaunchCar_TransferAdapter extends ArrayAdapter<UserLaunchCar_TransferModel> {
//TODO:自定义监听器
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
    private ListView listView;
    private RefreshClickListener onRefreshClickListener;
    private SetTopClickListener onSetTopClickListener;
    private DeleteClickListener onDeleteClickListener;
    private UpdateClickListener onUpdateClickListener;

    /**
     * Passes 0 as the layout resource because getView inflates its own row layout. The context
     * must be an Activity, since getView casts getContext() to one for its inflater and also hands
     * it to Glide.
     */
    public UserLaunchCar_TransferAdapter(Activity context, List<UserLaunchCar_TransferModel> dataList, ListView listView,
                                         RefreshClickListener onRefreshClickListener,
                                         SetTopClickListener onSetTopClickListener,
                                         DeleteClickListener onDeleteClickListener, UpdateClickListener onUpdateClickListener) {
        super(context, 0, dataList);
        this.listView = listView;
        this.onRefreshClickListener = onRefreshClickListener;
        this.onSetTopClickListener = onSetTopClickListener;
        this.onDeleteClickListener = onDeleteClickListener;
        this.onUpdateClickListener = onUpdateClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Activity context = (Activity) getContext();
        View rowView = convertView;
        UserLaunchCar_TransferViewCache viewCache;
        // Inflates a row and attaches its view cache only when nothing can be reused. A reused row
        // returns the cache it was given when first created.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_car_transfer_user_launch, null);
            viewCache = new UserLaunchCar_TransferViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (UserLaunchCar_TransferViewCache) rowView.getTag();
        }
        UserLaunchCar_TransferModel listData = getItem(position);

        String car_pictrueUrl = listData.getDisplayCarPictrue();
        displayCarPictrue = viewCache.getDisplayCarPictrue();
        // With a non-empty URL, Glide loads the picture and shows the logo until the load
        // finishes. A null or empty URL shows the logo directly, so a reused row does not keep the
        // previous row's picture.
        if (car_pictrueUrl != null && !"".equals(car_pictrueUrl)) {
            Glide.with(context).load(car_pictrueUrl).placeholder(R.mipmap.logo).into(displayCarPictrue);
        } else {
            displayCarPictrue.setImageResource(R.mipmap.logo);
        }

        carType = viewCache.getCarType();
        carType.setText(listData.getCarType());

        carType1 = viewCache.getCarType1();
        // carType1 first receives the raw value, which the type branches below overwrite. For a
        // type that matches no branch, this raw value stays, and carType2 keeps whatever text it
        // already had.
        carType1.setText(listData.getCarType1());

        carType2 = viewCache.getCarType2();

        carType3 = viewCache.getCarType3();
        // 按车型格式化显示车辆参数
        if (listData.getCarType().equals("普通车")|| listData.getCarType().equals("翻斗车")) {
                    // For these two types carType1 is a length and carType2 a width, both in
                    // metres; for example, carType1 "4.2" gives "长4.2米". A missing width leaves
                    // carType2 visible but blank.
                    if (listData.getCarType1() != null && !listData.getCarType1().equals("") && !listData.getCarType1().equals("null")){
                        carType1.setText("长" + listData.getCarType1() + "米");
                    }else{
                        carType1.setText("");
                    }
                    if (listData.getCarType2() != null && !listData.getCarType2().equals("") && !listData.getCarType2().equals("null")) {
                        carType2.setText("宽" + listData.getCarType2() + "米");
                    }else{
                        carType2.setVisibility(View.VISIBLE);
                        carType2.setText("");
                    }
        }
        else if (listData.getCarType().equals("微型车")||listData.getCarType().equals("中型车")||listData.getCarType().equals("牵引车")){
                // For these types carType1 is shown as stored and carType2 is a length; for
                // example, "6.8" gives "长6.8米".
                if (listData.getCarType1() != null && !listData.getCarType1().equals("") && !listData.getCarType1().equals("null")){
                    carType1.setText( listData.getCarType1());
                }else{
                    carType1.setText("");
                }
                if (listData.getCarType2() != null && !listData.getCarType2().equals("") && !listData.getCarType2().equals("null")){
                    carType2.setText("长" + listData.getCarType2() + "米");
                }else{
                    carType2.setVisibility(View.VISIBLE);
                    carType2.setText("");
                }

        }else if (listData.getCarType().equals("吊车")){
                    if (listData.getCarType1() != null && !listData.getCarType1().equals("") && !listData.getCarType1().equals("null")){
                        // For this type carType1 is a tonnage. The stored values "20吨" and "25吨"
                        // already carry the unit and are shown together with carType2. Any other
                        // value gets "吨" appended, so "16" gives "16吨", and carType2 is blanked.
                        if (listData.getCarType1().equals("20吨") || listData.getCarType1().equals("25吨")) {
                            carType1.setText(listData.getCarType1());
                            if (listData.getCarType2() != null && !listData.getCarType2().equals("") && !listData.getCarType2().equals("null")){
                                carType2.setText(listData.getCarType2());
                            }else{
                                carType2.setVisibility(View.VISIBLE);
                                carType2.setText("");
                            }
                        }else{
                            carType1.setText(listData.getCarType1() + "吨");
                            carType2.setText("");
                        }
                    }else{
                        carType1.setText("");
                        carType2.setText("");
                    }
        }else if (listData.getCarType().equals("自卸吊")){
                    // Here carType1 gets "吨" appended, while carType2 is shown exactly as stored.
                    if (listData.getCarType1() != null && !listData.getCarType1().equals("") && !listData.getCarType1().equals("null")){
                        carType1.setText(listData.getCarType1() + "吨");
                    }else{
                        carType1.setText("");
                    }
                    if (listData.getCarType2() != null && !listData.getCarType2().equals("") && !listData.getCarType2().equals("null")){
                        carType2.setText(listData.getCarType2());
                    }else{
                        carType2.setVisibility(View.VISIBLE);
                        carType2.setText("");
                    }
        }else if (listData.getCarType().equals("压路机")){
                    if (listData.getCarType1() != null && !listData.getCarType1().equals("") && !listData.getCarType1().equals("null")){
                        carType1.setText(listData.getCarType1());
                    }else{
                        carType1.setText("");
                    }
                    // For this type carType2 is the weight; for example, "12" gives "12吨".
                    if (listData.getCarType2() != null && !listData.getCarType2().equals("") && !listData.getCarType2().equals("null")){
                        carType2.setText(listData.getCarType2() + "吨");
                    }else{
                        carType2.setVisibility(View.VISIBLE);
                        carType2.setText("");
                    }
        }else if (listData.getCarType().equals("挖机") || listData.getCarType().equals("铲车")||listData.getCarType().equals("平地机")){
                    // For these three types both values are shown as stored, without any unit.
                    if (listData.getCarType1() != null && !listData.getCarType1().equals("") && !listData.getCarType1().equals("null")){
                        carType1.setText(listData.getCarType1());
                    }else{
                        carType1.setText("");
                    }
                    if (listData.getCarType2() != null && !listData.getCarType2().equals("") && !listData.getCarType2().equals("null")){
                        carType2.setText(listData.getCarType2());
                    }else{
                        carType2.setVisibility(View.VISIBLE);
                        carType2.setText("");
                    }
        }else if (listData.getCarType().equals("洒水车")){
                    if (listData.getCarType1() != null && !listData.getCarType1().equals("") && !listData.getCarType1().equals("null")){
                        carType1.setText(listData.getCarType1());
                    }else{
                        carType1.setText("");
                    }
                    // For this type carType2 is a volume; for example, "5" gives "5立方".
                    if (listData.getCarType2() != null && !listData.getCarType2().equals("") && !listData.getCarType2().equals("null")){
                        carType2.setText(listData.getCarType2() + "立方");
                    }else{
                        carType2.setVisibility(View.VISIBLE);
                        carType2.setText("");
                    }
        }
        // getCarType3 is null-checked before it is dereferenced.
        if (listData.getCarType3() != null && !listData.getCarType3().equals("") && !listData.getCarType3().equals("null")){
                    carType3.setText(listData.getCarType3());
        }else{
                    // A missing carType3 shows blank text but keeps the view visible.
                    carType3.setText("");
                    carType3.setVisibility(View.VISIBLE);
        }

        isTop = viewCache.getIsTop();
        // The marker is set explicitly in both cases, so a reused row reflects only this item's
        // pinned flag.
        if (listData.getIsTop()) {
            isTop.setVisibility(View.VISIBLE);
        } else {
            isTop.setVisibility(View.GONE);
        }

        //TODO:设置监听-刷新信息监听
        refresh = viewCache.getRefresh();
        // A fresh listener is set on every bind, so a reused row reports its current position
        // rather than an earlier one. A null callback makes the click do nothing.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshClickListener != null) {
                    onRefreshClickListener.onRefreshClick(v, position);
                }
            }
        });

        //TODO:设置监听-置顶信息监听
        setTop = viewCache.getSetTop();
        // Set-top clicks are forwarded with the captured position, and only when a set-top
        // listener was supplied.
        setTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSetTopClickListener != null) {
                    onSetTopClickListener.onSetTopClick(v, position);
                }
            }
        });

        //TODO:设置监听-删除信息监听
        delete = viewCache.getDelete();
        // Delete clicks are forwarded with the captured position, and only when a delete listener
        // was supplied.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDeleteClick(v, position);
                }
            }
        });

        //TODO:设置监听-修改信息监听
        update = viewCache.getUpdate();
        // Update clicks are forwarded with the captured position, and only when an update listener
        // was supplied.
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

    //TODO:定义item每个项的id
    private ImageView displayCarPictrue;
    /**
     * These are scratch references to the views of the row being bound. They are reassigned on
     * each getView call and hold no state between rows.
     */
    private TextView carType;
    private TextView carType1;
    private TextView carType2;
    private TextView carType3;
    private TextView isTop;
    private TextView refresh;
    private TextView setTop;
    private TextView delete;
    private TextView update;
}

/*
 * Binds user order records to ListView rows, showing title, departure time, route, deposit and car
 * counts, and chooses which action areas appear from the departure time and the order status.
 * getView inflates a row only when no recycled view is offered, and keeps the row's views in a
 * cache stored as the row tag. Before departure only the delete area shows; from departure on the
 * complete area shows, plus the arbitration area for a 等待中 order, and the visible label mirrors
 * the status text. Taps on the three labels go to the constructor's callbacks with the row
 * position, and a null callback ignores the tap.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalteno.wuliu.R;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache.UserOrdersViewCache;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.UserOrdersModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserOrdersAdapter extends ArrayAdapter<UserOrdersModel> {

    private ZhongCaiClickListener onZhongCaiClickListener;
    private DeleteClickListener onDeleteClickListener;
    private CompleteClickListener onCompleteClickListener;
    private ListView listView;

    /**
     * Hold the views of the row bound most recently; getView reassigns all of them on each call.
     */
    private TextView orderTitle, chufaTime, startEndArea, yajinStuts, yajin,
            hadProvideCars, needCars, delete, zhongcai, complete;

    /**
     * Containers whose visibility decides which action labels a row offers.
     */
    private LinearLayout deleteLayout, zhongcaiLayout, completeLayout;

    public UserOrdersAdapter(Activity context, List<UserOrdersModel> image_Texts, ListView listView,
                             ZhongCaiClickListener onZhongCaiClickListener,
                             CompleteClickListener onCompleteClickListener,
                             DeleteClickListener onDeleteClickListener) {
        // Resource id 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's default text view binding.
        super(context, 0, image_Texts);
        this.listView = listView;
        this.onZhongCaiClickListener = onZhongCaiClickListener;
        this.onCompleteClickListener =onCompleteClickListener;
        this.onDeleteClickListener = onDeleteClickListener;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Activity context = (Activity) getContext();
        UserOrdersViewCache viewCache;
        View rowView = convertView;
        // A null convertView means a new row; otherwise the recycled row's tag holds the cache
        // created for it here.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_user_orders, null);
            viewCache = new UserOrdersViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (UserOrdersViewCache) rowView.getTag();
        }

        UserOrdersModel item = getItem(position);

        // chufaTime is expected in "date" + "T" + "time" form, for example "2020-01-02T08:30:00"
        // is shown as "2020-01-02 08:30:00". A value without "T" is shown as it is, and a null
        // value throws on split.
        String chufaTimeS = item.getChufaTime();
        String[] time = chufaTimeS.split("T");
        String timee=time.length > 1 ? time[0]+" "+time[1] : chufaTimeS;

        // Statu is compared with equals below, so a null status throws there.
        String Statu = item.getStatu();

        orderTitle = viewCache.getOrderTitle();
        chufaTime = viewCache.getChufaTime();
        startEndArea = viewCache.getStartEndArea();
        yajinStuts = viewCache.getYajinStuts();
        yajin = viewCache.getYajin();
        hadProvideCars = viewCache.getHadProvideCars();
        needCars = viewCache.getNeedCars();
        deleteLayout = viewCache.getDeleteLayout();
        zhongcaiLayout = viewCache.getZhongcaiLayout();
        completeLayout = viewCache.getCompleteLayout();
        delete = viewCache.getDelete();
        zhongcai = viewCache.getZhongcai();
        complete = viewCache.getComplete();

        orderTitle.setText(item.getOrderTitle());
        chufaTime.setText(timee);
        startEndArea.setText(item.getStartEndArea());
        // A null or empty deposit status shows "未交纳" rather than a blank label.
        if (item.getYajinStuts()==null || item.getYajinStuts().equals("")) {
            yajinStuts.setText("未交纳");
        } else {
            yajinStuts.setText(item.getYajinStuts());
        }
        yajin.setText(item.getYajin());
        hadProvideCars.setText(item.getHadProvideCars());
        needCars.setText(item.getNeedCars());

        //系统时间
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String[] dateAndTime = chufaTimeS.split("T");
        String departureStr = dateAndTime.length > 1 ? dateAndTime[0] + " " + dateAndTime[1] : chufaTimeS;
        Date now = new Date();
        try {
            Date departure = df.parse(departureStr);
            // compareTo is negative only while now is before departure; for example a departure of
            // "2020-01-02T08:30:00" read at any later moment gives a positive result and takes the
            // else branch, and a departure exactly equal to now does too.
            if (now.compareTo(departure) < 0) {
                // Before departure the row offers only the delete area; the other two are hidden
                // explicitly because a recycled row may have shown them.
                deleteLayout.setVisibility(View.VISIBLE);
                zhongcaiLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.GONE);
                // The delete label copies the status; a status outside the seven listed leaves the
                // label text as it already was.
                if (Statu.equals("等待中")) {
                    delete.setText("删除");
                } else if (Statu.equals("已删除")) {
                    delete.setText("已删除");
                } else if (Statu.equals("已完成")) {
                    delete.setText("已完成");
                } else if (Statu.equals("货主请求删除")) {
                    delete.setText("货主请求删除");
                } else if (Statu.equals("车主请求删除")) {
                    delete.setText("车主请求删除");
                } else if (Statu.equals("货主请求完成")) {
                    delete.setText("货主请求完成");
                } else if (Statu.equals("车主请求完成")) {
                    delete.setText("车主请求完成");
                }
            } else {
                // From departure on, the delete area is hidden and the complete area shown;
                // arbitration stays hidden unless the status below is 等待中.
                deleteLayout.setVisibility(View.GONE);
                zhongcaiLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.VISIBLE);
                if (Statu.equals("等待中")) {
                    // Only a 等待中 order past its departure gets the arbitration area, with the
                    // labels 仲裁 and 完成; every other listed status is shown on the complete label
                    // instead.
                    zhongcaiLayout.setVisibility(View.VISIBLE);
                    zhongcai.setText("仲裁");
                    complete.setText("完成");
                } else if (Statu.equals("已删除")) {
                    complete.setText("已删除");
                } else if (Statu.equals("已完成")) {
                    complete.setText("已完成");
                } else if (Statu.equals("货主请求删除")) {
                    complete.setText("货主请求删除");
                } else if (Statu.equals("车主请求删除")) {
                    complete.setText("车主请求删除");
                } else if (Statu.equals("货主请求完成")) {
                    complete.setText("货主请求完成");
                } else if (Statu.equals("车主请求完成")) {
                    complete.setText("车主请求完成");
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        zhongcai = viewCache.getZhongcai();
        // New listeners are attached on each bind so a recycled row reports its current position
        // through the captured final position.
        zhongcai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onZhongCaiClickListener != null){
                    // The arbitration callback is declared with the method name onRefreshClick, so
                    // implementers override that name.
                    onZhongCaiClickListener.onRefreshClick(v,position);
                }
            }
        });

        complete = viewCache.getComplete();
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCompleteClickListener != null){
                    // The complete callback is declared with the method name onSetTopClick, so
                    // implementers override that name.
                    onCompleteClickListener.onSetTopClick(v,position);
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

        return rowView;
    }

    /**
     * Each callback receives the tapped label and the adapter position of its row.
     */
    public interface DeleteClickListener {
        void onDeleteClick(View view,int position);
    }

    public interface CompleteClickListener {
        void onSetTopClick(View view,int position);
    }

    public interface ZhongCaiClickListener {
        void onRefreshClick(View view, int position);
    }
}

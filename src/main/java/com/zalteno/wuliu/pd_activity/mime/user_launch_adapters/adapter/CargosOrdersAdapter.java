/*
 * Binds each order record to a recycled list row, choosing which action button shows by comparing
 * the record's departure time with the current time and labelling that button from the record's
 * status text. getView inflates item_cargos_orders only when no row can be reused, and keeps the
 * row's views in a CargosOrdersViewCache stored as the row's tag so reused rows skip the lookups.
 * The three listener interfaces are supplied at construction, and each button click is forwarded
 * with the row position; a null listener makes that button's click do nothing. The private view
 * fields are rebound on every getView call and refer only to the row being bound.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalteno.wuliu.R;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache.CargosOrdersViewCache;
import com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model.CargosOrdersModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CargosOrdersAdapter extends ArrayAdapter<CargosOrdersModel> {
//TODO:自定义监听器
    public interface ZhongCaiClickListener {
        void onRefreshClick(View v, int position);
    }
    public interface CompleteClickListener {
        void onSetTopClick(View v, int position);
    }
    public interface DeleteClickListener {
        void onDeleteClick(View v, int position);
    }

    private ListView listView;
    private ZhongCaiClickListener onZhongCaiClickListener;
    private CompleteClickListener onCompleteClickListener;
    private DeleteClickListener onDeleteClickListener;

    /**
     * Passes 0 as the layout resource because getView inflates its own layout instead of using
     * ArrayAdapter's default row. The context must be an Activity, since getView casts
     * getContext() to one to reach its layout inflater.
     */
    public CargosOrdersAdapter(Activity context, List<CargosOrdersModel> dataList, ListView listView,
                               ZhongCaiClickListener onZhongCaiClickListener,
                               CompleteClickListener onCompleteClickListener,
                               DeleteClickListener onDeleteClickListener) {
        super(context, 0, dataList);
        this.listView = listView;
        this.onZhongCaiClickListener = onZhongCaiClickListener;
        this.onCompleteClickListener = onCompleteClickListener;
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Activity context = (Activity) getContext();
        View rowView = convertView;
        CargosOrdersViewCache viewCache;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its view cache is attached as the tag. Otherwise the cache attached earlier is read
        // back, which works because every row handed out was built in this branch.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_cargos_orders, null);
            viewCache = new CargosOrdersViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (CargosOrdersViewCache) rowView.getTag();
        }
        CargosOrdersModel listData = getItem(position);
        String Statu = listData.getStatu();

        deleteLayout = viewCache.getDeleteLayout();
        zhongcaiLayout = viewCache.getZhongcaiLayout();
        completeLayout = viewCache.getCompleteLayout();

        delete = viewCache.getDelete();
        zhongcai = viewCache.getZhongcai();
        complete = viewCache.getComplete();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        // The stored departure time is expected in the yyyy-MM-dd HH:mm shape. Appending ":00"
        // brings it to the seconds pattern above, and a value in any other shape throws
        // ParseException and takes the catch branch.
        String departureStr = listData.getChufa_time()+":00";
        Date now = new Date();
        try {
            Log.e("ddddssd", "ddddccddd");
            Date departure = df.parse(departureStr);
            int diff = now.compareTo(departure);
            Log.e("ddddd", "ddddd");
            // Before departure (now is earlier, so diff is negative) only the delete layout shows,
            // labelled with the status. A status not listed here leaves the label unchanged, which
            // on a reused row is whatever text it held before.
            if (diff < 0) {
                Log.e("ddddd", "ddddd");
                deleteLayout.setVisibility(View.VISIBLE);
                zhongcaiLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.GONE);

                 if (Statu.equals("等待中")){
                     delete.setText("删除");
                 }else if (Statu.equals("已删除")){
                     delete.setText("已删除");
                 }else if (Statu.equals("已完成")){
                     delete.setText("已完成");
                 }else if (Statu.equals("货主请求删除")){
                     delete.setText("货主请求删除");
                 }else if (Statu.equals("车主请求删除")){
                     delete.setText("车主请求删除");
                 }else if (Statu.equals("货主请求完成")){
                     delete.setText("货主请求完成");
                 }else if (Statu.equals("车主请求完成")){
                     delete.setText("车主请求完成");
                 }
            } else {
                // At or after departure the complete layout shows. For the status "等待中" the
                // arbitration layout is turned back on and both buttons get their action labels;
                // the other listed statuses replace the complete label with the status itself.
                deleteLayout.setVisibility(View.GONE);
                zhongcaiLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.VISIBLE);
                if (Statu.equals("等待中")){
                    zhongcaiLayout.setVisibility(View.VISIBLE);
                    zhongcai.setText("仲裁");
                    complete.setText("完成");
                }else if (Statu.equals("已删除")){
                    complete.setText("已删除");
                }else if (Statu.equals("已完成")){
                    complete.setText("已完成");
                }else if (Statu.equals("货主请求删除")){
                    complete.setText("货主请求删除");
                }else if (Statu.equals("车主请求删除")){
                    complete.setText("车主请求删除");
                }else if (Statu.equals("货主请求完成")){
                    complete.setText("货主请求完成");
                }else if (Statu.equals("车主请求完成")){
                    complete.setText("车主请求完成");
                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
            // When the departure time cannot be parsed, no action button is shown for the row.
            deleteLayout.setVisibility(View.GONE);
            zhongcaiLayout.setVisibility(View.GONE);
            completeLayout.setVisibility(View.GONE);

        }
        name = viewCache.getName();
        name.setText(listData.getName());

        chufaTime = viewCache.getChufaTime();
        chufaTime.setText(listData.getChufa_time());

        tel = viewCache.getTel();
        tel.setText(listData.getTel());

        yajinStuts = viewCache.getYajinStuts();
        // A null or empty deposit status is displayed as "未交纳".
        if (listData.getYajinStuts() == null || listData.getYajinStuts().equals("")) {
            yajinStuts.setText("未交纳");
        } else {
            yajinStuts.setText(listData.getYajinStuts());
        }

        supplyCount = viewCache.getSupplyCount();
        // For example, a supply count of 3 renders as "已提供 3辆车".
        supplyCount.setText("已提供 " + listData.getSupplyCount() + "辆车");

        //TODO:设置监听-刷新信息监听
        zhongcai = viewCache.getZhongcai();
        // A new listener is set on each bind, replacing the one left from the row's earlier
        // position. It reports the final position parameter it captured, and it reads the callback
        // field only at click time.
        zhongcai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onZhongCaiClickListener != null) {
                    onZhongCaiClickListener.onRefreshClick(v, position);
                }
            }
        });

        //TODO:设置监听-置顶信息监听
        complete = viewCache.getComplete();
        // Clicks on the complete button are reported through CompleteClickListener's
        // onSetTopClick.
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCompleteClickListener != null) {
                    onCompleteClickListener.onSetTopClick(v, position);
                }
            }
        });

        //TODO:设置监听-删除信息监听
        delete = viewCache.getDelete();
        // Clicks on the delete button are reported with the bound position, and are ignored when
        // no delete listener was given.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDeleteClick(v, position);
                }
            }
        });

        return rowView;
    }

    //TODO:每个item里面的id
    private TextView name;
    /**
     * These are scratch references to the views of the row currently being bound. Each getView
     * call overwrites them, so they do not stay tied to any particular row afterwards.
     */
    private TextView chufaTime;
    private TextView tel;
    private TextView yajinStuts;
    private TextView supplyCount;
    private TextView zhongcai;
    private TextView complete;
    private TextView delete;
    private LinearLayout deleteLayout;
    private LinearLayout zhongcaiLayout;
    private LinearLayout completeLayout;

}

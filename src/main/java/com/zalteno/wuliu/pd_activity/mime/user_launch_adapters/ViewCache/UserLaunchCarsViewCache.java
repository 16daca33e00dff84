/*
 * Holds one car row's root view and resolves each child by id on the first call to its getter,
 * keeping the result for later calls. Each getter only fills its own field, and a null result is
 * looked up again next time. Alongside the same image, car type, top marker and action ids as the
 * transfer row, it also exposes car_type2_layout and car_type3_layout, giving access to the
 * containers around carType2 and carType3 as well as the text views themselves.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * 车源的数据
 */

public class UserLaunchCarsViewCache {

    /**
     * Root of one row; all lookups search beneath it.
     */
    private View baseView;
    private ImageView displayCarPictrue;
    private TextView carType, carType1, carType2, carType3, isTop, refresh, setTop, delete, update;
    /**
     * Container views for the second and third car type lines, cached apart from the text views.
     */
    private LinearLayout carType2Layout, carType3Layout;

    public UserLaunchCarsViewCache(View baseView) {
        this.baseView = baseView;
    }

    /**
     * Cast to ImageView on first lookup; any other type under this id throws ClassCastException.
     */
    public ImageView getDisplayCarPictrue() {
        if (displayCarPictrue == null) {
            displayCarPictrue = (ImageView) baseView.findViewById(R.id.display_car_pictrue);
        }
        return displayCarPictrue;
    }

    public TextView getCarType() {
        if (carType == null) {
            carType = (TextView) baseView.findViewById(R.id.car_type);
        }
        return carType;
    }

    public TextView getCarType1() {
        if (carType1 == null) {
            carType1 = (TextView) baseView.findViewById(R.id.car_type1);
        }
        return carType1;
    }

    /**
     * Fetching the layout leaves carType2 unresolved; each getter fills only its own field.
     */
    public LinearLayout getCarType2Layout() {
        if (carType2Layout == null) {
            carType2Layout = (LinearLayout) baseView.findViewById(R.id.car_type2_layout);
        }
        return carType2Layout;
    }

    public TextView getCarType2() {
        if (carType2 == null) {
            carType2 = (TextView) baseView.findViewById(R.id.car_type2);
        }
        return carType2;
    }

    /**
     * Same pattern as carType2Layout, for the third line.
     */
    public LinearLayout getCarType3Layout() {
        if (carType3Layout == null) {
            carType3Layout = (LinearLayout) baseView.findViewById(R.id.car_type3_layout);
        }
        return carType3Layout;
    }

    public TextView getCarType3() {
        if (carType3 == null) {
            carType3 = (TextView) baseView.findViewById(R.id.car_type3);
        }
        return carType3;
    }

    public TextView getIsTop() {
        if (isTop == null) {
            isTop = (TextView) baseView.findViewById(R.id.is_top);
        }
        return isTop;
    }

    public TextView getRefresh() {
        if (refresh == null) {
            refresh = (TextView) baseView.findViewById(R.id.refresh);
        }
        return refresh;
    }

    public TextView getSetTop() {
        if (setTop == null) {
            setTop = (TextView) baseView.findViewById(R.id.set_top);
        }
        return setTop;
    }

    public TextView getDelete() {
        if (delete == null) {
            delete = (TextView) baseView.findViewById(R.id.delete);
        }
        return delete;
    }

    public TextView getUpdate() {
        if (update == null) {
            update = (TextView) baseView.findViewById(R.id.update);
        }
        return update;
    }

}

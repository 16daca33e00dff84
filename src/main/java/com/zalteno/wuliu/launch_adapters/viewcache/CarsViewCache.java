/*
 * Caches the child views of one inflated row: a car image, four car_type TextViews, the
 * LinearLayout containers with ids car_type2_layout and car_type3_layout, a top marker and a call
 * view. Every getter searches baseView by id only while its field is null, then returns the stored
 * view. The containers are cached separately from the car_type2 and car_type3 texts, so the text
 * and its surrounding layout can be reached independently.
 */
package com.zalteno.wuliu.launch_adapters.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteno.wuliu.R;

public class CarsViewCache {

    /**
     * Row root for all lookups; it is assigned once in the constructor.
     */
    private View baseView;

    public CarsViewCache(View baseView) {
        this.baseView = baseView;
    }

    private ImageView displayCarPictrue;
    private TextView carType;

    private TextView carType1;

    /**
     * The container found under car_type2_layout, as opposed to the car_type2 text itself.
     */
    private LinearLayout carType2Layout;
    private TextView carType2;

    private LinearLayout carType3Layout;
    private TextView carType3;

    private TextView isTop;
    private TextView call;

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

    public LinearLayout getCarType2Layout() {
        if (carType2Layout == null) {
            // The cast requires the layout element with this id to be a LinearLayout; any other
            // view type throws ClassCastException on the first call.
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

    public LinearLayout getCarType3Layout() {
        if (carType3Layout == null) {
            // Same lookup as for car_type2_layout, applied to car_type3_layout.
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
        // If the id is missing, the null result is not remembered, so the search repeats on each
        // call.
        if (isTop == null) {
            isTop = (TextView) baseView.findViewById(R.id.is_top);
        }
        return isTop;
    }

    public TextView getCall() {
        if (call == null) {
            call = (TextView) baseView.findViewById(R.id.call);
        }
        return call;
    }

}

/*
 * Caches the child views of one inflated row: an ImageView and six TextViews, each found by id
 * under baseView. Each getter searches only while its field is still null, and afterwards returns
 * the same view for the life of the cache. Holding one instance per row lets a recycled row skip
 * repeated findViewById searches.
 */
package com.zalteno.wuliu.launch_adapters.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteno.wuliu.R;

public class Car_TransferViewCache {

    /**
     * Root of the row that every lookup searches; it is set once and never replaced.
     */
    private View baseView;

    public Car_TransferViewCache(View baseView) {
        this.baseView = baseView;
    }

    /**
     * All view fields start null and are filled lazily by their getters.
     */
    private ImageView displayCarPictrue;
    private TextView carType;
    private TextView carType1;
    private TextView carType2;
    private TextView carType3;
    private TextView isTop;
    private TextView call;

    public ImageView getDisplayCarPictrue() {
        // If the layout lacks this id, findViewById returns null, the field stays null, and the
        // search runs again on every call.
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

    public TextView getCarType2() {
        if (carType2 == null) {
            carType2 = (TextView) baseView.findViewById(R.id.car_type2);
        }
        return carType2;
    }

    public TextView getCarType3() {
        if (carType3 == null) {
            carType3 = (TextView) baseView.findViewById(R.id.car_type3);
        }
        return carType3;
    }

    public TextView getIsTop() {
        if (isTop == null) {
            // is_top and call are ids shared with other row caches; because the lookup is scoped
            // to baseView, each row still finds its own views.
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

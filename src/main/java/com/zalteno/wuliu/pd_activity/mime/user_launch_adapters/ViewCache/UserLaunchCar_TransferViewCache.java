/*
 * Holds one row's root view and resolves each child view by id on the first call to its getter,
 * keeping it in a field for later calls. A getter whose lookup returns null keeps its field null
 * and looks again next time. The row has an image, four car type text views, a top marker and the
 * refresh, set top, delete and update actions.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.ViewCache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteno.wuliu.R;

/**
 * 车辆过户布局
 */

public class UserLaunchCar_TransferViewCache {

    /**
     * Root of one row; all lookups search beneath it.
     */
    private View baseView;
    private ImageView displayCarPictrue;
    /**
     * carType1 to carType3 map to separate ids, car_type1 to car_type3, each cached on its own.
     */
    private TextView carType, carType1, carType2, carType3, isTop, refresh, setTop, delete, update;

    public UserLaunchCar_TransferViewCache(View baseView) {
        this.baseView = baseView;
    }

    /**
     * Cast to ImageView on first lookup; a view of another type under this id throws
     * ClassCastException.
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

    /**
     * is_top and set_top are distinct ids held in separate fields.
     */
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

/*
 * Holds an id, a picture value, three more car type strings after carType, and an isTop flag for
 * one entry. Values are fixed by the constructor and read through getters only.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model;

public class UserLaunchCarsModel {
    private String ids;
    private String displayCarPictrue;
    private String carType;
    private String carType1;
    private String carType2;
    private String carType3;
    /**
     * Boxed Boolean, so null is allowed; unboxing a null getIsTop result throws.
     */
    private Boolean isTop;

    /**
     * Fields and constructor order are the same as in UserLaunchCar_TransferModel, and all six
     * text values are Strings in positional order.
     */
    public UserLaunchCarsModel(String ids, String displayCarPictrue,
                               String carType, String carType1, String carType2, String carType3,
                               Boolean isTop) {
        this.ids = ids;
        this.displayCarPictrue = displayCarPictrue;
        this.carType = carType;
        this.carType1 = carType1;
        this.carType2 = carType2;
        this.carType3 = carType3;
        this.isTop = isTop;
    }

    public String getIds() {
        return ids;
    }

    public String getDisplayCarPictrue() {
        return displayCarPictrue;
    }

    public String getCarType() {
        return carType;
    }

    public String getCarType1() {
        return carType1;
    }

    public String getCarType2() {
        return carType2;
    }

    public String getCarType3() {
        return carType3;
    }

    public Boolean getIsTop() {
        return isTop;
    }
}

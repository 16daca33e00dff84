/*
 * Holds an id, a picture value, four car type strings and an isTop flag for one entry. They are
 * set once in the constructor and only read afterwards, since there are no setters.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model;

public class UserLaunchCar_TransferModel {
    private String ids;
    private String displayCarPictrue;
    private String carType;
    private String carType1;
    private String carType2;
    private String carType3;
    /**
     * Boxed Boolean, so it can be null; unboxing getIsTop in a condition would then throw.
     */
    private Boolean isTop;

    /**
     * The six String parameters share one type, so swapping two of them compiles without error;
     * keep the order ids, picture, carType, carType1, carType2, carType3.
     */
    public UserLaunchCar_TransferModel(String ids, String displayCarPictrue,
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

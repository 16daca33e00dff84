/*
 * Holds one car-rental entry with the same shape as Car_TransferModel. Its phone getter is spelled
 * getPhoneNum rather than getPhoneNUm, so the two types cannot share calling code by name alone.
 */
package com.zalteno.wuliu.launch_adapters.model;

/*
* 车辆租赁 Model
*
* */

public class CarsModel {
    private String ids;
    private String displayCarPictrue;
    private String carType;
    private String carType1;
    private String carType2;
    private String carType3;
    /**
     * Boxed Boolean that may be null; test it with Boolean.TRUE.equals rather than by unboxing.
     */
    private Boolean isTop;
    private String phoneNum;

    /**
     * Positional arguments with no null checks; values are stored as given.
     */
    public CarsModel(String ids, String displayCarPictrue, String carType, String carType1, String carType2, String carType3, Boolean isTop, String phoneNum) {
        this.ids = ids;
        this.displayCarPictrue = displayCarPictrue;
        this.carType = carType;
        this.carType1 = carType1;
        this.carType2 = carType2;
        this.carType3 = carType3;
        this.isTop = isTop;
        this.phoneNum = phoneNum;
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

    public String getPhoneNum() {
        return phoneNum;
    }
}

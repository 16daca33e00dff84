/*
 * Holds one car-transfer entry as fixed values: the constructor sets every field once, and the
 * getters only read them back, with no setters.
 */
package com.zalteno.wuliu.launch_adapters.model;

/*
* 车辆转让 Model
*
* */

public class Car_TransferModel {

    private String ids;
    private String displayCarPictrue;
    private String carType;
    private String carType1;
    private String carType2;
    private String carType3;
    /**
     * Boxed Boolean, so it can be null; unboxing it directly in a condition would then throw
     * NullPointerException.
     */
    private Boolean isTop;
    private String phoneNUm;

    /**
     * All arguments are positional and seven of the eight are Strings, so swapped arguments
     * compile without error; none are checked for null.
     */
    public Car_TransferModel(String ids, String displayCarPictrue, String carType, String carType1, String carType2, String carType3, Boolean isTop, String phoneNUm) {
        this.ids = ids;
        this.displayCarPictrue = displayCarPictrue;
        this.carType = carType;
        this.carType1 = carType1;
        this.carType2 = carType2;
        this.carType3 = carType3;
        this.isTop = isTop;
        this.phoneNUm = phoneNUm;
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

    public String getPhoneNUm() {
        return phoneNUm;
    }
}

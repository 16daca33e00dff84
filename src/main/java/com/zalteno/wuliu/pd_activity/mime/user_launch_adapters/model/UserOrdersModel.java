/*
 * Holds nine string values for one entry, including the counts hadProvideCars and needCars. All
 * are set in the constructor and read through getters; with no setters, an instance keeps its
 * values.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model;

public class UserOrdersModel {

    private String ids;
    private String orderTitle;
    private String chufaTime;
    private String startEndArea;
    /**
     * Kept as a String, so arithmetic against needCars needs parsing first, which fails on null or
     * non-numeric text.
     */
    private String hadProvideCars;
    private String yajinStuts;
    private String yajin;
    private String needCars;
    private String Statu;


    /**
     * Nine String parameters in a row, so a swapped argument compiles silently; keep the field
     * order when calling.
     */
    public UserOrdersModel(String ids, String orderTitle, String chufaTime,
                           String startEndArea, String hadProvideCars, String yajinStuts,
                           String yajin, String needCars, String statu) {
        this.ids = ids;
        this.orderTitle = orderTitle;
        this.chufaTime = chufaTime;
        this.startEndArea = startEndArea;
        this.hadProvideCars = hadProvideCars;
        this.yajinStuts = yajinStuts;
        this.yajin = yajin;
        this.needCars = needCars;
        // Assigned without this because the parameter statu differs in case from the field.
        Statu = statu;
    }

    public String getIds() {
        return ids;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getChufaTime() {
        return chufaTime;
    }

    public String getStartEndArea() {
        return startEndArea;
    }

    public String getHadProvideCars() {
        return hadProvideCars;
    }

    public String getYajinStuts() {
        return yajinStuts;
    }

    public String getYajin() {
        return yajin;
    }

    public String getNeedCars() {
        return needCars;
    }

    public String getStatu() {
        return Statu;
    }
}

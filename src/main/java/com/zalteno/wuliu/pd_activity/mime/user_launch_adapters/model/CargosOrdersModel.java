/*
 * Holds seven string values for one entry. They are set once through the constructor and read
 * through getters; with no setters, they do not change after construction.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model;

public class CargosOrdersModel {
    private String ids;
    private String name;
    private String chufa_time;
    private String tel;
    private String yajinStuts;
    private String supplyCount;
    private String Statu;

    /**
     * Stores each argument as given, nulls included; argument order must match the field order,
     * since every parameter is a String.
     */
    public CargosOrdersModel(String ids, String name, String chufa_time,
                             String tel, String yajinStuts, String supplyCount, String statu) {
        this.ids = ids;
        this.name = name;
        this.chufa_time = chufa_time;
        this.tel = tel;
        this.yajinStuts = yajinStuts;
        this.supplyCount = supplyCount;
        // Assigned without this because the parameter name statu differs in case from the field.
        Statu = statu;
    }

    public String getIds() {
        return ids;
    }

    public String getName() {
        return name;
    }

    public String getChufa_time() {
        return chufa_time;
    }

    public String getTel() {
        return tel;
    }

    public String getYajinStuts() {
        return yajinStuts;
    }

    public String getSupplyCount() {
        return supplyCount;
    }

    public String getStatu() {
        return Statu;
    }
}

/*
 * Holds one road-rescue entry with area, launch time, rescue telephone, top flag and contact
 * phone, set once and read through getters.
 */
package com.zalteno.wuliu.launch_adapters.model;

/*
* 道路救援 Repair Road
*
* */

public class Road_ResuceModel {

    private String ids;
    private String area;
    private String launchTime;
    private String telRoadRescue;
    private Boolean isTop;
    private String phoneNum;

    /**
     * telRoadRescue and phoneNum are both Strings, so mixing them up in the call compiles without
     * error; isTop may be null.
     */
    public Road_ResuceModel(String ids, String area, String launchTime, String telRoadRescue, Boolean isTop, String phoneNum) {
        this.ids = ids;
        this.area = area;
        this.launchTime = launchTime;
        this.telRoadRescue = telRoadRescue;
        this.isTop = isTop;
        this.phoneNum = phoneNum;
    }

    public String getIds() {
        return ids;
    }

    public String getArea() {
        return area;
    }

    public String getLaunchTime() {
        return launchTime;
    }

    public String getTelRoadRescue() {
        return telRoadRescue;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}

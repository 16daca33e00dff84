/*
 * Holds four strings and an isTop flag for one entry. It is filled only by the constructor and
 * read through getters.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model;

public class UserLaunchRoad_RescueModel {
    private String ids;
    private String area;
    private String launchTime;
    private String telRoadRescue;
    /**
     * Boxed Boolean; null is possible and throws if unboxed.
     */
    private Boolean isTop;

    public UserLaunchRoad_RescueModel(String ids, String area, String launchTime,
                                      String telRoadRescue, Boolean isTop) {
        this.ids = ids;
        this.area = area;
        this.launchTime = launchTime;
        this.telRoadRescue = telRoadRescue;
        this.isTop = isTop;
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
}

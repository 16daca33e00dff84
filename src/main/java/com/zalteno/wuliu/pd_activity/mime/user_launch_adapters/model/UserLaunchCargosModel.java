/*
 * Holds seven strings and an isTop flag for one entry. Values are set once by the constructor and
 * exposed only through getters, so an instance does not change after construction.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model;

public class UserLaunchCargosModel {
    private String ids;
    private String imageUrl;
    private String goodsName;
    private String goodsInfo;
    private String beginArea;
    private String endArea;
    private String createTime;
    /**
     * Boxed Boolean that may be null; check it before using getIsTop as a plain boolean.
     */
    private Boolean isTop;

    /**
     * The seven String parameters can be swapped without a compile error, so callers must follow
     * the field order exactly; createTime is stored as text, not parsed.
     */
    public UserLaunchCargosModel(String ids, String imageUrl, String goodsName,
                                 String goodsInfo, String beginArea, String endArea, String createTime,
                                 Boolean isTop) {
        this.ids = ids;
        this.imageUrl = imageUrl;
        this.goodsName = goodsName;
        this.goodsInfo = goodsInfo;
        this.beginArea = beginArea;
        this.endArea = endArea;
        this.createTime = createTime;
        this.isTop = isTop;
    }

    public String getIds() {
        return ids;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public String getBeginArea() {
        return beginArea;
    }

    public String getEndArea() {
        return endArea;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Boolean getIsTop() {
        return isTop;
    }
}

/*
 * Holds one cargo-source entry with its image address, description, start and end areas, creation
 * time and contact number, fixed at construction and exposed only through getters.
 */
package com.zalteno.wuliu.launch_adapters.model;

/*
*   货源 model
*
* */

public class CargosModel {

    private String ids;
    private String imageUrl;
    private String goodsName;
    private String goodsInfo;
    private String beginArea;
    private String endArea;
    /**
     * Kept as the text it was given; nothing here parses or validates it as a time.
     */
    private String createTime;
    private Boolean isTop;
    private String phongNum;

    /**
     * Takes eight String parameters and one Boolean, so argument order must match the field order
     * exactly; isTop may be passed as null.
     */
    public CargosModel(String ids, String imageUrl, String goodsName, String goodsInfo, String beginArea, String endArea, String createTime, Boolean isTop, String phongNum) {
        this.ids = ids;
        this.imageUrl = imageUrl;
        this.goodsName = goodsName;
        this.goodsInfo = goodsInfo;
        this.beginArea = beginArea;
        this.endArea = endArea;
        this.createTime = createTime;
        this.isTop = isTop;
        this.phongNum = phongNum;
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

    public String getPhongNum() {
        return phongNum;
    }
}

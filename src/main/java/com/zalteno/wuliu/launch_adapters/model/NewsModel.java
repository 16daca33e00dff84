/*
 * Holds one news item's id, title, time, picture address and link as strings fixed at
 * construction.
 */
package com.zalteno.wuliu.launch_adapters.model;

public class NewsModel {

    private String ids;
    private String title;
    private String time;
    private String newsPicUrl;
    private String link;

    /**
     * The getters are declared in a different order from these parameters, so follow this
     * signature, not the getter list, when building one.
     */
    public NewsModel(String ids, String title, String time, String newsPicUrl, String link) {
        this.ids = ids;
        this.title = title;
        this.time = time;
        this.newsPicUrl = newsPicUrl;
        this.link = link;
    }

    public String getIds() {
        return ids;
    }

    public String getNewsPicUrl() {
        return newsPicUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }
}

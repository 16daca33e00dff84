/*
 * Pairs an id with a photo address; both are set once in the constructor and only read afterwards.
 */
package com.zalteno.wuliu.launch_adapters.model;

public class PhotoChooseModel {

    private String ids;
    private String photoUrl;

    public PhotoChooseModel(String ids, String photoUrl) {
        this.ids = ids;
        this.photoUrl = photoUrl;
    }

    public String getIds() {
        return ids;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}

/*
 * Caches one photo cell's photo and delete_image views, looking each up under baseView on first
 * request and reusing it afterwards.
 */
package com.zalteno.wuliu.launch_adapters.viewcache;

import android.view.View;
import android.widget.ImageView;

import com.zalteno.wuliu.R;

public class PhotoChooseViewCache {

    private View baseView;

    public PhotoChooseViewCache(View baseView) {
        this.baseView = baseView;
    }

    private ImageView photo;
    private ImageView delete_image;

    public ImageView getPhoto() {
        if (photo == null) {
            photo = (ImageView) baseView.findViewById(R.id.photo);
        }
        return photo;
    }

    public ImageView getDelete_image() {
        if (delete_image == null) {
            delete_image = (ImageView) baseView.findViewById(R.id.delete_image);
        }
        return delete_image;
    }
}

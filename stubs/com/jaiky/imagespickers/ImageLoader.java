// Stand-in for com.jaiky.imagespickers ImageLoader: how the app loads an image path into a view
// (the app's GlideLoader implements it).
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}

// Stand-in for com.youth.banner 1.x ImageLoader: the app's way of putting one image (path: any
// model, e.g. a URL) into a banner page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

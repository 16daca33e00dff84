// Stand-in for the AMap map SDK's BitmapDescriptor (no renderer here): the icon of a marker, a bitmap or a drawable resource id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return bitmap != null ? "BitmapDescriptor(" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")"
                : "BitmapDescriptor(resource 0x" + Integer.toHexString(resourceId) + ")";
    }
}

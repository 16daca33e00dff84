// Stand-in for the AMap map SDK's Marker (no renderer here): a point kept by its AMap, at a map position or fixed at screen pixels.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

import java.util.List;

public final class Marker {

    private final AMap map;
    private final List<Marker> owner;
    private LatLng position;
    private Point screenPosition;
    private float zIndex;
    private Animation animation;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Made by AMap.addMarker, which keeps it in owner until remove(). */
    public Marker(AMap map, List<Marker> owner, MarkerOptions options) {
        this.map = map;
        this.owner = owner;
        this.position = options.getPosition();
    }

    /** A marker fixed at screen pixels stands over whatever point the camera puts there. */
    public LatLng getPosition() {
        return screenPosition != null ? map.getProjection().fromScreenLocation(screenPosition) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        screenPosition = null;
    }

    /** Fixes the marker on the screen: it no longer follows the map. */
    public void setPositionByPixels(int x, int y) {
        screenPosition = new Point(x, y);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Runs the animation set: when it ends the marker stands where the interpolator leaves it on the
     * way to the target (a jump that comes back leaves it in place). False if none is set.
     */
    public boolean startAnimation() {
        final Animation running = animation;
        if (running == null) {
            return false;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(running instanceof TranslateAnimation) || !owner.contains(Marker.this)) {
                    return;
                }
                LatLng from = getPosition();
                LatLng to = ((TranslateAnimation) running).getTarget();
                if (from == null || to == null) {
                    return;
                }
                float f = running.getEndFraction();
                LatLng end = new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                        from.longitude + (to.longitude - from.longitude) * f);
                if (screenPosition != null) {
                    Point p = map.getProjection().toScreenLocation(end);
                    setPositionByPixels(p.x, p.y);
                } else {
                    setPosition(end);
                }
            }
        }, running.getDuration());
        return true;
    }

    public void remove() {
        owner.remove(this);
        handler.removeCallbacksAndMessages(null);
    }
}

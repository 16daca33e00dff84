// Stand-in for the AMap map SDK's Projection (no renderer here): Web Mercator between map points and the view's pixels.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** Tiles of 256 px, 2^zoom of them across the world; the camera target sits at the view's centre (tilt and bearing left out). */
public final class Projection {

    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double x = worldX(latLng, size) - worldX(camera.target, size) + view.getWidth() / 2.0;
        double y = worldY(latLng, size) - worldY(camera.target, size) + view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double x = worldX(camera.target, size) + point.x - view.getWidth() / 2.0;
        double y = worldY(camera.target, size) + point.y - view.getHeight() / 2.0;
        double n = Math.PI * (1 - 2 * y / size);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(n)) - Math.PI / 2);
        return new LatLng(latitude, x / size * 360 - 180);
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double worldX(LatLng latLng, double size) {
        return (latLng.longitude + 180) / 360 * size;
    }

    private static double worldY(LatLng latLng, double size) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}

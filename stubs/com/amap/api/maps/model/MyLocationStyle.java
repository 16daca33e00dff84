// Stand-in for the AMap map SDK's MyLocationStyle (no renderer here): colours of the accuracy circle round the my-location point.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int strokeColor = 0xFF0000FF;
    private int radiusFillColor = 0x3C0000FF;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}

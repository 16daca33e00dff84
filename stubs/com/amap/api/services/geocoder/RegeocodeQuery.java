// Stand-in for the AMap search SDK's RegeocodeQuery (no search server here): the point whose address is asked for.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    /** radius (metres) and latLonType (GeocodeSearch.AMAP) change nothing: the address comes from the settings. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}

// Stand-in for the AMap search SDK's PoiSearch (no search server, no map data here): every search finds no points of interest.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/** searchPOIAsyn posts to the listener on the main looper a result for the query with an empty list. */
public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** There is no map data to search within the bound, so it changes nothing. */
    public void setBound(SearchBound bound) {
    }

    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, new ArrayList<PoiItem>()), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /** What to search for. */
    public static class Query {
    }

    /** Where to search: radius metres around center, nearest first when isDistanceSort. */
    public static class SearchBound {

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}

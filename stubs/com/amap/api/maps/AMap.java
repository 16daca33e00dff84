// Stand-in for the AMap map SDK's AMap (no renderer here): keeps the camera, markers, my-location layer and listeners of one MapView.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    // The SDK's opening view: Beijing at zoom 10.
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private boolean loaded;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private boolean paused;
    private boolean destroyed;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (locationActive) {
                myLocation = location;
            }
        }
    };

    AMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves at once, then reports onCameraChange and onCameraChangeFinish with the new position. */
    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        changeCamera(update.apply(cameraPosition));
    }

    /**
     * The camera arrives after durationMs (on the main looper): then the listener hears of the move
     * and callback.onFinish runs. Another move before that cancels it (callback.onCancel).
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cancelAnimation();
        final CameraPosition end = update.apply(cameraPosition);
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                CancelableCallback done = pendingCallback;
                pendingAnimation = null;
                pendingCallback = null;
                changeCamera(end);
                if (done != null) {
                    done.onFinish();
                }
            }
        };
        handler.postDelayed(pendingAnimation, durationMs);
    }

    private void cancelAnimation() {
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            CancelableCallback cancelled = pendingCallback;
            pendingAnimation = null;
            pendingCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
    }

    private void changeCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        cameraPosition = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            listener.onCameraChange(cameraPosition);
            listener.onCameraChangeFinish(cameraPosition);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, view);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, markers, options);
        markers.add(marker);
        return marker;
    }

    /** The markers added and not removed, in the order added. */
    public List<Marker> getMapScreenMarkers() {
        // Here this is every marker added and not removed, wherever it lies, unlike AMap, which
        // returns only the markers within the visible screen area.
        return new ArrayList<>(markers);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        deactivateLocation();
        locationSource = source;
        updateLocationLayer();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** With a LocationSource set, turning this on calls its activate(listener); off calls deactivate(). */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationLayer();
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** The last point the LocationSource reported while active; null before any. */
    public Location getMyLocation() {
        return myLocation;
    }

    private void updateLocationLayer() {
        if (myLocationEnabled && locationSource != null && !paused && !destroyed) {
            if (!locationActive) {
                locationActive = true;
                locationSource.activate(myLocationListener);
            }
        } else {
            deactivateLocation();
        }
    }

    private void deactivateLocation() {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    /** The view has been laid out: the map counts as loaded once, and says so on the main looper. */
    void onLayout() {
        if (!loaded && !destroyed) {
            loaded = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadedListener != null && !destroyed) {
                        mapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    void onResume() {
        paused = false;
        updateLocationLayer();
    }

    void onPause() {
        paused = true;
        updateLocationLayer();
    }

    void onDestroy() {
        destroyed = true;
        cancelAnimation();
        updateLocationLayer();
        for (Marker marker : getMapScreenMarkers()) {
            marker.remove();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}

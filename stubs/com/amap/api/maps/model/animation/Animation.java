// Stand-in for the AMap map SDK's marker Animation (no renderer here): a duration and an interpolator.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    private long duration = 250;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public long getDuration() {
        return duration;
    }

    /** The share of the way done at the end, per the interpolator (1 when there is none). */
    public float getEndFraction() {
        return interpolator == null ? 1f : interpolator.getInterpolation(1f);
    }
}

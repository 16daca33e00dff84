// Stand-in for com.youth.banner 1.x BannerConfig: the indicator position constant the app uses.
package com.youth.banner;

public class BannerConfig {
    /** Indicator dots at the right end (Banner.setIndicatorGravity). */
    public static final int RIGHT = 7;
}

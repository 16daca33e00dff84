// Stand-in for the AMap search SDK's PoiItem (no search server here): a point of interest; the stand-in search finds none.
package com.amap.api.services.core;

public class PoiItem {
}

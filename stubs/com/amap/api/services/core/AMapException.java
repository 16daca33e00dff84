// Stand-in for the AMap search SDK's AMapException (no search server here): the code a search answers with.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
}

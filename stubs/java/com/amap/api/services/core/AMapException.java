package com.amap.api.services.core;

/** Stand-in for AMap's AMapException: the search result codes used here (stubs/, see README). */
public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    /** IO 操作异常（Geocoder 出错） */
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1902;
    /** 未知错误（没有 Geocoder） */
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;
}

package com.amap.api.services.route;

/** Stand-in for AMap's WalkRouteResult: only a listener parameter type here; never produced (stubs/, see README). */
public class WalkRouteResult {
}

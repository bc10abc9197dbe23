package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/** Stand-in for AMap's TraceListener: the trace-correction callbacks (stubs/, see README). */
public interface TraceListener {

    void onRequestFailed(int lineID, String errorInfo);

    void onTraceProcessing(int lineID, int index, List<LatLng> segments);

    /** distance in metres, waitingTime in seconds */
    void onFinished(int lineID, List<LatLng> linePoints, int distance, int waitingTime);
}

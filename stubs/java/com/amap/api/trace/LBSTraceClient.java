package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's LBSTraceClient: the "corrected" trace is the given points, with their summed
 * distance, reported on the main thread as one processing step and then finished (stubs/, see README).
 */
public class LBSTraceClient {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    /**
     * coordType is ignored and onRequestFailed is never called in this stub; AMap's client sends
     * the points to be corrected and can report failure.
     */
    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordType,
                                    final TraceListener listener) {
        final List<LatLng> points = new ArrayList<>();
        float distance = 0;
        for (TraceLocation location : locations) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            if (!points.isEmpty()) {
                distance += AMapUtils.calculateLineDistance(points.get(points.size() - 1), point);
            }
            points.add(point);
        }
        final int meters = Math.round(distance);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTraceProcessing(lineID, 0, new ArrayList<>(points));
                // The waiting time is always 0 in this stub.
                listener.onFinished(lineID, points, meters, 0);
            }
        });
    }
}

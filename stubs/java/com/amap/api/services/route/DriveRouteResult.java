package com.amap.api.services.route;

import java.util.List;

/** Stand-in for AMap's DriveRouteResult: the found driving paths (stubs/, see README). */
public class DriveRouteResult {

    /**
     * Only the path list is kept in this stub; AMap's DriveRouteResult also carries the start and
     * target points.
     */
    private final List<DrivePath> paths;

    DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}

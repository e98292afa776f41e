package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the map SDK's CameraUpdate (see MapView): the change AMap applies to its camera.
 */
public class CameraUpdate {

    /* New target, or null to keep the current one */
    final LatLng target;
    /* New zoom, or null to keep the current one */
    final Float zoom;
    /* Added to the zoom after the above */
    final float zoomBy;

    CameraUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}

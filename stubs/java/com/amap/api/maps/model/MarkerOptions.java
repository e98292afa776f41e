package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's MarkerOptions (see com.amap.api.maps.MapView): what AMap.addMarker
 * makes a Marker from.
 */
public class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    /**
     * Nothing here drags markers, so the flag is not kept.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}

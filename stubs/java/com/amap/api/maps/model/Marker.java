package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's Marker (see com.amap.api.maps.MapView): a marker AMap holds, with its
 * position and icon.
 */
public class Marker {

    private LatLng position;
    private final BitmapDescriptor icon;

    public Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}

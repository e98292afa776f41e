package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's LatLngBounds (see com.amap.api.maps.MapView): the two corners of an
 * area, kept as given.
 */
public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}

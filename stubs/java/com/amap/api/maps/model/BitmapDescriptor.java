package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the map SDK's BitmapDescriptor (see com.amap.api.maps.MapView): the image of a
 * marker, kept as the bitmap or the drawable resource it was made from.
 */
public class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * The bitmap given to fromBitmap; null for a resource.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The resource given to fromResource; 0 for a bitmap.
     */
    public int getResourceId() {
        return resourceId;
    }
}

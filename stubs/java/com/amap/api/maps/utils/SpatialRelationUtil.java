package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Stand-in for the map SDK's SpatialRelationUtil, as the rest of the SDK can't run here (see
 * com.amap.api.maps.MapView). Distances are taken on a flat plane around the given point, with
 * longitude degrees shortened by cos(latitude), which is close enough over the length of a track.
 */
public class SpatialRelationUtil {

    private SpatialRelationUtil() {
    }

    /**
     * Finds the point of the line through points nearest to latLng.
     *
     * @return the index in points of the start of the nearest segment, and the nearest point on it;
     * null when points holds no segment
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng latLng) {
        double scale = Math.cos(Math.toRadians(latLng.latitude));
        Pair<Integer, LatLng> nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng start = points.get(i);
            LatLng end = points.get(i + 1);
            // The segment and the point, relative to the segment's start
            double segmentX = (end.longitude - start.longitude) * scale;
            double segmentY = end.latitude - start.latitude;
            double pointX = (latLng.longitude - start.longitude) * scale;
            double pointY = latLng.latitude - start.latitude;
            double lengthSquared = segmentX * segmentX + segmentY * segmentY;
            // How far along the segment the projection falls, kept within the segment
            double t = lengthSquared == 0 ? 0 : (pointX * segmentX + pointY * segmentY) / lengthSquared;
            t = Math.max(0, Math.min(1, t));
            double offsetX = pointX - t * segmentX;
            double offsetY = pointY - t * segmentY;
            double distance = offsetX * offsetX + offsetY * offsetY;
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = new Pair<>(i, new LatLng(start.latitude + t * (end.latitude - start.latitude),
                        start.longitude + t * (end.longitude - start.longitude)));
            }
        }
        return nearest;
    }
}

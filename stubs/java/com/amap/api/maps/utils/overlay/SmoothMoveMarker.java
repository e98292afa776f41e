package com.amap.api.maps.utils.overlay;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's SmoothMoveMarker, as the rest of the SDK can't run here (see
 * com.amap.api.maps.MapView). setPoints puts a marker with the icon on the map at the first point;
 * startSmoothMove moves it along the points at an even speed, reaching the last one after the
 * total duration.
 */
public class SmoothMoveMarker {

    private final AMap aMap;
    private BitmapDescriptor descriptor;
    private final List<LatLng> points = new ArrayList<>();
    /* 总时间，单位：秒 */
    private int totalDuration;
    private Marker marker;

    public SmoothMoveMarker(AMap aMap) {
        this.aMap = aMap;
    }

    /**
     * The icon of the marker that setPoints puts on the map.
     */
    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Copies the points, since callers may pass a view of a list they change later.
     */
    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(this.points.get(0)).icon(descriptor));
        } else {
            marker.setPosition(this.points.get(0));
        }
    }

    /**
     * @param totalDuration 单位：秒
     */
    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void startSmoothMove() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(totalDuration * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> marker.setPosition(positionAt(animation.getAnimatedFraction())));
        animator.start();
    }

    /**
     * The point the given fraction of the way along the line, measured on a flat plane with
     * longitude degrees shortened by cos(latitude).
     */
    private LatLng positionAt(float fraction) {
        double scale = Math.cos(Math.toRadians(points.get(0).latitude));
        double[] lengths = new double[points.size() - 1];
        double total = 0;
        for (int i = 0; i < lengths.length; i++) {
            double x = (points.get(i + 1).longitude - points.get(i).longitude) * scale;
            double y = points.get(i + 1).latitude - points.get(i).latitude;
            lengths[i] = Math.sqrt(x * x + y * y);
            total += lengths[i];
        }
        double remaining = fraction * total;
        for (int i = 0; i < lengths.length; i++) {
            if (remaining <= lengths[i] && lengths[i] > 0) {
                double t = remaining / lengths[i];
                LatLng start = points.get(i);
                LatLng end = points.get(i + 1);
                return new LatLng(start.latitude + t * (end.latitude - start.latitude),
                        start.longitude + t * (end.longitude - start.longitude));
            }
            remaining -= lengths[i];
        }
        return points.get(points.size() - 1);
    }
}

/*
 * Static helpers for an AMap map screen and its background location. showLocationMarker inflates a
 * marker layout and picks its avatar and colours from markerType. It renders the view to a bitmap
 * through viewToBitmap and adds it to the map at the given point. calculateDistance applies the
 * haversine formula with toRadians and the shared earth radius, and returns metres.
 * formatCoordinate turns a number into six-decimal text.
 */
package com.jalnotor.trace.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.melvetix.util.Logger;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.ui.CircleImageView;
import com.jalnotor.trace.ui.service.localtion.LocalService;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Description：地图相关
 **/
public class AMapUtils {
    /**
     * Equatorial radius in kilometres; calculateDistance multiplies the central angle by it before
     * converting to metres.
     */
    private static final double EARTH_RADIUS_KM = 6378.137;//地球半径（千米）

    /**
     * 开启定位服务，目的在于开启后台定位
     *
     * @param context
     */
    public static void startLocationService(Context context) {
        try {
            Logger.log("AMapUtils", "startLocalService > 开启定位service");
            Intent intent = new Intent(context, LocalService.class);
            // From Android O on, the service must be started with startForegroundService, and it
            // must then call startForeground promptly or the system ends it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            AppLogger.logError("启动后台定位时报错：" + e.getMessage());
        }
    }

    /**
     * 添加 Marker 标记
     *
     * @param aMap
     * @param latLng
     * @param label
     */
    public static void showLocationMarker(Context context, AMap aMap, LatLng latLng, String label, int markerType) {
        if (aMap == null) {
            return;
        }
        View markerView = View.inflate(context, R.layout.location_marker, null);
        TextView tvQuality = markerView.findViewById(R.id.tvQuality);
        CircleImageView memberAvatar = markerView.findViewById(R.id.member_head_iv);
        // Types 0, 2 and 3 share one avatar image and type 1 uses another. Type 3 also colours the
        // border and the label with map_marker_end. Any other value keeps the layout's own image
        // and colours.
        switch (markerType) {
            case 0:
                memberAvatar.setImageResource(R.mipmap.tx_man_5);
                break;
            case 1:
                memberAvatar.setImageResource(R.mipmap.tx_nv_4);
                break;
            case 2:
                memberAvatar.setImageResource(R.mipmap.tx_man_5);
                break;
            case 3:
                memberAvatar.setImageResource(R.mipmap.tx_man_5);
                memberAvatar.setBorderColor(context.getColor(R.color.map_marker_end));
                tvQuality.setTextColor(context.getColor(R.color.map_marker_end));
                break;
        }

        tvQuality.setText(label);
        Bitmap mapViewBitmap = AMapUtils.viewToBitmap(markerView);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mapViewBitmap);
        aMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor));
    }

    /**
     * 根据控件生产 Bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap viewToBitmap(View view) {
        // The view is never attached to a window. It is measured with UNSPECIFIED specs to take
        // its natural size and then laid out at that size; without this its size stays zero and
        // the cache has nothing to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 计算相邻两点间的距离
     *
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     * @return
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        // Haversine: a and b are the latitude and longitude differences in radians, and s becomes
        // the central angle between the points.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lon1) - toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Multiplying by 10000 and then dividing by 10 is a net factor of 1000, turning kilometres
        // into metres. Example: one degree of latitude apart gives 0.0174533 rad × 6378.137 ≈
        // 111.32 km, which is returned as about 111319.5.
        s = s * EARTH_RADIUS_KM * 10000;
        s = s / 10;
        return s;
    }

    /**
     * 位置转换 6 位小数
     *
     * @param value
     * @return
     */
    public static String formatCoordinate(Double value) {
        if (value == null) {
            return "0";
        }
        // The pattern gives exactly six fractional digits with half-even rounding and no forced
        // leading zero, so 0.5 becomes ".500000". The separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#.000000");
        return decimalFormat.format(value);
    }

    public static void printScaledValue(String[] args) {
        // The double is converted exactly and rounded half-up to six places, printing 205.264100;
        // args is not read.
        double scaledValue = 205.264100000;
        String s = new BigDecimal(scaledValue).setScale(6, BigDecimal.ROUND_HALF_UP).toString();
        System.out.println(s);
    }

    /**
     * 转化为弧度(rad)
     *
     * @param d
     * @return
     */
    private static double toRadians(double d) {
        return d * Math.PI / 180;
    }
}

/*
 * Represents one recorded location point for a member. It keeps latitude and longitude as Strings,
 * along with a free-text detail and a creation time stamped when the object is built. The
 * three-argument constructor formats doubles into those Strings through AMapUtils. toLatLng and
 * withinDistance parse them back to doubles, one to build the map's LatLng type and the other to
 * check the distance to another point. Equality and hashing rest on memberId and pointDetails
 * alone, so in a set, two points from one member with the same detail collapse into one even at
 * different coordinates.
 */
package com.jalnotor.trace.entity;

import com.amap.api.maps.model.LatLng;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.util.ValueUtils;
import com.jalnotor.trace.util.AMapUtils;
import com.jalnotor.trace.util.DateUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * @descri 轨迹点entity
 */
public class TrackPoint implements Serializable {

    /**
     * Not a BaseEntity, so createTime is its own String field. It is stamped from DateUtils.getCurrentTime()
     * when the object is created, including on deserialization-free construction.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 轨迹点ID
     */
    private Long trackPointId;

    /**
     * 会员ID
     */
    private Long memberId;

    /**
     * 手机号
     */
    private String phonenumber;

    /**
     * 纬度
     */
    private String lat;

    /**
     * 经度
     */
    private String lng;

    /**
     * 点详情
     */
    private String pointDetails;

    /**
     * 生成时间
     */
    private String createTime = DateUtils.getCurrentTime();

    /**
     * Leaves every field but createTime null; lat and lng must be set before toLatLng or
     * withinDistance can give a real result.
     */
    public TrackPoint() {
    }

    public TrackPoint(double lat, double lng, String pointDetails) {
        // formatCoordinate turns each double into the String form stored in lat and lng; memberId
        // stays null and must be set separately.
        this.setLat(AMapUtils.formatCoordinate(lat));
        this.setLng(AMapUtils.formatCoordinate(lng));
        this.setPointDetails(pointDetails);
    }

    /**
     * Double.valueOf throws NullPointerException for null and NumberFormatException for
     * non-numeric text; nothing here catches either, so withinDistance throws on such points.
     */
    private double doubleValue(String value) {
        return Double.valueOf(value);
    }

    /**
     * There are three outcomes. Both strings non-blank and parseable give a real LatLng, and a
     * blank lat or lng gives null. A parse failure is logged and gives LatLng(0.0, 0.0): for
     * example, lat "abc" ends at the 0,0 point.
     */
    public LatLng toLatLng() {
        try {
            if (!ValueUtils.isBlank(getLat()) && !ValueUtils.isBlank(getLng())) {
                return new LatLng(Double.valueOf(getLat()), Double.valueOf(getLng()));
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log("经纬度转换问题：" + getLat() + " " + getLng());
        }
        // Reached only through the catch block, because every successful path has already
        // returned.
        return new LatLng(0.0, 0.0);
    }

    /**
     * Two points match on memberId and pointDetails only, and hash on them alike; lat, lng and
     * createTime are ignored. A non-TrackPoint argument or null pointDetails on this point is
     * caught and gives false.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            try {
                TrackPoint otherPoint = (TrackPoint) other;
                // Both memberIds must be present before the ids and details are compared.
                if (this.getMemberId() == null || otherPoint.getMemberId() == null)
                    return false;
                if (this.getMemberId().equals(otherPoint.getMemberId())
                        && this.getPointDetails().equals(otherPoint.getPointDetails()))
                    return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so points that are equal fall in the
        // same hash bucket; Objects.hash accepts null values.
        return Objects.hash(getMemberId(), getPointDetails());
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getPointDetails() {
        return pointDetails;
    }

    public Long getTrackPointId() {
        return trackPointId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setPointDetails(String pointDetails) {
        this.pointDetails = pointDetails;
    }

    public void setTrackPointId(Long trackPointId) {
        this.trackPointId = trackPointId;
    }

    /**
     * Parses both points' coordinates and asks AMapUtils for the distance between them. The result
     * is true only when the distance is strictly less than maxDistance, so a distance exactly at
     * the limit gives false. A null maxDistance makes compareTo throw NullPointerException.
     */
    public boolean withinDistance(TrackPoint other, Double maxDistance) {
        Double distance = AMapUtils.calculateDistance(
                this.doubleValue(this.lat),
                this.doubleValue(this.lng),
                this.doubleValue(other.getLat()),
                this.doubleValue(other.getLng()));
        return distance.compareTo(maxDistance) == -1;
    }
}

/*
 * Records one emergency warning raised by a member: where it happened, as position text plus
 * longitude and latitude, a remark, the contact it went to, and whether an SMS was sent and read.
 * It extends BaseEntity and only stores values, without parsing or validating any of them.
 */
package com.jalnotor.trace.entity;

/**
 * 应急预警对象
 *
 */
public class EmeRecord extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    private Long emeRecordId;

    /**
     * 用户ID
     */
    private Long memberId;

    /**
     * 应急位置
     */
    private String emePosition;

    /**
     * 经度
     */
    private String lng;

    /**
     * 纬度
     */
    private String lat;

    /**
     * 预警备注
     */
    private String emeRemark;

    /**
     * 联系人ID
     */
    private Long contanctId;

    /**
     * 联系人电话
     */
    private String contanctPhonenumber;

    /**
     * 是否已发送短信
     */
    private String isSendSms;

    /**
     * 短信是否收到
     */
    private String isReadMsg;

    public Long getContanctId() {
        return contanctId;
    }

    public String getContanctPhonenumber() {
        return contanctPhonenumber;
    }

    public String getEmePosition() {
        return emePosition;
    }

    public Long getEmeRecordId() {
        return emeRecordId;
    }

    public String getEmeRemark() {
        return emeRemark;
    }

    public String getIsReadMsg() {
        return isReadMsg;
    }

    /**
     * A string flag. This class does not define which values mean sent, so readers must use the
     * convention followed wherever the flag is written.
     */
    public String getIsSendSms() {
        return isSendSms;
    }

    /**
     * Latitude is kept as a string, so callers must parse it before doing any arithmetic. No range
     * check happens here.
     */
    public String getLat() {
        return lat;
    }

    /**
     * Longitude is returned unchanged. lng and lat have separate setters, so an update has to set
     * both to keep the point consistent.
     */
    public String getLng() {
        return lng;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setContanctId(Long contanctId) {
        this.contanctId = contanctId;
    }

    /**
     * Stored separately from contanctId, so changing one does not update the other.
     */
    public void setContanctPhonenumber(String contanctPhonenumber) {
        this.contanctPhonenumber = contanctPhonenumber;
    }

    public void setEmePosition(String emePosition) {
        this.emePosition = emePosition;
    }

    public void setEmeRecordId(Long emeRecordId) {
        this.emeRecordId = emeRecordId;
    }

    public void setEmeRemark(String emeRemark) {
        this.emeRemark = emeRemark;
    }

    public void setIsReadMsg(String isReadMsg) {
        this.isReadMsg = isReadMsg;
    }

    public void setIsSendSms(String isSendSms) {
        this.isSendSms = isSendSms;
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
}

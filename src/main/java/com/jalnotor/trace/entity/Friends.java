/*
 * Describes one friend relationship as seen by the current user: the friend's ID, name and phone,
 * the relationship type, a remark, a VIP flag, audit fields and the friend's latest track point.
 * Two visibility flags, allowVisibility and visibleStatus, read as "1" when they are blank, and
 * isVisible builds on getVisibleStatus. Unlike the BaseEntity classes, it declares its own audit
 * fields and implements Serializable directly.
 */
package com.jalnotor.trace.entity;

import com.jalnotor.trace.util.ValueUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 好友对象
 *
 */
public class Friends implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 主键ID */
    private Long id;

    private String friendName;

    private String friendPhonenumber;

    /** 好友ID */
    private Long friendId;

    /** 好友类型 */
    private String status;

    /** 备注 */
    private String remark;

    private String isMember;//好友是否为VIP 用户 Y, N

    /**
     * 创建者
     */
    private String createBy;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新者
     */
    private String updateBy;

    /**
     * 更新时间
     */
    private Date updateTime;

    private String allowVisibility;

    /**
     * Blank values come back as "1", so callers never get a blank result. Any other stored text,
     * "0" included, is returned as it is.
     */
    public String getAllowVisibility() {
        if (ValueUtils.isBlank(allowVisibility)){
            return "1";
        }
        return allowVisibility;
    }

    public String getCreateBy() {
        return createBy;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /*最近定位点*/
    private TrackPoint lastPoint;
    /**
     * Follows the same blank-to-"1" rule as getAllowVisibility. For example, a blank status gives
     * "1" and "0" gives "0".
     */
    public String getVisibleStatus() {
        if (ValueUtils.isBlank(visibleStatus)){
            // 1表示显示好友位置，0表示隐藏好友位置
            return "1";
        }
        return visibleStatus;
    }

    /*
    0：隐藏好友位置  1或空：显示好友位置
    */
    private String visibleStatus;

    /**
     * Reads through getVisibleStatus rather than the field, so a blank status counts as visible.
     * Only the exact string "0" hides the friend, and any other value, such as "2", shows them.
     */
    public boolean isVisible() {
        //visibleStatus为0时不可见
        return !getVisibleStatus().equals("0");


    }

    public Friends() {
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setFriendId(Long friendId) {
        this.friendId = friendId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getId() {
        return id;
    }

    public Long getFriendId() {
        return friendId;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendPhonenumber() {
        return friendPhonenumber;
    }

    public String getIsMember() {
        return isMember;
    }

    public TrackPoint getLastPoint() {
        return lastPoint;
    }

    /**
     * Only the exact string "Y" gives true; a blank flag or "N" gives false. Unlike AppMember,
     * there is no friend-VIP fallback here.
     */
    public boolean verifyIsMember(){
        if (ValueUtils.isBlank(isMember)){
            return false;
        }else return isMember.equals("Y");
    }
    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setFriendPhonenumber(String friendPhonenumber) {
        this.friendPhonenumber = friendPhonenumber;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    /**
     * Stores the given point by reference, so later changes to that TrackPoint object also show
     * here.
     */
    public void setLastPoint(TrackPoint lastPoint) {
        this.lastPoint = lastPoint;
    }

    public void setAllowVisibility(String allowVisibility) {
        this.allowVisibility = allowVisibility;
    }

    public void setVisibleStatus(String visibleStatus) {
        this.visibleStatus = visibleStatus;
    }
}

/*
 * Describes an app user's account, profile, last login and paid-membership period, extending
 * BaseEntity with plain getters and setters. Membership is kept as a string flag. The two verify
 * methods turn that flag, and for one of them the friend-VIP boolean as well, into yes-or-no
 * answers. Both rely on ValueUtils.isBlank to treat a missing flag as not a member before
 * comparing it with "Y".
 */
package com.jalnotor.trace.entity;

import com.jalnotor.trace.util.ValueUtils;

import java.util.Date;

/**
 * 用户信息对象
 *
 */
public class AppMember extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    private Long memberId;

    /**
     * 用户账号
     */
    private String memberName;

    /**
     * 用户手机
     */
    private String phonenumber;

    /**
     * 用户邮箱
     */
    private String email;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 用户头像
     */
    private String avatar;

    /**
     * 密码
     */
    private String password;

    /**
     * 用户性别
     */
    private String sex;

    /**
     * 用户状态
     */
    private String status;

    /**
     * 删除标志
     */
    private String delFlag;

    /**
     * 最后登录IP
     */
    private String loginIp;

    /**
     * 最后登录时间
     */
    private Date loginDate;

    /**
     * 用户类型
     */
    private String memberType;

    /**
     * 用户类型名称
     */
    private String memberTypeName;

    /**
     * 付费时间
     */
    private Date rechargeTime;

    /**
     * 到期时间
     */
    private Date expirationTime;


    /**
     * This is a primitive boolean, so it is false until setHaveFriendVip is called.
     */
    private boolean haveFriendVip;//好友是否为VIP

    /**
     * 定位频率
     */
    private Integer locationInterval;


    /**
     * Only the exact string "Y" counts as a member in the verify methods. A lowercase "y" or any
     * other text counts as not a member.
     */
    private String isMember;
    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }



    /**
     * Returns false at once when ValueUtils.isBlank reports isMember blank, even if haveFriendVip
     * is true. Otherwise it is true for "Y" or for a friend VIP. Example: isMember "N" with
     * haveFriendVip true gives true, while a blank isMember with haveFriendVip true gives false.
     */
    public boolean verifyIsMemberOrFriendVip(){
        if (ValueUtils.isBlank(isMember)){
            return false;
        }else return isMember.equals("Y") ||haveFriendVip;
    }
    /**
     * Uses the same blank check as verifyIsMemberOrFriendVip but ignores haveFriendVip, so only a
     * "Y" flag gives true.
     */
    public boolean verifyIsMember(){
        if (ValueUtils.isBlank(isMember)){
            return false;
        }else return isMember.equals("Y");
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getEmail() {
        return email;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public String getIsMember() {
        return isMember;
    }

    /**
     * A nullable Integer. No default interval is applied here when it is null.
     */
    public Integer getLocationInterval() {
        return locationInterval;
    }

    public Date getLoginDate() {
        return loginDate;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public Date getRechargeTime() {
        return rechargeTime;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public boolean isHaveFriendVip() {
        return haveFriendVip;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setHaveFriendVip(boolean haveFriendVip) {
        this.haveFriendVip = haveFriendVip;
    }

    public void setLocationInterval(Integer locationInterval) {
        this.locationInterval = locationInterval;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setRechargeTime(Date rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

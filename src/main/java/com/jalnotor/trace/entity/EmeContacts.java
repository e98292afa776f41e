/*
 * Links an emergency contact's name and phone number to a member, identified by member ID and
 * phone, and to an emergency warning, identified by emeId. It extends BaseEntity and only holds
 * values. The IDs are nullable Long values, and nothing here checks that they refer to matching
 * records.
 */
package com.jalnotor.trace.entity;

/**
 * 紧急联系人对象
 *
 */
public class EmeContacts extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * 预警联系人ID
     */
    private Long contanctId;

    /**
     * 用户ID
     */
    private Long memberId;

    /**
     * 紧急联系人名称
     */
    private String contanctName;

    /**
     * 紧急联系人电话
     */
    private String contanctPhonenumber;

    /**
     * 用户电话
     */
    private String memberPhonenumber;

    /**
     * 应急预警ID
     */
    private Long emeId;

    public Long getContanctId() {
        return contanctId;
    }

    public String getContanctName() {
        return contanctName;
    }

    public String getContanctPhonenumber() {
        return contanctPhonenumber;
    }

    /**
     * Stored independently of memberId. This class does not check that the warning belongs to the
     * same member as the contact.
     */
    public Long getEmeId() {
        return emeId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getMemberPhonenumber() {
        return memberPhonenumber;
    }

    public void setContanctId(Long contanctId) {
        this.contanctId = contanctId;
    }

    public void setContanctName(String contanctName) {
        this.contanctName = contanctName;
    }

    public void setContanctPhonenumber(String contanctPhonenumber) {
        this.contanctPhonenumber = contanctPhonenumber;
    }

    public void setEmeId(Long emeId) {
        this.emeId = emeId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setMemberPhonenumber(String memberPhonenumber) {
        this.memberPhonenumber = memberPhonenumber;
    }
}

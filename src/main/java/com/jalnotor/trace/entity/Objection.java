/*
 * Holds one complaint or suggestion from a member: its id, the member's id and phone number, the
 * text, and the reply details (who replied, what they wrote, when, and an isRely flag). It only
 * stores values, and setting one reply field does not update the others.
 */
package com.jalnotor.trace.entity;

import java.util.Date;

/**
 * @descri 投诉建议 entity
 */
public class Objection extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 建议ID
     */
    private Long objectionId;

    /**
     * 投诉人id
     */
    private Long memberId;

    /**
     * 投诉人手机号
     */
    private String memberPhone;

    /**
     * 建议内容
     */
    private String objectionContent;

    /**
     * 回复人
     */
    private Long relyBy;

    /**
     * 回复内容
     */
    private String relyContent;

    /**
     * 回复时间
     */
    private Date relyTime;

    /**
     * 是否回复
     */
    private String isRely;

    /**
     * isRely is a separate String flag; setRelyContent and setRelyTime do not change it, so
     * callers recording a reply set it themselves.
     */
    public String getIsRely() {
        return isRely;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public String getObjectionContent() {
        return objectionContent;
    }

    public Long getObjectionId() {
        return objectionId;
    }

    /**
     * Stores the replier's id as a Long; it stays null until setRelyBy is called.
     */
    public Long getRelyBy() {
        return relyBy;
    }

    public String getRelyContent() {
        return relyContent;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes the returned
     * Date changes this record's reply time.
     */
    public Date getRelyTime() {
        return relyTime;
    }

    public void setIsRely(String isRely) {
        this.isRely = isRely;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public void setObjectionContent(String objectionContent) {
        this.objectionContent = objectionContent;
    }

    public void setObjectionId(Long objectionId) {
        this.objectionId = objectionId;
    }

    public void setRelyBy(Long relyBy) {
        this.relyBy = relyBy;
    }

    public void setRelyContent(String relyContent) {
        this.relyContent = relyContent;
    }

    public void setRelyTime(Date relyTime) {
        this.relyTime = relyTime;
    }
}

/*
 * Carries one message shown to a member. It holds a title, body text, a message code, a read flag
 * and an apply status, plus optional references to a member, a business record and a jump target.
 * The class only stores values: it has no behaviour, and its fields start as null until a setter
 * fills them.
 */
package com.jalnotor.trace.entity;

/**
 * One message item for a member. FriendsApply.toMessageContent fills it with messageCode "01"
 * for the applicant's copy and "02" for the target's, and leaves memberId, businessId, messageType
 * and jumpCode null.
 */
public class MessageContent extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 会员ID
     */
    private Long memberId;

    /**
     * Phone number of the member the message belongs to, kept beside memberId; the two are set
     * separately and nothing here ties them together.
     */
    private String memberPhone;
    /**
     * 业务ID
     */
    private Long businessId;


    /**
     * 消息类型
     */
    private String messageType;

    /**
     * 消息编号
     */
    private String messageCode;

    /**
     * 跳转编号
     */
    private String jumpCode;

    /**
     * 消息标题
     */
    private String title;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 阅读状态
     */
    private String readFlag;

    /***
     * 申请状态
     */
    private String applyStatus;


    /**
     * FriendsApply has its own applyStatus, but toMessageContent does not copy it here, so a
     * caller that needs the request's status on the message must set it explicitly.
     */
    public String getApplyStatus() {
        return applyStatus;
    }

    public Long getBusinessId() {
        return businessId;
    }

    public String getContent() {
        return content;
    }

    public String getJumpCode() {
        return jumpCode;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    /**
     * The code names the kind of message. Friend-request messages use "01" or "02", and any other
     * code must come from a caller that sets it here.
     */
    public String getMessageCode() {
        return messageCode;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * Holds whichever String read flag the caller supplied, for friend requests the flag of the
     * side the message is for; its values are not checked.
     */
    public String getReadFlag() {
        return readFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setBusinessId(Long businessId) {
        this.businessId = businessId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJumpCode(String jumpCode) {
        this.jumpCode = jumpCode;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

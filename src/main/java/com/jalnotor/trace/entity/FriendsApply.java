/*
 * Holds one friend request between two members: both sides' ids and phone numbers, the target's
 * name, the request status, the target's reply, and a separate read flag for each side. Its one
 * behaviour, toMessageContent, turns the request into a MessageContent for either side. The isSend
 * flag picks the applicant's view or the target's view, and every side-specific field follows that
 * one flag. The creation time is taken from BaseEntity through getCreateTime.
 */
package com.jalnotor.trace.entity;

/**
 * @descri 添加好友申请entity
 */
public class FriendsApply extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /***
     * 好友申请ID
     */
    private Long id;

    /**
     * 申请人会员ID
     */
    private Long applyMemberId;

    /**
     * 申请人手机号
     */
    private String applyMemberPhonenumber;

    /**
     * 申请说明
     */
    private String applyRemark;

    /**
     * 申请处理状态
     */
    private String applyStatus;

    /**
     * 好友编号
     */
    private Long targetMemberId;

    /***
     * 会员昵称
     */
    private String targetMemberName;

    /**
     * 好友手机号
     */
    private String targetMemberPhonenumber;

    /**
     * 申请方是否已读
     */
    private String isReadApply;

    /**
     * 好友是否已读
     */
    private String isReadTarget;

    /**
     * 对方处理回复
     */
    private String replyRemark;

    @Deprecated
    public MessageContent toMessageContent(boolean isSend) {
        MessageContent messageContent = new MessageContent();
        String content;
        // String concatenation does not reject null, so an unset phone number appears in the text
        // as the word "null".
        if (isSend)
            content = "已向" + getTargetMemberPhonenumber() + "提交好友申请，同意后TA将与您共享位置信息";
        else
            content = "好友" + getApplyMemberPhonenumber() + "向您发出好友申请，同意后您将与TA共享位置信息";
        messageContent.setContent(content);
        {
            // The flag's current value is stored in the message, so later setIsReadApply or
            // setIsReadTarget calls on this request do not change a message already built.
            if (isSend)
                messageContent.setReadFlag(getIsReadApply());
            else
                messageContent.setReadFlag(getIsReadTarget());
        }
        messageContent.setTitle(isSend ? "好友消息" : "请求添加好友消息");
        // The time is the request's own creation time, not the moment of conversion, so the
        // applicant's copy and the target's copy carry the same timestamp.
        messageContent.setCreateTime(getCreateTime());
        messageContent.setMessageCode(isSend ? "01" : "02");
        return messageContent;
    }

    public Long getApplyMemberId() {
        return applyMemberId;
    }

    public String getApplyMemberPhonenumber() {
        return applyMemberPhonenumber;
    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public Long getId() {
        return id;
    }

    public String getIsReadApply() {
        return isReadApply;
    }

    public String getIsReadTarget() {
        return isReadTarget;
    }

    public String getReplyRemark() {
        return replyRemark;
    }

    public Long getTargetMemberId() {
        return targetMemberId;
    }

    public String getTargetMemberName() {
        return targetMemberName;
    }

    public String getTargetMemberPhonenumber() {
        return targetMemberPhonenumber;
    }

    public void setApplyMemberId(Long applyMemberId) {
        this.applyMemberId = applyMemberId;
    }

    public void setApplyMemberPhonenumber(String applyMemberPhonenumber) {
        this.applyMemberPhonenumber = applyMemberPhonenumber;
    }

    public void setApplyRemark(String applyRemark) {
        this.applyRemark = applyRemark;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsReadApply(String isReadApply) {
        this.isReadApply = isReadApply;
    }

    public void setIsReadTarget(String isReadTarget) {
        this.isReadTarget = isReadTarget;
    }

    public void setReplyRemark(String replyRemark) {
        this.replyRemark = replyRemark;
    }

    public void setTargetMemberId(Long targetMemberId) {
        this.targetMemberId = targetMemberId;
    }

    public void setTargetMemberName(String targetMemberName) {
        this.targetMemberName = targetMemberName;
    }

    public void setTargetMemberPhonenumber(String targetMemberPhonenumber) {
        this.targetMemberPhonenumber = targetMemberPhonenumber;
    }
}

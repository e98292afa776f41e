/*
 * Base class for serializable entities, carrying a creation time and a remark with plain getters
 * and setters.
 */
package com.jalnotor.trace.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 实体基类
 */
public class BaseEntity implements Serializable {

    /**
     * Kept fixed so serialized instances still match the class; change it only when stored forms
     * must stop loading.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 备注
     */
    private String remark;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

/*
 * Describes one released version of an app package: its type, its numeric and display versions,
 * how and where to update, whether it is published, and whether the update is forced. It extends
 * BaseEntity and only stores values. Flags such as isPublished and isForceUpdate are strings, and
 * no comparison, ordering or validation happens in this class.
 */
package com.jalnotor.trace.entity;

import java.util.Date;

/**
 * APP版本对象
 *
 */
public class AppPackage extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    private Long packageId;

    /**
     * 包类型
     */
    private String packageType;

    /**
     * 版本号
     */
    private Long versionNum;

    /**
     * 版本名称
     */
    private String versionName;

    /**
     * 更新方式
     */
    private String updateWay;

    /**
     * 更新地址
     */
    private String updateUrl;

    /**
     * 是否发布
     */
    private String isPublished;

    /**
     * 更新描述
     */
    private String updateDescribe;

    /**
     * 是否强制更新
     */
    private String isForceUpdate;

    /**
     * 发布时间
     */
    private Date publishTime;

    /**
     * Returned as the raw string. This class does not decide which values mean a forced update.
     */
    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getIsPublished() {
        return isPublished;
    }

    public Long getPackageId() {
        return packageId;
    }

    public String getPackageType() {
        return packageType;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public String getUpdateDescribe() {
        return updateDescribe;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateWay() {
        return updateWay;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * A Long kept separately from the display versionName. Nothing here compares versions, so
     * callers must order packages themselves, and the two values are not checked against each
     * other.
     */
    public Long getVersionNum() {
        return versionNum;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setIsPublished(String isPublished) {
        this.isPublished = isPublished;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    /**
     * Stored as given. It is not checked against isPublished, so a package can carry a publish
     * time while it is marked unpublished, or the reverse.
     */
    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public void setUpdateDescribe(String updateDescribe) {
        this.updateDescribe = updateDescribe;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpdateWay(String updateWay) {
        this.updateWay = updateWay;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNum(Long versionNum) {
        this.versionNum = versionNum;
    }
}

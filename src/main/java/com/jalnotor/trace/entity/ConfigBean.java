/*
 * Holds app configuration values, such as feature switches, location timing, the customer-service
 * entry, home banner text and payment channel choices, with a getter and setter for each field.
 * Several fields have initializer defaults, so a new instance already has kfShow, wxLimitOpen and
 * vvShowTip on, the CDLP flags and isShowLG off, and wxLimitChannel set to "NO". Boxed Boolean,
 * Integer and Double fields without a default start as null, while primitive booleans start as
 * false. It only stores values, and no rule here links one setting to another.
 */
package com.jalnotor.trace.entity;

import java.io.Serializable;

/**
 * 配置文件实体类
 *
 */
public class ConfigBean implements Serializable {
    /**
     * Boxed, so isEnabled returns null when the value was never set. Unboxing that result into a
     * boolean would throw NullPointerException.
     */
    private Boolean enabled;
    private String msaCode;
    private String appKey;
    private String demoPhone;
    private String ip;//ip地址
    /**
     * A nullable Double. The class applies no default and no range check.
     */
    private Double pointWithinDistanceNoSave;//不检测距离
    private Integer locationInterval;//定位间隙
    private Integer locationIntervalVip;//定位间隙 vip
    private String apkUpdateUrl;//更新地址
    private Integer refreshMyPositionInterval;//刷新定位间隙
    private Integer sameSaveCycleMinute;//过滤相同点分钟数

    private String kfCorpId;//客服ID
    private String kfUrl;//客服地址
    /**
     * Starts true. The only setter takes a primitive boolean, so this class's own methods never
     * store null here, and isKfShow can always unbox it.
     */
    private Boolean kfShow = true;//客服入口开关
    private Boolean wxLimitOpen = true;
    /**
     * Defaults to the text "NO" rather than null, so reading it before any setter call gives that
     * text.
     */
    private String wxLimitChannel = "NO";
    /**
     * A primitive boolean, so it is false unless setUploadPositionsNoMembers is called.
     */
    private boolean uploadPositionsNoMembers;
    private boolean vvShowTip = true;//VV是否显示提示标签
    private boolean vvCDLP = false;

    private boolean xmCDLP = false;
    private boolean sllCDLP = false;
    private boolean allCDLP = false;

    private String homeDesChannel;//banner描述文字，开启的渠道
    private String showDesChannel;//描述文字，开启的渠道
    private String homeDesVV;//VV首页上banner描述文字
    private String homeDes;//默认的首页描述文字

    /**
     * Boxed like aliPayOpen and also null until set. The two payment flags are independent, so
     * both may be null, true or false at the same time.
     */
    private Boolean wxPayOpen;//微信支付:true为走该支付
    private Boolean aliPayOpen;//支付宝支付:true为走该支付
    private String aliSmsSceneCode;//支付宝的场景码
    private String wxPayAppid;//微信支付的appid


    /**
     * Defaults to false. It is exposed through getShowLG and setShowLG, whose names drop the "is"
     * prefix of the field name.
     */
    private Boolean isShowLG = false;//我的轨迹的LG的显示

    public String getAliSmsSceneCode() {
        return aliSmsSceneCode;
    }

    public String getApkUpdateUrl() {
        return apkUpdateUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDemoPhone() {
        return demoPhone;
    }

    public String getHomeDes() {
        return homeDes;
    }

    public String getHomeDesChannel() {
        return homeDesChannel;
    }

    public String getHomeDesVV() {
        return homeDesVV;
    }

    public String getIp() {
        return ip;
    }

    public String getKfCorpId() {
        return kfCorpId;
    }

    public String getKfUrl() {
        return kfUrl;
    }

    public Integer getLocationInterval() {
        return locationInterval;
    }

    public Integer getLocationIntervalVip() {
        return locationIntervalVip;
    }

    public String getMsaCode() {
        return msaCode;
    }

    public Double getPointWithinDistanceNoSave() {
        return pointWithinDistanceNoSave;
    }

    public Integer getRefreshMyPositionInterval() {
        return refreshMyPositionInterval;
    }

    public Integer getSameSaveCycleMinute() {
        return sameSaveCycleMinute;
    }

    public String getShowDesChannel() {
        return showDesChannel;
    }

    /**
     * Returns the boxed value, which becomes null after a call to setShowLG(null).
     */
    public Boolean getShowLG() {
        return isShowLG;
    }

    public String getWxLimitChannel() {
        return wxLimitChannel;
    }

    public Boolean getWxLimitOpen() {
        return wxLimitOpen;
    }

    public String getWxPayAppid() {
        return wxPayAppid;
    }

    /**
     * Returns Boolean rather than boolean, and gives null when the value was never set. Comparing
     * the result with Boolean.TRUE avoids the NullPointerException that unboxing would throw.
     */
    public Boolean isAliPayOpen() {
        return aliPayOpen;
    }

    public boolean isAllCDLP() {
        return allCDLP;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public boolean isKfShow() {
        return kfShow;
    }

    public boolean isSllCDLP() {
        return sllCDLP;
    }

    public boolean isUploadPositionsNoMembers() {
        return uploadPositionsNoMembers;
    }

    public boolean isVvCDLP() {
        return vvCDLP;
    }

    public boolean isVvShowTip() {
        return vvShowTip;
    }

    public Boolean isWxPayOpen() {
        return wxPayOpen;
    }

    public boolean isXmCDLP() {
        return xmCDLP;
    }

    public void setAliPayOpen(Boolean aliPayOpen) {
        this.aliPayOpen = aliPayOpen;
    }

    public void setAliSmsSceneCode(String aliSmsSceneCode) {
        this.aliSmsSceneCode = aliSmsSceneCode;
    }

    public void setAllCDLP(boolean allCDLP) {
        this.allCDLP = allCDLP;
    }

    public void setApkUpdateUrl(String apkUpdateUrl) {
        this.apkUpdateUrl = apkUpdateUrl;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDemoPhone(String demoPhone) {
        this.demoPhone = demoPhone;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setHomeDes(String homeDes) {
        this.homeDes = homeDes;
    }

    public void setHomeDesChannel(String homeDesChannel) {
        this.homeDesChannel = homeDesChannel;
    }

    public void setHomeDesVV(String homeDesVV) {
        this.homeDesVV = homeDesVV;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setKfCorpId(String kfCorpId) {
        this.kfCorpId = kfCorpId;
    }

    public void setKfShow(boolean kfShow) {
        this.kfShow = kfShow;
    }

    public void setKfUrl(String kfUrl) {
        this.kfUrl = kfUrl;
    }

    public void setLocationInterval(Integer locationInterval) {
        this.locationInterval = locationInterval;
    }

    public void setLocationIntervalVip(Integer locationIntervalVip) {
        this.locationIntervalVip = locationIntervalVip;
    }

    public void setMsaCode(String msaCode) {
        this.msaCode = msaCode;
    }

    public void setPointWithinDistanceNoSave(Double pointWithinDistanceNoSave) {
        this.pointWithinDistanceNoSave = pointWithinDistanceNoSave;
    }

    public void setRefreshMyPositionInterval(Integer refreshMyPositionInterval) {
        this.refreshMyPositionInterval = refreshMyPositionInterval;
    }

    public void setSameSaveCycleMinute(Integer sameSaveCycleMinute) {
        this.sameSaveCycleMinute = sameSaveCycleMinute;
    }

    public void setShowDesChannel(String showDesChannel) {
        this.showDesChannel = showDesChannel;
    }

    public void setShowLG(Boolean showLG) {
        isShowLG = showLG;
    }

    public void setSllCDLP(boolean sllCDLP) {
        this.sllCDLP = sllCDLP;
    }

    public void setUploadPositionsNoMembers(boolean uploadPositionsNoMembers) {
        this.uploadPositionsNoMembers = uploadPositionsNoMembers;
    }

    public void setVvCDLP(boolean vvCDLP) {
        this.vvCDLP = vvCDLP;
    }

    public void setVvShowTip(boolean vvShowTip) {
        this.vvShowTip = vvShowTip;
    }

    public void setWxLimitChannel(String wxLimitChannel) {
        this.wxLimitChannel = wxLimitChannel;
    }

    /**
     * Accepts null, which getWxLimitOpen would then return in place of the default of true.
     */
    public void setWxLimitOpen(Boolean wxLimitOpen) {
        this.wxLimitOpen = wxLimitOpen;
    }

    public void setWxPayAppid(String wxPayAppid) {
        this.wxPayAppid = wxPayAppid;
    }

    public void setWxPayOpen(Boolean wxPayOpen) {
        this.wxPayOpen = wxPayOpen;
    }

    public void setXmCDLP(boolean xmCDLP) {
        this.xmCDLP = xmCDLP;
    }
}

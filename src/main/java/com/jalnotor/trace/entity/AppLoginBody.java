/*
 * Carries the phone number, verification code and device details sent for a login, all as plain
 * mutable strings.
 */
package com.jalnotor.trace.entity;

/**
 * 用户登录对象
 *
 */
public class AppLoginBody {
    private String phonenumber;

    private String code;

    private String channel;

    private String terminalInfos;

    private String versionApp;

    private String address;

    /**
     * The no-argument constructor leaves every field null, so a body built this way needs its
     * setters called before it is sent.
     */
    public AppLoginBody() {}

    public String getAddress() {
        return address;
    }

    public String getChannel() {
        return channel;
    }

    public String getCode() {
        return code;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getTerminalInfos() {
        return terminalInfos;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setTerminalInfos(String terminalInfos) {
        this.terminalInfos = terminalInfos;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    /**
     * Sets only the phone number and the code. Channel, terminal info, app version and address
     * stay null until their setters are called.
     */
    public AppLoginBody(String phonenumber, String code) {
        this.phonenumber = phonenumber;
        this.code = code;
    }
}

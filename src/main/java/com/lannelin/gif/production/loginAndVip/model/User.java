/*
 * Mutable account bean whose fields are almost all strings, including dates, VIP day count and
 * deadline, so nothing is parsed or validated here. The exceptions are the int isVip and the
 * boolean openVipFaild. ChangePasswordActivity gets a User back from the password-update call,
 * overwrites its password, and hands it to UserManager to save. It also reads the current user's
 * username to build that request.
 */
package com.lannelin.gif.production.loginAndVip.model;

public class User {


    private String appid;
    /**
     * Kept as raw text, as is updateDate, so ordering or comparing dates needs parsing by the
     * caller.
     */
    private String createDate;
    private String email;
    private String emailVerified;
    private String fromType;
    private String isOldUser;
    private String loginType;
    private String updateDate;
    private String username;
    /**
     * vipDay and vipDeadline are plain strings, so arithmetic on days or deadlines needs
     * conversion outside this class.
     */
    private String vipDay;
    private String vipDeadline;
    private String mobilePhoneNumberVerified;
    private String state;
    private String vipType;
    /**
     * An int rather than a boolean, defaulting to 0 until set.
     */
    private int isVip;
    private String orderNo;
    private String remark;
    private String mobilePhoneNumber;
    private String nickName;
    /**
     * After a successful change in ChangePasswordActivity, this holds the PasswordEncoder output
     * for the new password rather than what the user typed.
     */
    private String password;
    /**
     * Defaults to false and changes only through setOpenVipFaild.
     */
    private boolean openVipFaild;

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }

    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    /**
     * ChangePasswordActivity sends this value as the username form field, so it must be set on the
     * current user before a password change.
     */
    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getVipDay() {
        return vipDay;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

}

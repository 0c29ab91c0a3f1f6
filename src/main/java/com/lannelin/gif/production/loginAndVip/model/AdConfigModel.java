/*
 * Mutable bean for an ad-configuration response, holding integer closeAd, vacation and code
 * values, a message and a string-to-string map. Each field is read and written through plain
 * getters and setters with no checks.
 */
package com.lannelin.gif.production.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {

    private int closeAd;

    private String msg;

    private int vacation;

    private int code;

    private Map<String, String> obj;

    /**
     * Reference values for code. Nothing in this class compares code against them, so any checking
     * against 200, 0 or 1 happens in callers.
     */
    public static final int ERRORCODE = 0;

    public static final int SUCCESSCODE = 200;

    public static final int USEREXISTCODE = 1;

    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getVacation() {
        return vacation;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }
}

/*
 * Read-only holder with no setters, so its values come from whatever builds it; unset fields stay
 * 0 or null.
 */
package com.lannelin.gif.production.loginAndVip.model;

/**
 * Answer of the account calls (login, register, password change, VIP update): a code, a message
 * and, on code 200, the account as the server stores it.
 */
public class ApiModel {

    private int code;

    private String msg;

    /**
     * Stays null when the server sends no account, e.g. on a failed call.
     */
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}

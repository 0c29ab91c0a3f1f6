/*
 * Public-field response holder with a numeric code, a message and a nested Obj whose single
 * privContent string carries the content.
 */
package com.lannelin.gif.production.loginAndVip.model;

public class PolicyModel {

    public int code;
    public String msg;
    public Obj obj;
    public static final int ERRORCODE = 0;
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;

    public static class Obj {
        public String privContent;
    }

}

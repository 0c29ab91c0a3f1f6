/*
 * Read-only holder with no setters; msg has no getter, so callers see only code and the list.
 */
package com.lannelin.gif.production.loginAndVip.model;

import java.util.List;

/**
 * Answer of the VIP product list (and of the feedback call, which sends no list): a code, a
 * message and the products.
 */
public class VipConfigModel {

    private int code;

    private String msg;

    /**
     * Stays null when the server sends no list, e.g. on the feedback call.
     */
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}

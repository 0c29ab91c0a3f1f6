/*
 * One switch maps three fixed names to codes; everything else passes through.
 */
package com.lannelin.gif.production.util;

/**
 * Maps a VIP product name to the code the server stores: 月度会员 1, 年度会员 2, 永久会员 3.
 * Other text is returned unchanged.
 */
public class VipTypeEncoder {

    public static String encode(String productName) {
        // A null name throws NullPointerException, since a switch on a String calls hashCode.
        switch (productName) {
            case "月度会员":
                return "1";
            case "年度会员":
                return "2";
            case "永久会员":
                return "3";
            default:
                return productName;
        }
    }
}

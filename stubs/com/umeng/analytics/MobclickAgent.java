/**
 * Stand-in for Umeng's MobclickAgent (not served): sends no analytics. setPageCollectionMode only
 * keeps its argument, which a test may read.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public static PageMode pageMode;

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}

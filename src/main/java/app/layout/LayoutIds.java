package app.layout;

/**
 * 属性资源ID常量类
 */
public final class LayoutIds {

    // 属性资源 ID
    public static final int primaryLayout = 0x7f03003b;

    // 属性资源 ID
    public static final int secondaryLayout = 0x7f03028f;

}

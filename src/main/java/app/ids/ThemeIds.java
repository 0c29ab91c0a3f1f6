package app.ids;

/**
 * 资源ID常量类
 */
public final class ThemeIds {

    // 资源 ID
    public static final int themeRes = 0x7f100341;

}

/*
 * Maps each selectable filter type to a fixed display name and a thumbnail resource. Any type
 * without its own case, such as NONE or the adjust types, gets the default entries.
 */
package com.zero.magicshow.core.filter.utils;

import com.zero.magicshow.R;

/**
 * Stand-in for MagicShow's filter type helper (not served): the display name and the thumbnail
 * of a selectable filter type.
 */
public final class FilterTypeHelper {

    private FilterTypeHelper() {
    }

    public static String filterTypeToName(MagicFilterType type) {
        switch (type) {
            case GRAYSCALE:
                return "黑白";
            case SEPIA:
                return "怀旧";
            case WARM:
                return "暖色";
            case COOL:
                return "冷色";
            case INVERT:
                return "反色";
            case VINTAGE:
                return "复古";
            default:
                return "原图";
        }
    }

    public static int filterTypeToThumb(MagicFilterType type) {
        switch (type) {
            case GRAYSCALE:
                return R.mipmap.magic_filter_grayscale;
            case SEPIA:
                return R.mipmap.magic_filter_sepia;
            case WARM:
                return R.mipmap.magic_filter_warm;
            case COOL:
                return R.mipmap.magic_filter_cool;
            case INVERT:
                return R.mipmap.magic_filter_invert;
            case VINTAGE:
                return R.mipmap.magic_filter_vintage;
            default:
                return R.mipmap.magic_filter_none;
        }
    }
}

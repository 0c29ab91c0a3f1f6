package com.zero.magicshow.core.filter.utils;

/**
 * Stand-in for MagicShow's filter list (not served): the filter types a user can pick, "none"
 * first.
 */
public final class MagicFilterTypes {

    public static final MagicFilterType[] SELECTABLE = {MagicFilterType.NONE, MagicFilterType.GRAYSCALE,
            MagicFilterType.SEPIA, MagicFilterType.WARM, MagicFilterType.COOL, MagicFilterType.INVERT, MagicFilterType.VINTAGE};

    private MagicFilterTypes() {
    }
}

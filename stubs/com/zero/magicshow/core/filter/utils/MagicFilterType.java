package com.zero.magicshow.core.filter.utils;

/**
 * Stand-in for MagicShow's filter type enum (not served): the selectable colour filters and the
 * image-adjust filter with its parameters. MagicImageView turns each into a ColorMatrix.
 */
public enum MagicFilterType {
    NONE,
    GRAYSCALE,
    SEPIA,
    WARM,
    COOL,
    INVERT,
    VINTAGE,
    IMAGE_ADJUST,
    BRIGHTNESS,
    CONTRAST,
    EXPOSURE,
    HUE,
    SATURATION,
    SHARPEN
}

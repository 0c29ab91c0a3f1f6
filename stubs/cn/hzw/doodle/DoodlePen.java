/*
 * The library also has text, bitmap and copy pens.
 */
package cn.hzw.doodle;

/**
 * Stand-in for the Doodle library's DoodlePen (not served): the brush paints its colour, the
 * eraser restores the source pixels, the mosaic pen paints its (mosaic) colour.
 */
public enum DoodlePen {
    BRUSH,
    ERASER,
    MOSAIC
}

/*
 * The library also has line, arrow, circle and rectangle shapes.
 */
package cn.hzw.doodle;

/**
 * Stand-in for the Doodle library's DoodleShape (not served): strokes follow the finger.
 */
public enum DoodleShape {
    HAND_WRITE
}

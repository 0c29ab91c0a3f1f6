package cn.hzw.doodle.core;

import android.graphics.Bitmap;

/**
 * Stand-in for the Doodle library's IDoodle (not served): a doodle surface over a source bitmap.
 */
public interface IDoodle {

    /** The source bitmap being doodled on. */
    Bitmap getBitmap();
}

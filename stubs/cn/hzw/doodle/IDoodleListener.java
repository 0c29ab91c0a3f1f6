package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.core.IDoodle;

/**
 * Stand-in for the Doodle library's IDoodleListener (not served): told when the doodle view is
 * ready and when it has rendered its result.
 */
public interface IDoodleListener {

    void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);

    void onReady(IDoodle doodle);
}

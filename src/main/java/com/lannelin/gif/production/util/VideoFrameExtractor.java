package com.lannelin.gif.production.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import i.q;
import i.t.a;
import i.x.c.l_2;

public final class VideoFrameExtractor {
    public static final VideoFrameExtractor INSTANCE = new VideoFrameExtractor();

    private VideoFrameExtractor(){}

    private final void openRetriever(String videoPath, l_2<? super MediaMetadataRetriever, q> callback) {
        a.b(false, false, null, null, 0, new retrieverSetup(videoPath, callback), 31, null);
    }

    /**
     * frameCount must be positive, since zero makes the interval division in extractor throw.
     * infoCallback gets the duration in milliseconds; coverCallback gets every decoded frame, the
     * first one included.
     */
    public final void getVideoFrames(String videoPath, int frameCount, l_2<? super Bitmap, q> coverCallback, l_2<? super Long, q> infoCallback) {
        i.x.d.j_2.e(videoPath, "videoPath");
        i.x.d.j_2.e(coverCallback, "coverCallback");
        i.x.d.j_2.e(infoCallback, "infoCallback");
        this.openRetriever(videoPath, new extractor(infoCallback, frameCount, coverCallback));
    }
}

package com.lannelin.gif.production.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function1;

public final class VideoFrameExtractor {
    public static final VideoFrameExtractor INSTANCE = new VideoFrameExtractor();

    private VideoFrameExtractor(){}

    private final void openRetriever(String videoPath, Function1<? super MediaMetadataRetriever, Unit> callback) {
        ThreadsKt.thread(true, false, null, null, -1, new RetrieverOpener(videoPath, callback));
    }

    /**
     * frameCount must be positive, since zero makes the interval division in VideoFrameSampler
     * throw.
     * infoCallback gets the duration in milliseconds; coverCallback gets every decoded frame, the
     * first one included.
     */
    public final void getVideoFrames(String videoPath, int frameCount, Function1<? super Bitmap, Unit> coverCallback, Function1<? super Long, Unit> infoCallback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(coverCallback, "coverCallback");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(infoCallback, "infoCallback");
        this.openRetriever(videoPath, new VideoFrameSampler(infoCallback, frameCount, coverCallback));
    }
}

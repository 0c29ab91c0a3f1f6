/*
 * Takes an opened MediaMetadataRetriever, reports the video's duration, then feeds up to
 * frameCount evenly spaced frames to a second callback, earliest first. As a one-argument Kotlin
 * function object taking the retriever, it fits the callback RetrieverOpener invokes, and it
 * releases the retriever when done.
 */
package com.lannelin.gif.production.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class VideoFrameSampler extends kotlin.jvm.internal.Lambda<Unit> implements Function1<MediaMetadataRetriever, Unit> {
    final Function1 infoCallback;
    final int frameCount;
    final Function1 coverCallback;

    VideoFrameSampler(Function1 infoCallback, int frameCount, Function1 coverCallback) {
        super(1);
        this.infoCallback = infoCallback;
        this.frameCount = frameCount;
        this.coverCallback = coverCallback;
    }

    public final void extract(MediaMetadataRetriever retriever) {
        try {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(retriever, "retriever");
            // The duration is in milliseconds; when it is missing nothing is reported. The retriever
            // is released in every case.
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationStr != null) {
                long duration = Long.parseLong(durationStr);
                // The duration reaches infoCallback before any bitmap reaches coverCallback.
                this.infoCallback.invoke(duration);
                // Integer division; e.g. 10,000 ms with frameCount 8 gives 1,250 ms between
                // samples.
                long sampleInterval = duration / this.frameCount;
                // Taken at 1 microsecond: the sync frame at or before that time.
                Bitmap firstFrame = retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                // A frame the retriever cannot decode comes back null and is skipped, so fewer
                // than frameCount bitmaps may arrive.
                if (firstFrame != null) {
                    this.coverCallback.invoke(firstFrame);
                }

                // At most frameCount frames including the first one, and none at or after the end;
                // e.g. 10,000 ms and 8 samples at 1,250 to 8,750 ms.
                for(int i = 1; i * sampleInterval < duration && i < this.frameCount; ++i) {
                    // getFrameAtTime expects microseconds, hence the factor of 1000.
                    long us = i * sampleInterval * 1000;
                    Bitmap bitmap = retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                    if (bitmap != null) {
                        this.coverCallback.invoke(bitmap);
                    }
                }
            }

        } catch (Throwable thrown) {
            // Any failure, including NumberFormatException from a non-numeric duration, reaches
            // the caller unchanged.
            throw rethrow(thrown);
        } finally {
            try {
                // Runs whether or not sampling fails, which meets the duty of releasing that
                // RetrieverOpener leaves to its callback.
                retriever.release();
            } catch (java.io.IOException thrown) {
                throw rethrow(thrown);
            }
        }
    }

    @Override
    public Unit invoke(MediaMetadataRetriever retriever) {
        this.extract(retriever);
        return Unit.INSTANCE;
    }

    // 原样抛出异常，调用处无需声明受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged, checked or not; T
        // is inferred as RuntimeException at each call, and the declared return type only lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }
}

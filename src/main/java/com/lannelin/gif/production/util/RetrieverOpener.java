/*
 * Opens a MediaMetadataRetriever on a video path, local or remote, and passes the ready retriever
 * to a callback. As a zero-argument Kotlin function object, it runs the whole step each time it is
 * invoked. From the hand-over on, the callback owns the retriever.
 */
package com.lannelin.gif.production.util;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.lannelin.gif.production.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

final class RetrieverOpener extends kotlin.jvm.internal.Lambda<Unit> implements Function0<Unit> {
    final String videoPath;
    final Function1 callback;

    RetrieverOpener(String videoPath, Function1 callback) {
        super(0);
        this.videoPath = videoPath;
        this.callback = callback;
    }

    public final void prepare() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Paths matching the http: or https: checks go to the URL overload with an empty header
        // map; all others are parsed as a Uri and resolved through the application context.
        // A source that cannot be opened releases the retriever, and nothing is reported.
        try {
            // The checks are case-sensitive, so a path starting with HTTP: is parsed as a Uri
            // instead.
            if (!kotlin.text.StringsKt.startsWith(this.videoPath, "http:", false) && !kotlin.text.StringsKt.startsWith(this.videoPath, "https:", false)) {
                retriever.setDataSource(App.getContext(), Uri.parse(this.videoPath));
            } else {
                retriever.setDataSource(this.videoPath, new HashMap());
            }
        } catch (RuntimeException e) {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
            return;
        }

        // The callback gets the retriever only after its data source is set, and it must release
        // the retriever itself.
        this.callback.invoke(retriever);
    }

    @Override
    public Unit invoke() {
        // Returning Unit.INSTANCE lets Kotlin callers use this object as a () -> Unit.
        this.prepare();
        return Unit.INSTANCE;
    }
}

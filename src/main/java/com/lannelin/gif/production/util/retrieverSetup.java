package com.lannelin.gif.production.util;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.lannelin.gif.production.App;

import i.q;
import i.x.c.a;
import i.x.c.l_2;

import java.util.HashMap;

final class retrieverSetup extends i.x.d.k_2 implements a<q> {
    final String videoPath;
    final l_2 callback;

    retrieverSetup(String videoPath, l_2 callback) {
        super(0);
        this.videoPath = videoPath;
        this.callback = callback;
    }

    public final void prepare() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Paths matching the http: or https: checks go to the URL overload with an empty header
        // map; all others are parsed as a Uri and resolved through the application context.
        if (!i.d0.g_2.y(this.videoPath, "http:", false, 2, (Object)null) && !i.d0.g_2.y(this.videoPath, "https:", false, 2, (Object)null)) {
            retriever.setDataSource(App.getContext(), Uri.parse(this.videoPath));
        } else {
            retriever.setDataSource(this.videoPath, new HashMap());
        }

        // The callback gets the retriever only after its data source is set, and it must release
        // the retriever itself.
        this.callback.invoke(retriever);
    }

    @Override
    public q invoke() {
        this.prepare();
        return q.a;
    }
}

package com.lannelin.gif.production;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import l.f.i.r;
import okhttp3.OkHttpClient;
import okio.Buffer;

/** What the app sends and when: its requests as "path body" lines, failed attempts included. */
public final class Requests {
    private Requests() {
    }

    /** Sends the app's requests through a client that lists them; call after the app has started. */
    public static List<String> record() {
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        r.o(new OkHttpClient.Builder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            sent.add(chain.request().url().encodedPath() + " " + body.readUtf8());
            return chain.proceed(chain.request());
        }).build());
        return sent;
    }

    /** Like Await.until, but lets the main looper's clock run on, for delayed steps. */
    public static void untilWithClock(BooleanSupplier condition) {
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}

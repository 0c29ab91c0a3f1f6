/*
 * Helpers for the editor screen tests that write a generated PNG into the cache, start an editor
 * and poll until it has loaded, send touch sequences to views, and confirm an edit and decode the
 * JPEG path it returns. The tests pair vip(true) before opening with vip(false) afterwards.
 */
package com.lannelin.gif.production.activity.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ads.AdSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

/** Shared steps of the editor tests: a test image, the screen's own launch, touches and the saved result. */
final class Editors {
    private Editors() {
    }

    /** VIP mode passes the interval-ad gate at once; switching it back off after a test also drops Glide's singleton. */
    static void vip(boolean on) {
        AdSettings.vipMode = on;
        if (!on) {
            Glide.tearDown();
        }
    }

    /** A PNG of w x h whose pixel (x, y) is paint.color(x, y). */
    static String image(int w, int h, Paint paint) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, paint.color(x, y));
            }
        }
        // Each call makes a new temp file in the cache folder; PNG is lossless, so the quality
        // argument has no effect and the pixels read back exactly.
        File f = File.createTempFile("src", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Called once per pixel, so a test can draw a flat colour or stripes.
     */
    interface Paint {
        int color(int x, int y);
    }

    /** Starts the screen with the intent the app builds and waits until it has loaded the image. */
    static <T extends Activity> T open(Class<T> type, Intent intent, Predicate<T> loaded) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Await.until(() -> loaded.test(activity));
        return activity;
    }

    /**
     * The top bar's right image is the confirm button in every editor tested here.
     */
    static void confirm(Activity activity) {
        activity.findViewById(R.id.top_bar_right_image).performClick();
    }

    /** Confirms, waits for the screen to close and returns the JPEG it handed back (the file is removed). */
    static Bitmap confirmAndRead(Activity activity) {
        confirm(activity);
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("Path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(path, options);
        // outMimeType is filled in during decoding, so this checks that the editor wrote a JPEG.
        assertEquals("image/jpeg", options.outMimeType);
        new File(path).delete();
        return saved;
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // With xy = {0, y, w/2, y, w, y}, i=0 sends DOWN at (0, y) and i=2 and i=4 send MOVE to
        // (w/2, y) and (w, y). Then i=6 sends UP, reusing the last pair since min(6, 4) = 4, and
        // each event's time is t plus i. Two values give only a DOWN and an UP at one point.
        for (int i = 0; i <= xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, xy.length - 2);
            MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[at], xy[at + 1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs the work the events posted on the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a seek bar's thumb to the given fraction of its width. */
    static void slide(View seekBar, float fraction) {
        // A single point at the bar's vertical middle gives a down and an up there, which places
        // the thumb.
        float x = seekBar.getWidth() * fraction;
        touch(seekBar, x, seekBar.getHeight() / 2f);
    }

    /**
     * Mean of the red, green and blue bytes, ignoring alpha: rgb(100, 100, 100) gives 100, black
     * gives 0 and white gives 255.
     */
    static int gray(int color) {
        return ((color >> 16 & 0xff) + (color >> 8 & 0xff) + (color & 0xff)) / 3;
    }
}

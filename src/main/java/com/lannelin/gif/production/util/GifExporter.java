/*
 * export reverses a copy of the frame list when asked. It decodes each frame at a reduced size,
 * composes it onto a fresh copy of the preview bitmap through MaskShapeView.drawFrame and feeds it
 * to Glide's AnimatedGifEncoder. One flag, written, tracks success through start, every frame and
 * finish, and decides whether the file is kept.
 */
package com.lannelin.gif.production.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.lannelin.gif.production.App;
import com.lannelin.gif.production.entity.GifPicModel;
import com.lannelin.gif.production.view.MaskShapeView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes the edited frames as an endlessly looping GIF. Run it off the main thread.
 */
public final class GifExporter {

    private GifExporter() {
    }

    /**
     * Each frame is the captured preview container (background and ratio) with the frame drawn
     * over it as MaskShapeView draws it. Returns the GIF's absolute path, or null when there are
     * no frames, a frame does not decode or writing fails; a failed file is deleted.
     *
     * @param flipped - MaskShapeView.isFlipped(), whether the frames are mirrored
     * @param delayMs - the delay of every frame, stored in the GIF in 1/100 s
     * @param reverse - true writes the frames from last to first
     */
    public static String export(Bitmap partialBitmap, int degrees, boolean flipped, Bitmap maskBitmap,
                                int delayMs, boolean reverse, List<GifPicModel> frames) {
        if (partialBitmap == null || frames == null || frames.isEmpty()) {
            return null;
        }
        // A copy, so reversing leaves the caller's list unchanged.
        List<GifPicModel> ordered = new ArrayList<>(frames);
        if (reverse) {
            Collections.reverse(ordered);
        }
        // Every GIF frame has the preview bitmap's size.
        int width = partialBitmap.getWidth();
        int height = partialBitmap.getHeight();
        File file = new File(App.getContext().getImgPath(), FileUtils.createTimeFileName() + ".gif");
        boolean written = false;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            // 0 repeats forever.
            encoder.setRepeat(0);
            // E.g. 100 ms is stored as 10.
            encoder.setDelay(delayMs);
            // start returns false when it cannot write the header; no frame is then added, and the
            // file is deleted.
            written = encoder.start(out);
            for (int i = 0; written && i < ordered.size(); i++) {
                // Decoded no smaller than the longer output side, so a frame is downscaled only
                // when it is larger.
                Bitmap frame = decode(ordered.get(i).getPath(), Math.max(width, height));
                // One undecodable frame fails the whole export.
                if (frame == null) {
                    written = false;
                    break;
                }
                // A fresh mutable copy for each frame, so drawing does not pile up across frames.
                Bitmap composed = partialBitmap.copy(Bitmap.Config.ARGB_8888, true);
                MaskShapeView.drawFrame(new Canvas(composed), new BitmapDrawable(null, frame),
                        width, height, degrees, flipped, maskBitmap);
                written = encoder.addFrame(composed);
                // Recycled right after encoding, so at most one decoded frame and one composition
                // are held at a time.
                frame.recycle();
                composed.recycle();
            }
            // finish writes the trailer only when every frame was added.
            written = written && encoder.finish();
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        }
        // The partly written file is removed on any failure.
        if (!written) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Halves the decoded size while the longer side stays at least maxSide, so a huge photo is not
     * decoded in full. Null when the file is not an image.
     */
    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that is not an image leaves the size negative.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles while the halved long side still reaches maxSide. E.g. 4000 px with maxSide 1000
        // gives a sample size of 4 and a 1000 px decode; 1500 px gives 1.
        while (longSide / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}

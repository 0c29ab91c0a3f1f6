/*
 * Holds one freehand stroke as a path and a round-capped stroke paint of the given width. An
 * eraser pen ignores the colour and paints the source bitmap through a shader. getMosaicColor
 * replaces each level-by-level block, clipped at the edges, with its average colour.
 */
package cn.hzw.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import cn.hzw.doodle.core.IDoodle;

/**
 * Stand-in for the Doodle library's DoodlePath (not served): one freehand stroke in bitmap
 * coordinates with its pen, colour and size; also builds the mosaic colour.
 */
public class DoodlePath {

    final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DoodlePath(DoodlePen pen, DoodleColor color, float size, Bitmap source) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        (pen == DoodlePen.ERASER ? new DoodleColor(source) : color).config(paint);
    }

    void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /** A colour that paints the doodle's bitmap as blocks of level x level pixels, each its average. */
    public static DoodleColor getMosaicColor(IDoodle doodle, int level) {
        Bitmap source = doodle.getBitmap();
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int top = 0; top < h; top += level) {
            for (int left = 0; left < w; left += level) {
                int right = Math.min(left + level, w);
                int bottom = Math.min(top + level, h);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int p = pixels[y * w + x];
                        a += p >>> 24;
                        r += p >> 16 & 0xff;
                        g += p >> 8 & 0xff;
                        b += p & 0xff;
                    }
                }
                int n = (right - left) * (bottom - top);
                int average = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * w + x] = average;
                    }
                }
            }
        }
        return new DoodleColor(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
    }
}

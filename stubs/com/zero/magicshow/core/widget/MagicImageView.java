/*
 * Setting the bitmap, the filter or an adjust value re-renders and shows the result at once, but
 * only after a bitmap has been set. filtered draws the source into a new ARGB bitmap through one
 * colour matrix. In IMAGE_ADJUST mode that matrix chains, in order, contrast about mid grey,
 * brightness, exposure gain 2^stops, hue rotation and saturation, and a non-zero sharpen value
 * then convolves the bitmap. Other filters ignore the adjust values. applyFilter refreshes the
 * bitmap that getBitmap returns without showing it, and getBitmap gives null until a bitmap is
 * set.
 */
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

/**
 * Stand-in for MagicShow's MagicImageView (not served): the real view renders GPU filters on a GL
 * surface. This ImageView applies the selected filter, or the image-adjust parameters, to the
 * source bitmap with a ColorMatrix (sharpen with a 3x3 convolution) and shows the result.
 */
public class MagicImageView extends ImageView {

    private Bitmap source;
    private Bitmap result;
    private MagicFilterType filter = MagicFilterType.NONE;
    private float brightness;
    private float contrast = 1f;
    private float exposure;
    private float hue;
    private float saturation = 1f;
    private float sharpen;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept for the callers: an ImageView has no surface to order. */
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        render();
    }

    public void setFilter(MagicFilterType type) {
        filter = type;
        render();
    }

    /**
     * Sets one adjust parameter: brightness -0.5..0.5, contrast 0..4, exposure -2..2 stops, hue
     * 0..360 degrees, saturation 0..2, sharpen -4..4.
     */
    public void setAdjustValue(float value, MagicFilterType mode) {
        switch (mode) {
            case BRIGHTNESS:
                brightness = value;
                break;
            case CONTRAST:
                contrast = value;
                break;
            case EXPOSURE:
                exposure = value;
                break;
            case HUE:
                hue = value;
                break;
            case SATURATION:
                saturation = value;
                break;
            case SHARPEN:
                sharpen = value;
                break;
            default:
                return;
        }
        render();
    }

    /** Renders the current filter into the result bitmap. */
    public void applyFilter() {
        if (source != null) {
            result = filtered();
        }
    }

    public Bitmap getBitmap() {
        return result;
    }

    private void render() {
        if (source != null) {
            result = filtered();
            super.setImageBitmap(result);
        }
    }

    private Bitmap filtered() {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        boolean adjust = filter == MagicFilterType.IMAGE_ADJUST;
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(adjust ? adjustMatrix() : filterMatrix(filter)));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        if (adjust && sharpen != 0) {
            sharpen(out, sharpen);
        }
        return out;
    }

    private ColorMatrix adjustMatrix() {
        // Contrast around mid grey: (c - 0.5) * k + 0.5
        float offset = (1 - contrast) * 127.5f;
        ColorMatrix m = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
        float add = brightness * 255;
        m.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, add,
                0, 1, 0, 0, add,
                0, 0, 1, 0, add,
                0, 0, 0, 1, 0}));
        ColorMatrix step = new ColorMatrix();
        float gain = (float) Math.pow(2, exposure);
        step.setScale(gain, gain, gain, 1);
        m.postConcat(step);
        m.postConcat(hueMatrix(hue));
        step = new ColorMatrix();
        step.setSaturation(saturation);
        m.postConcat(step);
        return m;
    }

    /** Rotates hues by the given degrees, keeping luminance. */
    private static ColorMatrix hueMatrix(float degrees) {
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float r = 0.213f;
        float g = 0.715f;
        float bl = 0.072f;
        return new ColorMatrix(new float[]{
                r + cos * (1 - r) - sin * r, g - cos * g - sin * g, bl - cos * bl + sin * (1 - bl), 0, 0,
                r - cos * r + sin * 0.143f, g + cos * (1 - g) + sin * 0.140f, bl - cos * bl - sin * 0.283f, 0, 0,
                r - cos * r - sin * (1 - r), g - cos * g + sin * g, bl + cos * (1 - bl) + sin * bl, 0, 0,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix filterMatrix(MagicFilterType type) {
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case GRAYSCALE:
                m.setSaturation(0);
                break;
            case SEPIA:
                m.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case WARM:
                m.setScale(1.15f, 1.05f, 0.85f, 1);
                break;
            case COOL:
                m.setScale(0.85f, 1f, 1.15f, 1);
                break;
            case INVERT:
                m.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case VINTAGE:
                m.set(new float[]{
                        0.6f, 0.3f, 0.1f, 0, 20,
                        0.2f, 0.7f, 0.1f, 0, 10,
                        0.2f, 0.1f, 0.5f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            default:
                break;
        }
        return m;
    }

    /** Cross-shaped 3x3 kernel: centre 1 + 4s, the four neighbours -s; negative s blurs. */
    private static void sharpen(Bitmap bitmap, float s) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            int up = Math.max(y - 1, 0) * w;
            int down = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int left = in[y * w + Math.max(x - 1, 0)];
                int right = in[y * w + Math.min(x + 1, w - 1)];
                int top = in[up + x];
                int bottom = in[down + x];
                int pixel = c & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    float v = (1 + 4 * s) * (c >> shift & 0xff) - s * ((left >> shift & 0xff)
                            + (right >> shift & 0xff) + (top >> shift & 0xff) + (bottom >> shift & 0xff));
                    pixel |= Math.max(0, Math.min(255, Math.round(v))) << shift;
                }
                out[y * w + x] = pixel;
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
    }
}

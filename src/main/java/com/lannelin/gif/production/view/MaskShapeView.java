/*
 * Keeps rotation, mirror flag and mask as view state, changes them through mutators that each call
 * invalidate, and renders through the static drawFrame so the same three values reproduce the
 * preview anywhere.
 */
package com.lannelin.gif.production.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The editor's preview: shows the current frame fit-centred, rotated by degrees and mirrored, and
 * keeps only the pixels where the optional mask shape (stretched to the view) is opaque.
 */
public class MaskShapeView extends AppCompatImageView {

    /**
     * Always 0, 90, 180 or 270: it starts at 0 and every mutator keeps it a multiple of 90 below
     * 360.
     */
    private int degrees;
    private boolean flipped;
    private Bitmap maskBitmap;

    public MaskShapeView(Context context) {
        this(context, null);
    }

    public MaskShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 向左旋转90度
     */
    public void rotateLeft() {
        // Adding 270 is a turn of -90 that stays non-negative; e.g. 0 becomes 270.
        degrees = (degrees + 270) % 360;
        invalidate();
    }

    /**
     * 向右旋转90度
     */
    public void rotateRight() {
        degrees = (degrees + 90) % 360;
        invalidate();
    }

    /**
     * 水平翻转
     */
    public void flipHorizontal() {
        // The mirror is applied to the frame before the rotation, so mirroring what is shown also
        // negates the angle; e.g. at 90 degrees a flip leaves 270 and flipped.
        flipped = !flipped;
        degrees = (360 - degrees) % 360;
        invalidate();
    }

    /**
     * Whether the frame is mirrored, the one part of the shape state that getDegrees and
     * getMaskBitmap do not give the exporter.
     */
    public boolean isFlipped() {
        return flipped;
    }

    public int getDegrees() {
        return degrees;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    /**
     * A null mask shows the whole frame again.
     */
    public void setMaskShape(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the ImageView scale type and image matrix have no effect
        // on the frame.
        drawFrame(canvas, getDrawable(), getWidth(), getHeight(), degrees, flipped, maskBitmap);
    }

    /**
     * Draws the frame into a width x height area the way the preview shows it. GifExporter uses
     * the same drawing, so the exported frames match the preview.
     */
    public static void drawFrame(Canvas canvas, Drawable frame, int width, int height,
                                 int degrees, boolean flipped, Bitmap mask) {
        if (frame == null || frame.getIntrinsicWidth() <= 0 || frame.getIntrinsicHeight() <= 0
                || width <= 0 || height <= 0) {
            return;
        }
        int frameW = frame.getIntrinsicWidth();
        int frameH = frame.getIntrinsicHeight();
        // A quarter turn swaps the sides that have to fit.
        boolean quarter = degrees % 180 != 0;
        // E.g. a 400x200 frame at 90 degrees in a 300x300 view: 300/200 is 1.5 and 300/400 is
        // 0.75, so it is drawn at 0.75, 150 wide and 300 tall.
        float scale = Math.min(width / (float) (quarter ? frameH : frameW),
                height / (float) (quarter ? frameW : frameH));
        // An offscreen layer is needed only with a mask, so that DST_IN trims this frame alone and
        // not what is already on the canvas beneath it.
        int layer = mask == null ? canvas.save() : canvas.saveLayer(0, 0, width, height, null);
        // The inner save undoes the frame transforms before the mask is drawn in plain view
        // coordinates.
        canvas.save();
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(degrees);
        canvas.scale(flipped ? -scale : scale, scale);
        // Read upwards, these move the frame's centre to the origin, scale and mirror it, rotate
        // it, then move it to the view's centre.
        canvas.translate(-frameW / 2f, -frameH / 2f);
        frame.setBounds(0, 0, frameW, frameH);
        frame.draw(canvas);
        canvas.restore();
        if (mask != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // DST_IN scales each frame pixel's alpha by the mask's alpha at that point.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, null, new RectF(0, 0, width, height), paint);
        }
        canvas.restoreToCount(layer);
    }
}

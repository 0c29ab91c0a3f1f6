/*
 * A horizontal progress bar that fills a rectangle from the left edge in proportion to a 0–100
 * progress value, using the size recorded in onSizeChanged and a paint whose colour callers can
 * change.
 */
package com.lannelin.gif.production.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.RED);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The fill width is width × progress / 100 in float, so a 400-pixel view at progress 25
        // fills up to x = 100.
        canvas.drawRect(0, 0, mWidth * this.progress / 100.0F, mHeight, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.mWidth = w;
        this.mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setColor(int color) {
        // No redraw is requested here, so the new colour appears on the next draw, such as the one
        // setProgress triggers.
        mPaint.setColor(color);
    }


    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw, so the new fill width appears on the next frame.
        invalidate();
    }


}

package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicShow's StickerView (not served): holds stickers and draws them over its
 * children. Unless locked, a touch checks the topmost sticker under it (reported to the listener)
 * and a drag moves it. {@link #createBitmap()} renders the stickers into a transparent overlay.
 */
public class StickerView extends FrameLayout {

    public interface OnCheckStickerListener {
        void onCheckSticker(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker currentSticker;
    private OnCheckStickerListener listener;
    private boolean locked;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** True when there is no sticker. */
    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    /** The stickers alone on a transparent bitmap of this view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    void addSticker(Sticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            currentSticker.drawBorder(canvas, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentSticker = null;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        currentSticker = stickers.get(i);
                        break;
                    }
                }
                if (currentSticker != null && listener != null) {
                    listener.onCheckSticker(currentSticker);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker != null) {
                    currentSticker.matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}

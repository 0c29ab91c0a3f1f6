package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Stand-in for MagicShow's sticker helper (not served): adds a drawable or a text sticker to a
 * sticker view, centred and shrunk to at most half the view.
 */
public final class StickerUtils {

    private StickerUtils() {
    }

    public static void addSticker(StickerView view, int drawableRes) {
        add(view, new DrawableSticker(view.getContext().getDrawable(drawableRes)));
    }

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, view.getResources().getDisplayMetrics());
        TextSticker sticker = new TextSticker(text, textSize);
        sticker.setTextColor(color);
        sticker.setTypeface(typeface);
        sticker.setAlpha(alpha);
        sticker.applyStyle();
        add(view, sticker);
    }

    private static void add(StickerView view, Sticker sticker) {
        float half = Math.min(view.getWidth(), view.getHeight()) / 2f;
        float scale = Math.min(1f, half / Math.max(sticker.getWidth(), sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((view.getWidth() - sticker.getWidth() * scale) / 2,
                (view.getHeight() - sticker.getHeight() * scale) / 2);
        view.addSticker(sticker);
    }

    private static final class DrawableSticker extends Sticker {

        private final Drawable drawable;

        DrawableSticker(Drawable drawable) {
            this.drawable = drawable;
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }

        @Override
        int getWidth() {
            return drawable.getIntrinsicWidth();
        }

        @Override
        int getHeight() {
            return drawable.getIntrinsicHeight();
        }

        @Override
        void drawContent(Canvas canvas) {
            drawable.draw(canvas);
        }
    }
}

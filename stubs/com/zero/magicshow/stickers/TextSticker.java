package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Stand-in for MagicShow's text sticker (not served): text in a colour, typeface and alpha, sized
 * to its lines. Setters take effect on {@link #applyStyle()}.
 */
public class TextSticker extends Sticker {

    private final String text;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private int alpha = 255;
    private Typeface typeface = Typeface.DEFAULT;
    private StaticLayout layout;

    TextSticker(String text, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
        applyStyle();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTextColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** Applies colour, typeface and alpha and lays the text out again. */
    public void applyStyle() {
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setAlpha(alpha);
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).build();
    }

    @Override
    int getWidth() {
        return layout.getWidth();
    }

    @Override
    int getHeight() {
        return layout.getHeight();
    }

    @Override
    void drawContent(Canvas canvas) {
        layout.draw(canvas);
    }
}

package com.zero.magicshow.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for MagicShow's TwoLineSeekBar (not served): a SeekBar over a float range with a step.
 * User drags and setValue report the value through {@link a#b}; the end of a drag through
 * {@link a#a}. Setting the range or resetting reports nothing.
 */
public class TwoLineSeekBar extends SeekBar {

    public interface a {
        /** The drag ended at this value. */
        void a(float value, float step);

        /** The value changed. */
        void b(float value, float step);
    }

    private float min;
    private float step = 1f;
    private float defaultValue;
    private a listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.b(getValue(), step);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.a(getValue(), step);
                }
            }
        });
    }

    public void setOnSeekChangeListener(a listener) {
        this.listener = listener;
    }

    public float getValue() {
        return min + getProgress() * step;
    }

    public void setValue(float value) {
        setProgress(Math.round((value - min) / step));
        if (listener != null) {
            listener.b(getValue(), step);
        }
    }

    /** Puts the bar back to its default value. */
    public void w() {
        setProgress(Math.round((defaultValue - min) / step));
    }

    /** Sets the range, the default value (shown at once) and the step. */
    public void x(int min, int max, int defaultValue, float step) {
        this.min = min;
        this.step = step;
        this.defaultValue = defaultValue;
        setMax(Math.round((max - min) / step));
        w();
    }
}

package com.zero.magicshow.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for MagicShow's TwoLineSeekBar (not served): a SeekBar over a float range with a step.
 * User drags and setValue report the value through {@link OnSeekChangeListener#onSeekChanged};
 * the end of a drag through {@link OnSeekChangeListener#onSeekStopped}. Setting the range or resetting reports nothing.
 */
public class TwoLineSeekBar extends SeekBar {

    public interface OnSeekChangeListener {
        /** The drag ended at this value. */
        void onSeekStopped(float value, float step);

        /** The value changed. */
        void onSeekChanged(float value, float step);
    }

    private float min;
    private float step = 1f;
    private float defaultValue;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onSeekChanged(getValue(), step);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekStopped(getValue(), step);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public float getValue() {
        return min + getProgress() * step;
    }

    public void setValue(float value) {
        setProgress(Math.round((value - min) / step));
        if (listener != null) {
            listener.onSeekChanged(getValue(), step);
        }
    }

    /** Puts the bar back to its default value. */
    public void reset() {
        setProgress(Math.round((defaultValue - min) / step));
    }

    /** Sets the range, the default value (shown at once) and the step. */
    public void setSeekLength(int min, int max, int defaultValue, float step) {
        this.min = min;
        this.step = step;
        this.defaultValue = defaultValue;
        setMax(Math.round((max - min) / step));
        reset();
    }
}

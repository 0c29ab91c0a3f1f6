/*
 * Passes each touch event to one GestureDetector built with the given listener, which receives the
 * recognised gestures; the return value tells whether the detector consumed the event.
 */
package app.layout.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds touch events to a GestureDetector.
 */
public final class GestureDetectorWrapper {
    private final GestureDetector detector;

    public GestureDetectorWrapper(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}

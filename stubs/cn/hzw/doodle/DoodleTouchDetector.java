package cn.hzw.doodle;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Stand-in for the Doodle library's DoodleTouchDetector (not served): turns the first pointer's
 * touch events into stroke begin, move and end calls on the gesture listener.
 */
public class DoodleTouchDetector {

    private final DoodleOnTouchGestureListener listener;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Only one pointer draws here; the library's detector also handles taps and pinch zoom.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollBegin(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onScroll(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onScrollEnd();
                break;
            default:
                break;
        }
        return true;
    }
}

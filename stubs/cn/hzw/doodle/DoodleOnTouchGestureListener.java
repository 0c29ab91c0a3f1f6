package cn.hzw.doodle;

/**
 * Stand-in for the Doodle library's DoodleOnTouchGestureListener (not served): draws a freehand
 * stroke on the doodle view from the touch positions (view coordinates).
 */
public class DoodleOnTouchGestureListener {

    /** Told about selected items; this stand-in has none to select. */
    public interface ISelectionListener {
    }

    private final DoodleView doodle;

    /**
     * The selection listener is ignored here; the library reports item selection to it.
     */
    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener selectionListener) {
        this.doodle = doodle;
    }

    void onScrollBegin(float x, float y) {
        doodle.beginStroke(x, y);
    }

    void onScroll(float x, float y) {
        doodle.continueStroke(x, y);
    }

    void onScrollEnd() {
        doodle.endStroke();
    }
}

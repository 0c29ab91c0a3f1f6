package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import cn.hzw.doodle.core.IDoodle;

/**
 * Stand-in for the Doodle library's DoodleView (not served): shows the source bitmap fitted and
 * centred, draws strokes of the current pen onto a copy of it at source size and hands that copy
 * to the listener on {@link #save()}. The listener's onReady comes once the view has a size.
 */
public class DoodleView extends View implements IDoodle {

    private final Bitmap source;
    private final Bitmap result;
    private final IDoodleListener listener;
    private DoodleTouchDetector touchDetector;
    private DoodlePen pen = DoodlePen.BRUSH;
    private DoodleColor color = new DoodleColor(Color.RED);
    private float size = 10f;
    private boolean editMode;
    private boolean ready;
    private DoodlePath stroke;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener) {
        super(context);
        this.source = bitmap;
        this.result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.listener = listener;
    }

    @Override
    public Bitmap getBitmap() {
        return source;
    }

    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    /** Strokes are always freehand here, the one shape there is. */
    public void setShape(DoodleShape shape) {
    }

    public void setColor(DoodleColor color) {
        this.color = color;
    }

    /** Stroke width in source bitmap pixels. */
    public void setSize(float size) {
        this.size = size;
    }

    /** In edit mode touches do not draw. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector touchDetector) {
        this.touchDetector = touchDetector;
    }

    public void save() {
        // The callback is null here, whereas the library passes a Runnable that refreshes the view
        // after saving.
        listener.onSaved(this, result.copy(Bitmap.Config.ARGB_8888, false), null);
    }

    void beginStroke(float x, float y) {
        stroke = new DoodlePath(pen, color, size, source);
        stroke.path.moveTo(toBitmapX(x), toBitmapY(y));
        stroke.path.lineTo(toBitmapX(x), toBitmapY(y));
        invalidate();
    }

    void continueStroke(float x, float y) {
        if (stroke != null) {
            stroke.path.lineTo(toBitmapX(x), toBitmapY(y));
            invalidate();
        }
    }

    void endStroke() {
        if (stroke != null) {
            // Each stroke is drawn straight into the result bitmap here, so it cannot be undone or
            // selected the way a library item can.
            stroke.draw(new Canvas(result));
            stroke = null;
            invalidate();
        }
    }

    private float toBitmapX(float x) {
        return (x - offsetX) / scale;
    }

    private float toBitmapY(float y) {
        return (y - offsetY) / scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
        offsetX = (w - source.getWidth() * scale) / 2;
        offsetY = (h - source.getHeight() * scale) / 2;
        if (!ready && w > 0 && h > 0) {
            ready = true;
            listener.onReady(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(result, 0, 0, null);
        if (stroke != null) {
            stroke.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector == null || editMode) {
            return super.onTouchEvent(event);
        }
        return touchDetector.onTouchEvent(event);
    }
}

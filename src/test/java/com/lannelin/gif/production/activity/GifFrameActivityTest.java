/*
 * Robolectric tests drive the frame-ordering screen, opening it from the editor or straight from a
 * frame list, and check the grid, the drag-to-delete zone and the result it hands back. touch and
 * drag build one finger gesture from synthetic motion events that share downTime. Each event is
 * followed by a full draw and a short idle, so the grid's drag handling moves forward as it would
 * on screen. label reads the grid item texts, and paths reads the "ImageList" result, so the tests
 * can compare order before and after a drop.
 */
package com.lannelin.gif.production.activity;

import static com.lannelin.gif.production.activity.GifEditActivityTest.dialogText;
import static com.lannelin.gif.production.activity.GifEditActivityTest.frame;
import static com.lannelin.gif.production.activity.GifEditActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.entity.GifPicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GifFrameActivityTest {
    /**
     * Cache subdirectory that receives the generated frame images for every test in this class.
     */
    final File dir = GifEditActivityTest.mkdir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames"));
    /**
     * Set only on ACTION_DOWN and reused for every later move and the up, because all events of
     * one gesture must carry the same down time.
     */
    long downTime;

    /** A finger on the frame grid; each event is followed by a drawn frame, as on screen. */
    void touch(RecyclerView rv, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        rv.dispatchTouchEvent(e);
        e.recycle();
        View root = rv.getRootView();
        // Drawing the root into a throwaway bitmap of its own size runs a draw pass after every
        // event, as a real frame would; the bitmap itself is never read.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Lets posted main-thread work run briefly before the next event is sent.
        idle(20);
    }

    /** Long-presses the frame at a position and drags it by (dx, dy), then lifts the finger. */
    void drag(RecyclerView rv, int position, float dx, float dy, Runnable beforeRelease) {
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        // Item bounds are relative to the RecyclerView, so its centre is already in the
        // coordinates dispatchTouchEvent expects.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        // Holding still for 600 ms, longer than the platform's default long-press timeout, turns
        // the press into a long press before any movement.
        idle(600);
        // Ten equal steps, e.g. dx = 100 moves to x+10, x+20 … x+100, so the drag sees a gradual
        // path instead of one jump.
        for (int i = 1; i <= 10; i++) touch(rv, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        // Runs while the finger is still down, the only time the drag-time UI such as the delete
        // zone can be checked.
        beforeRelease.run();
        touch(rv, MotionEvent.ACTION_UP, x + dx, y + dy);
        // Gives the drop and its settling animation time to finish before the caller asserts.
        idle(500);
    }

    /**
     * The view holder must be laid out, otherwise findViewHolderForAdapterPosition returns null
     * and this throws.
     */
    static String label(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_item)).getText().toString();
    }

    static ArrayList<String> paths(Intent result) {
        ArrayList<String> paths = new ArrayList<>();
        // Keeps the order of the parcelled GifPicModel list, so callers can compare frame order
        // directly.
        for (GifPicModel m : result.<GifPicModel>getParcelableArrayListExtra("ImageList")) paths.add(m.getPath());
        return paths;
    }

    /**
     * Clicking qib_frame makes the editor record a start-for-result; building the frame screen
     * from that recorded intent means it receives exactly what the editor sends.
     */
    GifFrameActivity openFrom(GifEditActivity editor) {
        editor.findViewById(R.id.qib_frame).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GifFrameActivity.class, intent).setup().get();
    }

    @Test
    public void longPressDragReordersTheGridAndDoneHandsTheOrderToTheEditor() throws Exception {
        String[] p = new String[5];
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
        // Frame 1 gets the swapped size 30 by 40 and every other frame 40 by 30, so moving frame 1
        // to the front changes the first frame's orientation.
        for (int i = 0; i < 5; i++) p[i] = frame(dir, i + ".png", colors[i], i == 1 ? 30 : 40, i == 1 ? 40 : 30);
        GifEditActivity editor = new GifEditActivityTest().open(p);
        GifFrameActivity a = openFrom(editor);
        RecyclerView rv = a.findViewById(R.id.recyclerId);
        idle(100);
        // With four columns, the fifth item wraps to a second row, left-aligned under the first
        // and below the fourth.
        assertEquals(4, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView, fifth = rv.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(first.getLeft(), fifth.getLeft());
        assertTrue(fifth.getTop() > rv.findViewHolderForAdapterPosition(3).itemView.getTop());
        // Labels are 1-based, so position 4 shows "5".
        assertEquals("5", label(rv, 4));

        // dx is the gap from the first item's left edge to the third's plus 10 px, so item 0 is
        // dropped just inside column 3 and ends at position 2, giving p1, p2, p0, p3, p4.
        drag(rv, 0, rv.findViewHolderForAdapterPosition(2).itemView.getLeft() - first.getLeft() + 10, 0,
                () -> assertEquals(View.VISIBLE, a.findViewById(R.id.deleteLayoutId).getVisibility()));
        // The delete zone is shown only during the drag and hidden again after the drop.
        assertEquals(View.GONE, a.findViewById(R.id.deleteLayoutId).getVisibility());
        // After the drop, labels are renumbered by their new positions.
        assertEquals("3", label(rv, 2));
        // top_bar_right_text is the confirm action that returns the current order.
        a.findViewById(R.id.top_bar_right_text).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(Arrays.asList(p[1], p[2], p[0], p[3], p[4]), paths(data));
        // Feeds the frame screen's result back to the editor, as the system would after it
        // finishes.
        shadowOf(editor).receiveResult(a.getIntent(), Activity.RESULT_OK, data);
        // The editor's summary still counts five frames after reordering.
        assertEquals("5张/2.5秒", ((TextView) editor.findViewById(R.id.tv_time)).getText().toString());
        // Green is the colour of p[1], which is now the first frame.
        GifEditActivityTest.waitShown(editor, Color.GREEN);
        // The new first frame is upright, so the original proportion becomes 3:4.
        View gif = editor.findViewById(R.id.fl_gif);
        // The 0.02 tolerance covers rounding of the layout's pixel sizes.
        assertEquals(3 / 4f, gif.getLayoutParams().width / (float) gif.getLayoutParams().height, 0.02f);
    }

    @Test
    public void droppingOnTheBottomZoneDeletesAndDoneNeedsTwoFrames() throws Exception {
        ArrayList<GifPicModel> list = new ArrayList<>();
        list.add(new GifPicModel(frame(dir, "a.png", Color.RED), "a"));
        list.add(new GifPicModel(frame(dir, "b.png", Color.GREEN), "b"));
        GifFrameActivity a = Robolectric.buildActivity(GifFrameActivity.class,
                GifFrameActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), list)).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerId);
        idle(100);
        TextView hint = a.findViewById(R.id.deleteTextId);
        View item = rv.findViewHolderForAdapterPosition(1).itemView;
        // Down to 30dp above the list's bottom: inside the 60dp zone, short of auto-scrolling.
        float dy = rv.getHeight() - 30 * rv.getResources().getDisplayMetrics().density - item.getBottom();

        // While the item is held over the zone, the hint switches to the release-to-delete text.
        drag(rv, 1, 0, dy, () -> assertEquals("松手即可删除", hint.getText().toString()));

        assertEquals(1, rv.getAdapter().getItemCount());
        // After the drop, the hint returns to its idle text.
        assertEquals("拖动到此处删除", hint.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.deleteLayoutId).getVisibility());
        a.findViewById(R.id.top_bar_right_text).performClick();
        // Confirming with a single frame keeps the screen open and shows a dialog instead.
        assertFalse(a.isFinishing());
        assertTrue(dialogText().contains("至少两张图片！"));

        // An empty frame list makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(GifFrameActivity.class, GifFrameActivity.Companion.createIntent(
                RuntimeEnvironment.getApplication(), new ArrayList<>())).setup().get().isFinishing());
    }

    @Test
    public void addPicksImagesAndKeepsOnlyExistingFiles() throws Exception {
        ArrayList<GifPicModel> list = new ArrayList<>();
        list.add(new GifPicModel(frame(dir, "a.png", Color.RED), "a"));
        GifFrameActivity a = Robolectric.buildActivity(GifFrameActivity.class,
                GifFrameActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), list)).setup().get();
        a.findViewById(R.id.addButtonId).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<MediaModel> picked = new ArrayList<>();
        String added = frame(dir, "b.png", Color.GREEN);
        picked.add(new MediaModel(added, "b.png", 1, 0));
        // This path is never written, so it stands for a picked file that no longer exists.
        picked.add(new MediaModel(dir + "/gone.png", "gone.png", 1, 0));

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(MediaPickerContract.EXTRA_RESULT, picked));
        // A cancelled pick with null data afterwards must leave the list unchanged.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle(100);

        RecyclerView rv = a.findViewById(R.id.recyclerId);
        // Only the existing file was added, so two frames remain, with the new one labelled "2".
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("2", label(rv, 1));
        a.findViewById(R.id.top_bar_right_text).performClick();
        // The original frame keeps first place and the picked one is appended.
        assertEquals(Arrays.asList(list.get(0).getPath(), added), paths(shadowOf(a).getResultIntent()));
    }
}

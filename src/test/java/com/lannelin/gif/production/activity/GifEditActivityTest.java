/*
 * Drives GifEditActivity under Robolectric with small generated PNG frames whose left half is a
 * solid colour and right half white, so the frame, turn or flip on show can be read from single
 * pixels of the mask_shape_view preview. Helpers open the editor through its Companion start
 * methods, poll the preview with Await until an expected colour appears, and advance the looper
 * clock for timed playback. They also click RecyclerView items after scrolling them into place.
 * Export tests turn on AdSettings.vipMode, press the top bar's right text, take the path given to
 * the media scanner and decode the GIF with Glide's decoder to check frames, delays and pixels.
 */
package com.lannelin.gif.production.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.lannelin.gif.production.App;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.activity.function.AdjustActivity;
import com.lannelin.gif.production.activity.function.FilterActivity;
import com.lannelin.gif.production.activity.function.GraffitiActivity;
import com.lannelin.gif.production.activity.function.MosaicActivity;
import com.lannelin.gif.production.activity.function.StickerActivity;
import com.lannelin.gif.production.activity.function.TextActivity;
import com.lannelin.gif.production.ads.AdSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GifEditActivityTest {
    static final int WHITE = Color.WHITE;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets a frames folder in the app cache; mkdir returns it whether or not it
     * already existed.
     */
    final File dir = mkdir(new File(app.getCacheDir(), "frames"));

    @After
    public void resetStatics() {
        // vipMode is static, so a test that turns it on would carry over into later tests without
        // this reset.
        AdSettings.vipMode = false;
    }

    static File mkdir(File f) {
        f.mkdirs();
        return f;
    }

    static String frame(File dir, String name, int color) throws Exception {
        // Default 40×30 frames give the 4:3 ratio the layout checks expect.
        return frame(dir, name, color, 40, 30);
    }

    /** A PNG frame: left half in its colour, right half white. */
    static String frame(File dir, String name, int color, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(WHITE);
        // For width 40, columns 0 to 19 take the colour, so a quarter of the width lies in the
        // coloured half and three quarters in the white half.
        for (int x = 0; x < width / 2; x++) for (int y = 0; y < height; y++) b.setPixel(x, y, color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    ActivityController<GifEditActivity> openImages(String... paths) {
        GifEditActivity.Companion.startWithImages(app, new ArrayList<>(Arrays.asList(paths)));
        // startWithImages starts the activity from the application context; the intent it sent is
        // read back and the activity built from it.
        ActivityController<GifEditActivity> c = Robolectric.buildActivity(GifEditActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Frames load off the main thread; a non-zero pixel means the first frame has been drawn.
        Await.until(() -> shown(c.get(), .25f, .5f) != 0);
        return c;
    }

    GifEditActivity open(String... paths) {
        return openImages(paths).get();
    }

    /** The preview's pixel at a point given as fractions of its size. */
    static int shown(Activity a, float fx, float fy) {
        View v = a.findViewById(R.id.mask_shape_view);
        // A view not yet laid out returns 0, the same value as a fully transparent pixel, which
        // callers treat as nothing drawn.
        if (v.getWidth() == 0) return 0;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Fractions scale by size minus one so 1.0 stays inside the bitmap, e.g. width 400 and fx
        // .25 give x 99.
        return b.getPixel((int) (fx * (v.getWidth() - 1)), (int) (fy * (v.getHeight() - 1)));
    }

    static void waitShown(Activity a, int color) {
        // Checks the point at a quarter of the width, in the coloured half of an unturned frame.
        Await.until(() -> shown(a, .25f, .5f) == color);
    }

    static void idle(long ms) {
        // Runs the main-looper tasks that fall due within the given looper time; used for playback
        // timing and panel hiding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void clickItem(Activity a, int recyclerId, int position, int childId) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Scrolling and a short idle make the RecyclerView bind the item; otherwise
        // findViewHolderForAdapterPosition returns null.
        rv.scrollToPosition(position);
        idle(20);
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
        idle(20);
    }

    static void fun(Activity a, int position) {
        // In these tests function positions are 0 canvas, 1 proportion, 2 background, 3 rotate,
        // and 4 to 9 the editor screens.
        clickItem(a, R.id.recycler_gif_fun, position, R.id.qib_item);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text of the latest dialog, e.g. a tip. */
    static String dialogText() {
        // Needs a dialog to have been shown, since getLatestDialog returns null otherwise.
        StringBuilder sb = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        // Texts are concatenated depth-first with no separator, so callers test with contains.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    static boolean near(int color, int expected) {
        // Each channel may differ by up to 23, so decoded GIF pixels slightly off the source
        // colour still pass; alpha is ignored.
        return Math.abs(Color.red(color) - Color.red(expected)) < 24 && Math.abs(Color.green(color) - Color.green(expected)) < 24
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 24;
    }

    @Test
    public void opensPickedImagesWithFirstFrameShown() throws Exception {
        GifEditActivity a = open(frame(dir, "a.png", Color.RED), frame(dir, "b.png", Color.GREEN), frame(dir, "c.png", Color.BLUE));

        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recycler_gif_frame)).getAdapter().getItemCount());
        // Three frames at the default speed read as 3 frames over 1.5 seconds, 500 ms each.
        assertEquals("3张/1.5秒", text(a, R.id.tv_time));
        assertEquals(Color.RED, shown(a, .25f, .5f));
        // The white right half shows the frame is drawn unflipped.
        assertEquals(WHITE, shown(a, .75f, .5f));
        // qib_redo serves as the step-back button and qib_undo as step-forward; both start
        // disabled with no edits.
        assertFalse(a.findViewById(R.id.qib_redo).isEnabled());
        assertFalse(a.findViewById(R.id.qib_undo).isEnabled());
        View gif = a.findViewById(R.id.fl_gif);
        // The gif box takes the 40×30 frames' 4:3 shape, within 0.02.
        assertEquals(4 / 3f, gif.getLayoutParams().width / (float) gif.getLayoutParams().height, 0.02f);
    }

    @Test
    public void videoFolderFramesOpenInNameOrder() throws Exception {
        File video = mkdir(new File(app.getCacheDir(), "video"));
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        // Files are named img-00001.jpeg upward with PNG content; name order sets the expected
        // colour order.
        for (int i = 0; i < colors.length; i++) frame(video, String.format("img-%05d.jpeg", i + 1), colors[i]);
        GifEditActivity.Companion.startWithVideo(app, video.getPath());
        GifEditActivity a = Robolectric.buildActivity(GifEditActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // Six frames at the default 500 ms give 3.0 seconds.
        assertEquals("6张/3.0秒", text(a, R.id.tv_time));
        for (int i = 0; i < colors.length; i++) {
            clickItem(a, R.id.recycler_gif_frame, i, 0);
            waitShown(a, colors[i]);
        }
    }

    @Test
    public void missingInputClosesButAnEmptyOrUnreadableFolderStaysOpenEmpty() {
        // An empty image list, no image list, a video type without a folder, and a Gif type given
        // a folder each make the activity finish during setup.
        for (Intent intent : new Intent[]{
                new Intent(app, GifEditActivity.class).putExtra("Type", "Image").putStringArrayListExtra("Data", new ArrayList<>()),
                new Intent(app, GifEditActivity.class).putExtra("Type", "Image"),
                new Intent(app, GifEditActivity.class).putExtra("Type", "Video"),
                new Intent(app, GifEditActivity.class).putExtra("Type", "Gif").putExtra("Data", dir.getPath())}) {
            assertTrue(Robolectric.buildActivity(GifEditActivity.class, intent).setup().get().isFinishing());
        }
        // An empty folder and a path that does not exist keep the screen open with zero frames.
        for (String folder : new String[]{mkdir(new File(app.getCacheDir(), "empty")).getPath(), dir.getPath() + "/missing"}) {
            GifEditActivity.Companion.startWithVideo(app, folder);
            GifEditActivity a = Robolectric.buildActivity(GifEditActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // Gives queued main-thread work 100 ms of looper time before the checks.
            idle(100);
            assertFalse(a.isFinishing());
            assertEquals("0张/0.0秒", text(a, R.id.tv_time));
        }
    }

    @Test
    public void playbackCyclesAtSliderDelayReverseOrderPlaysBackwardsAndPickingAFrameStops() throws Exception {
        GifEditActivity a = open(frame(dir, "a.png", Color.RED), frame(dir, "b.png", Color.GREEN), frame(dir, "c.png", Color.BLUE));
        ((SeekBar) a.findViewById(R.id.sb_speed)).setProgress(1100);
        // Slider progress 1100 gives 1000 ms per frame, so three frames take 3.0 seconds; the
        // export test shows progress 1900 giving 200 ms.
        assertEquals("3张/3.0秒", text(a, R.id.tv_time));
        View play = a.findViewById(R.id.qib_play);

        play.performClick();
        assertTrue(play.isSelected());
        waitShown(a, Color.RED);
        // At 999 ms the first frame still shows and one more millisecond switches to green, so
        // each frame lasts exactly the slider delay.
        idle(999);
        assertEquals(Color.RED, shown(a, .25f, .5f));
        idle(1);
        waitShown(a, Color.GREEN);
        idle(1000);
        waitShown(a, Color.BLUE);
        idle(1000);
        waitShown(a, Color.RED);

        // Toggling the order to 反 also stops playback; playing again starts at the last frame and
        // counts down.
        a.findViewById(R.id.qtv_order).performClick();
        assertEquals("反", text(a, R.id.qtv_order));
        assertFalse(play.isSelected());
        play.performClick();
        waitShown(a, Color.BLUE);
        idle(1000);
        waitShown(a, Color.GREEN);
        idle(1000);
        waitShown(a, Color.RED);
        idle(1000);
        waitShown(a, Color.BLUE);

        // Picking a frame stops playback, so three seconds later the same frame still shows.
        clickItem(a, R.id.recycler_gif_frame, 1, 0);
        assertFalse(play.isSelected());
        waitShown(a, Color.GREEN);
        idle(3000);
        assertEquals(Color.GREEN, shown(a, .25f, .5f));
    }

    @Test
    public void editorResultsExtendTheFrameHistoryAndTheButtonsStepThroughIt() throws Exception {
        GifEditActivity a = open(frame(dir, "a.png", Color.RED), frame(dir, "b.png", Color.GREEN));
        String yellow = frame(dir, "y.png", Color.YELLOW), cyan = frame(dir, "c.png", Color.CYAN);
        Class<?>[] editors = {AdjustActivity.class, FilterActivity.class, StickerActivity.class, TextActivity.class, GraffitiActivity.class, MosaicActivity.class};
        Intent launch = null;
        for (int i = 0; i < editors.length; i++) {
            fun(a, 4 + i);
            // getNextStartedActivityForResult consumes each launch, so after the loop launch is
            // the MosaicActivity request, and the results below answer its request code.
            launch = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(editors[i].getName(), launch.getComponent().getClassName());
            // Each editor gets the current frame's file under the Path extra.
            assertEquals(dir + "/a.png", launch.getStringExtra("Path"));
        }
        View back = a.findViewById(R.id.qib_redo), forward = a.findViewById(R.id.qib_undo);

        // An OK result with a Path replaces the current frame and adds a history entry, enabling
        // step-back.
        shadowOf(a).receiveResult(launch, Activity.RESULT_OK, new Intent().putExtra("Path", yellow));
        waitShown(a, Color.YELLOW);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        back.performClick();
        waitShown(a, Color.RED);
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        forward.performClick();
        waitShown(a, Color.YELLOW);
        assertFalse(forward.isEnabled());

        // A new result after stepping back drops the later entries.
        back.performClick();
        waitShown(a, Color.RED);
        // The cyan result replaces the dropped yellow entry, so one step back reaches red and
        // nothing lies before it.
        shadowOf(a).receiveResult(launch, Activity.RESULT_OK, new Intent().putExtra("Path", cyan));
        waitShown(a, Color.CYAN);
        back.performClick();
        waitShown(a, Color.RED);
        assertFalse(back.isEnabled());
        forward.performClick();
        waitShown(a, Color.CYAN);

        // Cancelled or empty answers change nothing; another frame has its own (empty) history.
        shadowOf(a).receiveResult(launch, Activity.RESULT_CANCELED, new Intent().putExtra("Path", yellow));
        // Neither the cancelled result nor an OK result without Path changes the frame.
        shadowOf(a).receiveResult(launch, Activity.RESULT_OK, new Intent());
        idle(100);
        assertEquals(Color.CYAN, shown(a, .25f, .5f));
        // Frame 1 has no edits, so both buttons are off; going back to frame 0 restores its
        // history.
        clickItem(a, R.id.recycler_gif_frame, 1, 0);
        waitShown(a, Color.GREEN);
        assertFalse(back.isEnabled());
        assertFalse(forward.isEnabled());
        clickItem(a, R.id.recycler_gif_frame, 0, 0);
        waitShown(a, Color.CYAN);
        assertTrue(back.isEnabled());
    }

    @Test
    public void panelsRotateFlipResizeColourAndMaskThePreviewAndBackClosesThemFirst() throws Exception {
        GifEditActivity a = open(frame(dir, "a.png", Color.RED), frame(dir, "b.png", Color.GREEN));
        View panel = a.findViewById(R.id.cl_rotate);
        // Item 3 shows the rotate panel, whose buttons act at once on the preview.
        fun(a, 3);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A flip mirrors horizontally, moving the coloured half to the right; the second flip
        // undoes it.
        a.findViewById(R.id.qib_rotate_flip).performClick();
        assertEquals(WHITE, shown(a, .25f, .5f));
        assertEquals(Color.RED, shown(a, .75f, .5f));
        a.findViewById(R.id.qib_rotate_flip).performClick();
        a.findViewById(R.id.qib_rotate_right).performClick();
        // A right turn puts the coloured half on top; the turned frame is 30 wide and 40 high,
        // narrower than the preview, so the left edge stays transparent.
        assertEquals(Color.RED, shown(a, .5f, .25f));
        assertEquals(WHITE, shown(a, .5f, .75f));
        assertEquals(0, shown(a, .05f, .5f));
        a.findViewById(R.id.qib_rotate_left).performClick();
        // Two left turns after a right turn make a net left turn, white on top; the final right
        // turn returns to the start.
        a.findViewById(R.id.qib_rotate_left).performClick();
        assertEquals(WHITE, shown(a, .5f, .25f));
        a.findViewById(R.id.qib_rotate_right).performClick();
        assertEquals(Color.RED, shown(a, .25f, .5f));

        // Back with a panel open hides the panel and keeps the screen; 300 ms lets the hiding
        // finish.
        a.onBackPressed();
        idle(300);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(a.isFinishing());

        View gif = a.findViewById(R.id.fl_gif), box = (View) gif.getParent();
        // The parent's inner width is the widest the gif box can be.
        int width = box.getWidth() - box.getPaddingLeft() - box.getPaddingRight();
        fun(a, 1);
        // Proportion item 1 is square; item 4 fills the width at 16:9, e.g. width 1000 gives
        // height 562; item 0 returns to the frames' 4:3.
        clickItem(a, R.id.recycler_proportion, 1, 0);
        assertEquals(gif.getLayoutParams().width, gif.getLayoutParams().height);
        clickItem(a, R.id.recycler_proportion, 4, 0);
        assertEquals(width, gif.getLayoutParams().width);
        assertEquals((int) (width / 1.7777778f), gif.getLayoutParams().height);
        clickItem(a, R.id.recycler_proportion, 0, 0);
        assertEquals(4 / 3f, gif.getLayoutParams().width / (float) gif.getLayoutParams().height, 0.02f);
        a.findViewById(R.id.qib_proportion_close).performClick();
        idle(300);

        View content = a.findViewById(R.id.fl_content), bg = a.findViewById(R.id.iv_bg);
        fun(a, 2);
        clickItem(a, R.id.recycler_bg, 7, 0);
        // Background item 7 is #F44336 and item 1 is transparent 0.
        assertEquals(Color.parseColor("#F44336"), ((ColorDrawable) content.getBackground()).getColor());
        clickItem(a, R.id.recycler_bg, 1, 0);
        assertEquals(0, ((ColorDrawable) content.getBackground()).getColor());
        clickItem(a, R.id.recycler_bg, 0, 0);
        // Item 0 opens the media picker; iv_bg stays hidden until a picked image comes back.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(View.GONE, bg.getVisibility());
        ArrayList<MediaModel> picked = new ArrayList<>();
        picked.add(new MediaModel(frame(dir, "bg.png", Color.BLUE), "bg.png", 1, 0));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(MediaPickerContract.EXTRA_RESULT, picked));
        assertEquals(View.VISIBLE, bg.getVisibility());
        a.findViewById(R.id.qib_bg_close).performClick();
        idle(300);

        fun(a, 0);
        clickItem(a, R.id.recycler_canvas, 1, 0);
        // Canvas item 1 masks the preview: the corner turns transparent while the middle still
        // shows the frame; item 0 removes the mask.
        assertEquals(0, shown(a, .02f, .02f));
        assertEquals(Color.RED, shown(a, .4f, .5f));
        clickItem(a, R.id.recycler_canvas, 0, 0);
        assertEquals(Color.RED, shown(a, .02f, .02f));
        // The first back only closes the canvas panel; the second, with no panel open, finishes
        // the activity.
        a.onBackPressed();
        idle(300);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    static StandardGifDecoder decode(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // The decoder parses the header from the same bytes it decodes; BitmapPoolAdapter keeps no
        // pool, so each frame is freshly allocated.
        return new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()),
                new GifHeaderParser().setData(bytes).parseHeader(), ByteBuffer.wrap(bytes));
    }

    static String exported(GifEditActivity a) {
        // Clearing the scanner record first means only paths from this export are searched.
        ShadowMediaScannerConnection.reset();
        a.findViewById(R.id.top_bar_right_text).performClick();
        // Waits for either success, which finishes the activity, or a tip containing 保存失败 (save
        // failed).
        Await.until(() -> a.isFinishing() || ShadowDialog.getLatestDialog() != null && dialogText().contains("保存失败"));
        String dirPath = App.getContext().getImgPath();
        // Returns the first scanned path inside the app's image folder, or null when nothing there
        // was scanned.
        for (String p : ShadowMediaScannerConnection.getSavedPaths()) if (p.startsWith(dirPath)) return p;
        return null;
    }

    @Test
    public void exportInVipModeWritesTheGifScansItAndCloses() throws Exception {
        AdSettings.vipMode = true;
        GifEditActivity a = open(frame(dir, "a.png", Color.RED), frame(dir, "b.png", Color.GREEN), frame(dir, "c.png", Color.BLUE));
        ((SeekBar) a.findViewById(R.id.sb_speed)).setProgress(1900);
        // Playback is left running so the test can check that export stops it.
        a.findViewById(R.id.qib_play).performClick();
        View content = a.findViewById(R.id.fl_content);

        String path = exported(a);

        assertFalse(a.findViewById(R.id.qib_play).isSelected());
        assertTrue(a.isFinishing());
        // Success shows the toast 保存成功 (saved).
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(path, path.endsWith(".gif"));
        StandardGifDecoder gif = decode(path);
        assertEquals(3, gif.getFrameCount());
        // The GIF takes the size of fl_content, not of the 40×30 source frames.
        assertEquals(content.getWidth(), gif.getWidth());
        assertEquals(content.getHeight(), gif.getHeight());
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // advance must come before getNextFrame; every frame carries the 200 ms delay set by
            // progress 1900.
            gif.advance();
            assertEquals(200, gif.getNextDelay());
            Bitmap f = gif.getNextFrame();
            assertTrue(near(f.getPixel(f.getWidth() / 4, f.getHeight() / 2), colors[i]));
            assertTrue(near(f.getPixel(f.getWidth() * 3 / 4, f.getHeight() / 2), WHITE));
        }
    }

    @Test
    public void exportKeepsReverseOrderRotationMaskAndBackground() throws Exception {
        AdSettings.vipMode = true;
        GifEditActivity a = open(frame(dir, "a.png", Color.RED), frame(dir, "b.png", Color.GREEN));
        // Reverse order, a right turn, background item 5 and canvas item 1 are all set before the
        // export.
        a.findViewById(R.id.qtv_order).performClick();
        fun(a, 3);
        a.findViewById(R.id.qib_rotate_right).performClick();
        fun(a, 2);
        clickItem(a, R.id.recycler_bg, 5, 0);
        fun(a, 0);
        clickItem(a, R.id.recycler_canvas, 1, 0);

        StandardGifDecoder gif = decode(exported(a));

        assertEquals(2, gif.getFrameCount());
        // Reversed, the second source frame comes first.
        int[] colors = {Color.GREEN, Color.RED};
        for (int i = 0; i < 2; i++) {
            gif.advance();
            Bitmap f = gif.getNextFrame();
            // After the right turn, the colour sits in the upper half and white in the lower half.
            assertTrue(near(f.getPixel(f.getWidth() / 2, f.getHeight() / 3), colors[i]));
            assertTrue(near(f.getPixel(f.getWidth() / 2, f.getHeight() * 2 / 3), WHITE));
            assertTrue(near(f.getPixel(2, f.getHeight() / 2), 0xFF444444));
            assertTrue(near(f.getPixel(f.getWidth() / 2, 2), 0xFF444444));
        }
    }

    @Test
    public void failedExportShowsTipAndStaysAndClosingDeletesTheTempFolder() throws Exception {
        AdSettings.vipMode = true;
        File broken = new File(dir, "broken.png");
        // Three bytes that are no image make the export fail.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        ActivityController<GifEditActivity> c = openImages(frame(dir, "a.png", Color.RED), broken.getPath());
        // A file in the temp cache folder shows the folder exists before closing; its removal is
        // checked at the end.
        File temp = new File(App.getContext().getCacheTempPath(), "x.jpg");
        Files.write(temp.toPath(), new byte[]{1});
        // The image folder's listing before export, to show the failed export leaves no file
        // behind.
        String[] before = new File(App.getContext().getImgPath()).list();

        // Nothing reached the media scanner, so the helper returns null.
        assertNull(exported(c.get()));

        // The tip reads 保存失败，请检查图片是否有误 (save failed, check whether the images are wrong).
        assertTrue(dialogText().contains("保存失败，请检查图片是否有误"));
        assertFalse(c.get().isFinishing());
        assertArrayEquals(before, new File(App.getContext().getImgPath()).list());
        // Destroying the activity removes the whole temp folder, not just the file.
        c.pause().stop().destroy();
        assertFalse(temp.getParentFile().exists());
    }
}

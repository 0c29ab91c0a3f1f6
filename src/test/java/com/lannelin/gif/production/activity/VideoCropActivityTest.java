/*
 * Robolectric tests of the video crop screen, which takes a video path in the "Video" extra and
 * shows covers with a start and end time. Two handles trim the clip and a panel picks the frame
 * rate, after which the selection becomes frame files and the GIF editor starts. Tests reach the
 * screen through open(), which sets VIP mode; tearDown clears it and removes the frame folder the
 * editor was handed.
 */
package com.lannelin.gif.production.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.Views;
import com.lannelin.gif.production.ads.AdSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {
    /**
     * One fixed path in the app's files folder, shared by every test; a test fills it either with
     * an ffmpeg encode or with junk bytes.
     */
    private final File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
    private File frames;

    @After
    public void tearDown() {
        AdSettings.vipMode = false;
        // frames is set only once an editor intent names its folder; the files go first because a
        // non-empty directory cannot be deleted.
        if (frames != null) {
            for (File f : frames.listFiles()) {
                f.delete();
            }
            frames.delete();
        }
    }

    private VideoCropActivity open() {
        // VIP mode lets the interval-ad gate through at once
        AdSettings.vipMode = true;
        return Robolectric.buildActivity(VideoCropActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoCropActivity.class).putExtra("Video", video.getAbsolutePath())).setup().get();
    }

    /** A 3 s video made by ffmpeg; the retriever reports its length and two covers. */
    private VideoCropActivity openTestVideo() throws Exception {
        // ffmpeg's synthetic source writes a real 3 s, 160x120, 10 fps file, its exit code must be
        // 0, and its output is discarded. The frames later handed to the editor come from this
        // file, not from the two seeded covers.
        assertEquals(0, new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
                "-pix_fmt", "yuv420p", video.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        // Robolectric's retriever only returns what is seeded for a path, so the test seeds a
        // duration of 3000 ms and covers at 1 µs and 1 s.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Bitmap frame = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1L, frame);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1_000_000L, frame);
        VideoCropActivity crop = open();
        RecyclerView covers = crop.findViewById(R.id.recycler_crop);
        // The screen is ready once both covers are listed and the end label shows 3000 ms as
        // "00:03".
        Await.until(() -> covers.getAdapter().getItemCount() == 2 && "00:03".equals(text(crop, R.id.tv_crop_end)));
        return crop;
    }

    /**
     * Presses at (5, 5) inside the handle and moves by dx without lifting, which is enough for the
     * handle to follow.
     */
    private static void drag(View handle, float dx) {
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5 + dx, 5, 0));
    }

    private static String text(VideoCropActivity crop, int id) {
        return ((TextView) crop.findViewById(id)).getText().toString();
    }

    @Test
    public void cropsTheSelectionIntoFramesAndOpensEditor() throws Exception {
        VideoCropActivity crop = openTestVideo();
        View right = crop.findViewById(R.id.iv_crop_right);
        // The right handle's x is used as the track length; a quarter of it stands for 0.75 s of
        // the 3 s clip.
        float span = right.getX();
        // a quarter in from each side: 0.75 s to 2.25 s
        drag(crop.findViewById(R.id.iv_crop_left), span / 4);
        drag(right, -span / 4);
        // Labels drop the fraction, so 0.75 s shows as "00:00" and 2.25 s as "00:02".
        assertEquals("00:00", text(crop, R.id.tv_crop_start));
        assertEquals("00:02", text(crop, R.id.tv_crop_end));
        crop.findViewById(R.id.qtv_fps).performClick();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.ll_fps).getVisibility());
        crop.findViewById(R.id.fps10Id).performClick();
        assertEquals("10\nFPS", text(crop, R.id.qtv_fps));
        assertEquals(View.GONE, crop.findViewById(R.id.ll_fps).getVisibility());

        Views.withText(crop, "下一步").performClick();
        // Processing runs behind a progress dialog; once the editor has started, that dialog must
        // have moved past 0 and been dismissed.
        Await.until(() -> shadowOf(crop).peekNextStartedActivity() != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在处理", ((TextView) progress.findViewById(R.id.progress_message)).getText().toString());
        assertTrue(((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress() > 0);
        assertFalse(progress.isShowing());
        Intent edit = shadowOf(crop).getNextStartedActivity();
        assertEquals(GifEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Video", edit.getStringExtra("Type"));
        // Stored in the field so tearDown deletes the frames even if a later assertion fails.
        frames = new File(edit.getStringExtra("Data"));
        // 1.5 s at 10 frames a second
        assertEquals(15, frames.list().length, 1);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void badVideoShowsTheErrorDialog() throws Exception {
        // These bytes are not a video, so the crop step must fail with a dialog, start nothing and
        // keep the screen open after the dialog is dismissed.
        Files.write(video.toPath(), "not a video".getBytes());
        VideoCropActivity crop = open();
        Views.withText(crop, "下一步").performClick();
        Await.until(() -> Views.inDialog("确定") != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(crop).getNextStartedActivity());
        Views.inDialog("确定").performClick();
        assertFalse(error.isShowing());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void backClosesTheFpsPanelFirstAndNoVideoClosesTheScreen() {
        VideoCropActivity crop = open();
        crop.findViewById(R.id.qtv_fps).performClick();
        // With the fps panel open, back only hides the panel; a second back finishes the screen.
        crop.onBackPressed();
        assertEquals(View.GONE, crop.findViewById(R.id.ll_fps).getVisibility());
        assertFalse(crop.isFinishing());
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        // Launched with no "Video" extra, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(VideoCropActivity.class).setup().get().isFinishing());
    }
}

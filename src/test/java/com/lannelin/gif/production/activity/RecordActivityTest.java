/*
 * Robolectric tests of the recording screen that drive it only by clicking its buttons. They then
 * check the record button's selected state, the resource behind each button's drawable, dialogs,
 * toasts and the activity the screen starts next. Each test gets a fully set-up activity, created
 * after the test media store is installed.
 */
package com.lannelin.gif.production.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.lannelin.gif.production.App;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.TestMediaStore;
import com.lannelin.gif.production.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private RecordActivity record;

    @Before
    public void setUp() {
        TestMediaStore.install(); // a saved clip is added to it
        record = Robolectric.buildActivity(RecordActivity.class).setup().get();
    }

    private void click(int id) {
        record.findViewById(id).performClick();
    }

    /**
     * Gives the resource id that the ImageView's current drawable was loaded from, so an icon swap
     * can be compared against an R.mipmap id.
     */
    private int shownImage(int id) {
        return shadowOf(((ImageView) record.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsAClipIntoTheVideoFolderAndOpensCrop() {
        click(R.id.recordButtonId);
        assertTrue(record.findViewById(R.id.recordButtonId).isSelected());
        assertEquals(R.mipmap.ic_record_stop, shownImage(R.id.recordButtonId));
        click(R.id.recordButtonId);
        // Stopping saves the clip and starts the crop screen later, so the test polls for it; peek
        // leaves the intent queued for the get below.
        Await.until(() -> shadowOf(record).peekNextStartedActivity() != null);

        Intent crop = shadowOf(record).getNextStartedActivity();
        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());
        // The clip path arrives in the "Video" extra, and the file must lie directly in the app's
        // video folder with some data in it.
        File clip = new File(crop.getStringExtra("Video"));
        assertEquals(App.getContext().getVideoPath(), clip.getParent());
        assertTrue(clip.length() > 0);
        assertEquals("视频已保存~", ShadowToast.getTextOfLatestToast());
        assertFalse(record.findViewById(R.id.recordButtonId).isSelected());
        assertTrue(record.isFinishing());
        clip.delete();
    }

    @Test
    public void torchTogglesOnTheBackLensOnlyAndBackWaitsForTheRecording() {
        // On, off and on again, so the back lens torch is lit when the test switches to the front
        // lens.
        click(R.id.flashButtonId);
        assertEquals(R.mipmap.ic_record_flash_open, shownImage(R.id.flashButtonId));
        click(R.id.flashButtonId);
        assertEquals(R.mipmap.ic_record_flash_close, shownImage(R.id.flashButtonId));
        click(R.id.flashButtonId);

        // On the front lens the flash icon shows closed whatever the torch did before, and a flash
        // tap only raises a dialog.
        click(R.id.switchCameraButtonId);
        assertEquals(R.mipmap.ic_record_flash_close, shownImage(R.id.flashButtonId));
        click(R.id.flashButtonId);
        assertEquals(R.mipmap.ic_record_flash_close, shownImage(R.id.flashButtonId));
        assertNotNull(Views.inDialog("前置摄像头无闪光灯"));

        // back to the back lens: a fresh camera, whose torch is off
        click(R.id.switchCameraButtonId);
        // Lets pending main-looper work finish so the camera is bound again before the flash tap,
        // which would otherwise be ignored as in the last test.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.flashButtonId);
        assertEquals(R.mipmap.ic_record_flash_open, shownImage(R.id.flashButtonId));

        click(R.id.recordButtonId);
        record.onBackPressed();
        assertFalse(record.isFinishing());
        assertNotNull(Views.inDialog("当前正在录制视频，请先停止录制"));
    }

    @Test
    public void flashAndRecordTapsBeforeTheCameraIsBoundAreIgnored() {
        // Only create() runs, not the start and resume steps of setup(), so no camera is bound yet
        // and both taps must change nothing.
        RecordActivity early = Robolectric.buildActivity(RecordActivity.class).create().get();
        early.findViewById(R.id.flashButtonId).performClick();
        early.findViewById(R.id.recordButtonId).performClick();
        assertFalse(early.findViewById(R.id.recordButtonId).isSelected());
    }
}

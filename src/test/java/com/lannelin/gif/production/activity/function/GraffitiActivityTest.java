/*
 * Robolectric tests of the doodle editor, opened on a 200x200 black image. Once its container
 * holds a laid-out child, that child is the doodle view the strokes are sent to. The tests pick
 * colours from a palette list and switch between brush and eraser, which share one size bar. They
 * then inspect the saved JPEG.
 */
package com.lannelin.gif.production.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lannelin.gif.production.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraffitiActivityTest {

    private GraffitiActivity activity;
    private View doodle;

    @Before
    public void open() throws Exception {
        Editors.vip(true);
        String path = Editors.image(200, 200, (x, y) -> Color.BLACK);
        // A one-slot array lets the wait lambda hand back the container it found, since a captured
        // local cannot be reassigned.
        ViewGroup[] frame = new ViewGroup[1];
        activity = Editors.open(GraffitiActivity.class, GraffitiActivity.GraffitiIntentFactory.createIntent(RuntimeEnvironment.getApplication(), path), a -> {
            frame[0] = a.findViewById(R.id.doodleContainer);
            return frame[0].getChildCount() > 0 && frame[0].getChildAt(0).getWidth() > 0;
        });
        doodle = frame[0].getChildAt(0);
    }

    @After
    public void reset() {
        Editors.vip(false);
    }

    /**
     * A stroke from the left edge to the right edge along the view's middle, passing its centre.
     */
    private void strokeAcrossMiddle() {
        float y = doodle.getHeight() / 2f;
        Editors.touch(doodle, 0, y, doodle.getWidth() / 2f, y, doodle.getWidth(), y);
    }

    /**
     * A loose test for the red brush on black that allows for JPEG error.
     */
    private static boolean red(int pixel) {
        return Color.red(pixel) > 150 && Color.green(pixel) < 120;
    }

    @Test
    public void brushInPickedColourIsSaved() {
        RecyclerView colours = activity.findViewById(R.id.recyclerColor);
        // The sixth swatch of the palette is #F44336.
        colours.findViewHolderForAdapterPosition(5).itemView.performClick();
        strokeAcrossMiddle();

        Bitmap saved = Editors.confirmAndRead(activity);
        int pixel = saved.getPixel(100, 100);
        // The centre lies on the stroke and each channel must be within 8 of the swatch, while row
        // 20 is far above the stroke and stays black.
        assertEquals(0xF4, Color.red(pixel), 8);
        assertEquals(0x43, Color.green(pixel), 8);
        assertEquals(0x36, Color.blue(pixel), 8);
        assertTrue(Editors.gray(saved.getPixel(100, 20)) < 10);
    }

    @Test
    public void brushAndEraserKeepTheirOwnSizes() {
        ((RecyclerView) activity.findViewById(R.id.recyclerColor)).findViewHolderForAdapterPosition(5).itemView.performClick();
        SeekBar size = activity.findViewById(R.id.sbSize);
        Editors.slide(size, 0.5f);
        int progress = size.getProgress();
        assertTrue(progress > 20);
        strokeAcrossMiddle();

        // The eraser has its own size, 0 at first, and going back to the brush restores the
        // brush's size.
        activity.findViewById(R.id.qibEraser).performClick();
        assertEquals(0, size.getProgress());
        strokeAcrossMiddle();
        activity.findViewById(R.id.qibGraffiti).performClick();
        assertEquals(progress, size.getProgress());

        Bitmap saved = Editors.confirmAndRead(activity);
        int rows = 0;
        for (int y = 0; y < 200; y++) {
            rows += red(saved.getPixel(100, y)) ? 1 : 0;
        }
        // A brush band of progress + 10 rows, its middle 10 rows erased back to black.
        assertEquals(progress, rows, 3);
        // With progress 50 the band spans rows 70 to 130 and the erased strip rows 95 to 105, so
        // row 125 is red and row 100 is not.
        assertTrue(!red(saved.getPixel(100, 100)));
        assertTrue(red(saved.getPixel(100, 100 + progress / 2)));
    }
}

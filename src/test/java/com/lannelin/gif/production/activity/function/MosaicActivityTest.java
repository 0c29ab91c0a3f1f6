/*
 * Robolectric tests of the mosaic editor, opened on 200x200 stripes. Once its fl_gif container
 * holds a laid-out child, that child takes the strokes. A mosaic stroke turns the pixels under it
 * grey, and the eraser, with its own size on the shared bar, restores the stripes. The tests check
 * the saved JPEG.
 */
package com.lannelin.gif.production.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lannelin.gif.production.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MosaicActivityTest {

    private MosaicActivity activity;
    private View doodle;

    @Before
    public void open() throws Exception {
        Editors.vip(true);
        // One-pixel black and white stripes: a mosaic block averages them to grey.
        String path = Editors.image(200, 200, (x, y) -> y % 2 == 0 ? Color.BLACK : Color.WHITE);
        // A one-slot array lets the wait lambda pass out the container, since a captured local
        // cannot be reassigned.
        ViewGroup[] frame = new ViewGroup[1];
        activity = Editors.open(MosaicActivity.class, MosaicActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), path), a -> {
            frame[0] = a.findViewById(R.id.fl_gif);
            return frame[0].getChildCount() > 0 && frame[0].getChildAt(0).getWidth() > 0;
        });
        doodle = frame[0].getChildAt(0);
    }

    @After
    public void reset() {
        Editors.vip(false);
    }

    /** A stroke across the whole width through the image's middle row. */
    private void strokeAcrossMiddle() {
        float y = doodle.getHeight() / 2f;
        Editors.touch(doodle, 0, y, doodle.getWidth() / 2f, y, doodle.getWidth(), y);
    }

    /**
     * Counts as mosaic when the grey is within 50 of 127; plain stripe pixels, with grey 0 or 255,
     * never pass.
     */
    private static boolean mosaic(int pixel) {
        return Math.abs(Editors.gray(pixel) - 127) < 50;
    }

    @Test
    public void mosaicStrokeIsSaved() {
        strokeAcrossMiddle();

        Bitmap saved = Editors.confirmAndRead(activity);
        assertEquals(200, saved.getWidth());
        // Columns 30 and 170 show the stroke reached both sides. Row 20 is even, so it is black
        // with grey 0 and untouched.
        assertTrue(mosaic(saved.getPixel(30, 100)));
        assertTrue(mosaic(saved.getPixel(170, 100)));
        assertTrue(!mosaic(saved.getPixel(100, 20)));
    }

    @Test
    public void mosaicAndEraserKeepTheirOwnSizes() {
        SeekBar size = activity.findViewById(R.id.sb_size);
        Editors.slide(size, 0.5f);
        int progress = size.getProgress();
        assertTrue(progress > 20);
        strokeAcrossMiddle();

        // The eraser keeps its own size, 0 at first, and the mosaic size returns on switching
        // back.
        activity.findViewById(R.id.qib_eraser).performClick();
        assertEquals(0, size.getProgress());
        strokeAcrossMiddle();
        activity.findViewById(R.id.qib_mosaic).performClick();
        assertEquals(progress, size.getProgress());

        Bitmap saved = Editors.confirmAndRead(activity);
        int rows = 0;
        for (int y = 0; y < 200; y++) {
            rows += mosaic(saved.getPixel(100, y)) ? 1 : 0;
        }
        // A mosaic band of progress + 10 rows, its middle 10 rows erased back to stripes.
        assertEquals(progress, rows, 3);
        // The centre row lies in the erased strip, while row 100 + progress / 2 lies in the band
        // but outside the strip, for example row 125 when progress is 50.
        assertTrue(!mosaic(saved.getPixel(100, 100)));
        assertTrue(mosaic(saved.getPixel(100, 100 + progress / 2)));
    }
}

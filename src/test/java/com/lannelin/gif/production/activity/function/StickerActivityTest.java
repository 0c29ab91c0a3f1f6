/*
 * Drives the sticker editor under Robolectric on a 100×100 all-blue image with VIP turned on.
 * Tapping a grid sticker and confirming must draw it into the saved picture at full size. A
 * failing save must return a result with no path, and confirming with no sticker must finish with
 * no result at all. Setup waits until the grid has adapter items and laid-out children, because
 * the tests click the view holder at position 0 directly. Teardown turns VIP off again so the next
 * test starts without it.
 */
package com.lannelin.gif.production.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.lannelin.gif.production.App;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    private StickerActivity activity;
    private RecyclerView grid;

    @Before
    public void open() throws Exception {
        Editors.vip(true);
        String path = Editors.image(100, 100, (x, y) -> Color.BLUE);
        activity = Editors.open(StickerActivity.class, StickerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), path), a -> {
            grid = a.findViewById(R.id.recycler_sticker);
            return grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0;
        });
    }

    @After
    public void reset() {
        Editors.vip(false);
    }

    @Test
    public void tappedStickerIsFlattenedOntoTheImage() {
        // The grid is expected to hold exactly 31 stickers, so changing the sticker set means
        // changing this number.
        assertEquals(31, grid.getAdapter().getItemCount());
        // The first sticker is a red disc, added full size in the middle.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Bitmap saved = Editors.confirmAndRead(activity);
        assertEquals(100, saved.getWidth());
        // Counts strongly red pixels along the middle row y=50; the blue background has red 0 and
        // blue 255, so it never passes this test.
        int red = 0;
        for (int x = 0; x < 100; x++) {
            int pixel = saved.getPixel(x, 50);
            red += Color.red(pixel) > 200 && Color.blue(pixel) < 120 ? 1 : 0;
        }
        // The full-size disc spans about a quarter of the image; the grid's thumbnail would be a few pixels.
        assertTrue(red > 15);
        // The centre pixel must be red and the corner at (2,2) must still be blue, which shows the
        // disc sits in the middle and the rest of the image is kept.
        assertTrue(Color.red(saved.getPixel(50, 50)) > 200);
        int corner = saved.getPixel(2, 2);
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 40);
    }

    @Test
    public void unwritableFolderHandsBackNoPath() throws Exception {
        File folder = new File(App.getContext().getImgPath());
        // Replaces the image folder with a plain file of the same name so that writing the picture
        // fails; if either call fails, the failure path is not being exercised, so the test stops
        // here.
        assertTrue(folder.delete() && folder.createNewFile());
        try {
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            Editors.confirm(activity);
            // The finish arrives some time after the click, so the test waits for it before it
            // reads the result intent.
            Await.until(activity::isFinishing);
            assertNull(shadowOf(activity).getResultIntent().getStringExtra("Path"));
        } finally {
            // Removes the placeholder file so later tests do not inherit the broken folder.
            folder.delete();
        }
    }

    @Test
    public void noStickerClosesWithoutSaving() {
        Editors.confirm(activity);

        // With nothing added, confirming finishes at once and sets no result intent, not even one
        // without a path.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}

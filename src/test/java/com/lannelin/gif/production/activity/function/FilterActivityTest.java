/*
 * Robolectric tests of the filter screen, opened on a flat rgb(200, 80, 40) image of 40x30. Its
 * list shows a name and a thumbnail for each filter and marks the one picked. Confirm saves a JPEG
 * unless the first entry, the original, is picked.
 */
package com.lannelin.gif.production.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.zero.magicshow.core.widget.MagicImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private FilterActivity activity;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        Editors.vip(true);
        String path = Editors.image(40, 30, (x, y) -> Color.rgb(200, 80, 40));
        activity = Editors.open(FilterActivity.class, FilterActivity.FilterIntentFactory.createIntent(RuntimeEnvironment.getApplication(), path),
                a -> ((MagicImageView) a.findViewById(R.id.magicImageView)).getBitmap() != null);
        list = activity.findViewById(R.id.recyclerFilter);
    }

    @After
    public void reset() {
        Editors.vip(false);
    }

    /**
     * Needs the item at that position to be laid out; the first four are.
     */
    private View item(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void grayscaleFilterIsSaved() {
        String[] names = {"原图", "黑白", "怀旧", "暖色"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) item(i).findViewById(R.id.qfftv_item)).getText().toString());
            assertNotNull(((ImageView) item(i).findViewById(R.id.qiv2_item)).getDrawable());
        }
        item(1).performClick();
        // A pick shows as the item's iv_item becoming visible, and the previous pick's mark is
        // then hidden.
        Await.until(() -> item(1).findViewById(R.id.iv_item).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, item(0).findViewById(R.id.iv_item).getVisibility());

        // Column 20, row 15 lies inside the flat image, so any pixel would give the same value.
        int pixel = Editors.confirmAndRead(activity).getPixel(20, 15);
        // 0.213 * 200 + 0.715 * 80 + 0.072 * 40 = 103
        assertEquals(103, Color.red(pixel), 3);
        assertEquals(103, Color.green(pixel), 3);
        assertEquals(103, Color.blue(pixel), 3);
    }

    @Test
    public void noneClosesWithoutSaving() {
        // Picking another filter and then the original leaves nothing to save, so confirm closes
        // with no result intent.
        item(2).performClick();
        item(0).performClick();
        Editors.confirm(activity);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}

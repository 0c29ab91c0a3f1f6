/*
 * Robolectric tests of the image adjust screen, opened on a flat grey 40x30 image with the intent
 * its own launcher builds. The screen counts as ready once its image view holds a bitmap.
 * Brightness, contrast, hue and saturation modes share one seek bar and the plus and minus
 * buttons. Confirm saves a JPEG only when a value has changed, and the tests check both the bar's
 * value and the saved pixels.
 */
package com.lannelin.gif.production.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lannelin.gif.production.R;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdjustActivityTest {

    private AdjustActivity activity;

    @Before
    public void open() throws Exception {
        Editors.vip(true);
        String path = Editors.image(40, 30, (x, y) -> Color.rgb(100, 100, 100));
        activity = Editors.open(AdjustActivity.class, AdjustActivity.launcher.newIntent(RuntimeEnvironment.getApplication(), path),
                a -> ((MagicImageView) a.findViewById(R.id.magicImageViewId)).getBitmap() != null);
    }

    @After
    public void reset() {
        Editors.vip(false);
    }

    /**
     * Each click is one unit of the current mode's value: three increases give 3.
     */
    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    private float value() {
        return ((TwoLineSeekBar) activity.findViewById(R.id.seekBarId)).getValue();
    }

    @Test
    public void brighterImageIsSavedAndReturned() {
        click(R.id.increaseButtonId, 10);

        Bitmap saved = Editors.confirmAndRead(activity);
        assertEquals(40, saved.getWidth());
        // Brightness 10 maps to +0.05, about 13 levels up from 100.
        assertEquals(113, Editors.gray(saved.getPixel(20, 15)), 2);
    }

    @Test
    public void eachModeKeepsItsOwnValue() {
        // Brightness goes to 3, contrast starts at -50 and steps to -52, and hue starts at 0 and
        // goes to 5. Switching back then shows every stored value unchanged.
        click(R.id.increaseButtonId, 3);
        click(R.id.rb_adjust_contrast, 1);
        assertEquals(-50f, value(), 0);
        click(R.id.decreaseButtonId, 2);
        click(R.id.rb_adjust_hue, 1);
        assertEquals(0f, value(), 0);
        click(R.id.increaseButtonId, 5);

        click(R.id.rb_adjust_brightness, 1);
        assertEquals(3f, value(), 0);
        click(R.id.rb_adjust_contrast, 1);
        assertEquals(-52f, value(), 0);
        click(R.id.rb_adjust_hue, 1);
        assertEquals(5f, value(), 0);
    }

    @Test
    public void stepsStayWithinHueAndOtherRanges() {
        TwoLineSeekBar bar = activity.findViewById(R.id.seekBarId);
        click(R.id.rb_adjust_hue, 1);
        // Hue is clamped to 0..360, so a step down from 0 stays 0 and two steps up from 359 stop
        // at 360. Saturation likewise stops at 100 and -100.
        click(R.id.decreaseButtonId, 1);
        assertEquals(0f, value(), 0);
        bar.setValue(359);
        click(R.id.increaseButtonId, 2);
        assertEquals(360f, value(), 0);

        click(R.id.rb_adjust_saturation, 1);
        bar.setValue(99);
        click(R.id.increaseButtonId, 2);
        assertEquals(100f, value(), 0);
        bar.setValue(-99);
        click(R.id.decreaseButtonId, 2);
        assertEquals(-100f, value(), 0);
    }

    @Test
    public void defaultsCloseWithoutSaving() {
        // Brightness returns to 0 and switching to contrast changes nothing, so confirm closes the
        // screen without a result intent.
        click(R.id.increaseButtonId, 1);
        click(R.id.decreaseButtonId, 1);
        click(R.id.rb_adjust_contrast, 1);
        Editors.confirm(activity);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void cancelReturnsNothing() {
        click(R.id.increaseButtonId, 10);
        // The top bar's left image cancels: the screen finishes with RESULT_CANCELED and no data,
        // even after edits.
        activity.findViewById(R.id.top_bar_left_image).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}

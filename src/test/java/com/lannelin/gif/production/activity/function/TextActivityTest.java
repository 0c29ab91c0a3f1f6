/*
 * Exercises the text-sticker editor on a 300×200 black image. Text is typed through the input
 * panel, a color and a typeface are picked from single-select lists, transparency is set, and the
 * text is added as a sticker before confirming saves the picture. The saved bitmap is checked by
 * counting pixels that match a predicate, so the assertions are on rough amounts of red or light
 * pixels rather than exact rendering. One test checks that touching a placed sticker loads its
 * style back into the controls, while a touch beside it lets new choices affect only the input.
 * Setup waits until the typeface list has laid-out children, because pick clicks view holders that
 * must already exist.
 */
package com.lannelin.gif.production.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.adapter.SingleSelectAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    private TextActivity activity;
    private TextView content;
    private View stickers;

    @Before
    public void open() throws Exception {
        Editors.vip(true);
        String path = Editors.image(300, 200, (x, y) -> Color.BLACK);
        activity = Editors.open(TextActivity.class, TextActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(), path),
                a -> ((RecyclerView) a.findViewById(R.id.recycler_typeface)).getChildCount() > 0);
        content = activity.findViewById(R.id.qtv_content);
        stickers = activity.findViewById(R.id.sticker_view);
    }

    @After
    public void reset() {
        Editors.vip(false);
    }

    /**
     * Clicks the row at the given adapter position; findViewHolderForAdapterPosition returns null
     * for a row that is not laid out, which makes this throw.
     */
    private void pick(int list, int position) {
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Reads the selection back from the list's adapter, which must be a SingleSelectAdapter or the
     * cast fails.
     */
    private int checked(int list) {
        return ((SingleSelectAdapter<?, ?>) ((RecyclerView) activity.findViewById(list)).getAdapter()).getCheckedPosition();
    }

    /**
     * A click on the content view must open the cl_input panel; the edit text is then filled and
     * qtv_confirm hands it back to content, as the tests assert afterwards.
     */
    private void type(String text) {
        content.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_input).getVisibility());
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.qtv_confirm).performClick();
    }

    /**
     * Counts every coordinate for which test returns non-zero; test receives only x and y, so
     * callers read the pixel from the bitmap they captured themselves.
     */
    private static int count(Bitmap bitmap, Editors.Paint test) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += test.color(x, y) != 0 ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * A pixel counts as red when its red channel is above 120 and more than twice its green:
     * 0xFFF44336 gives 244 against 67 and passes, while white or gray has equal red and green and
     * fails.
     */
    private static boolean red(int pixel) {
        return Color.red(pixel) > 120 && Color.red(pixel) > 2 * Color.green(pixel);
    }

    @Test
    public void textStickerIsFlattenedOntoTheImage() {
        // The default typeface, then the font from assets/typeface.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_typeface)).getAdapter().getItemCount());
        type("Hi");
        assertEquals("Hi", content.getText().toString());
        pick(R.id.recycler_color, 5);
        // Palette position 5 must be 0xFFF44336; the red-pixel counts below rely on this color.
        assertEquals(0xFFF44336, content.getCurrentTextColor());
        pick(R.id.recycler_typeface, 1);
        activity.findViewById(R.id.qib_add).performClick();
        // Adding turns the typed text into a sticker and clears the input.
        assertEquals("", content.getText().toString());

        Bitmap saved = Editors.confirmAndRead(activity);
        // More than 20 red pixels show the text was drawn in the chosen color, and the corner must
        // stay black within a gray tolerance of 4.
        assertTrue(count(saved, (x, y) -> red(saved.getPixel(x, y)) ? 1 : 0) > 20);
        assertEquals(0, Editors.gray(saved.getPixel(2, 2)), 4);
    }

    @Test
    public void emptyTextAddsNothing() {
        activity.findViewById(R.id.qib_add).performClick();
        // The tip is found by its exact text anywhere in the latest dialog's view tree and must be
        // visible.
        TextView tip = find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入文本");
        assertTrue(tip.isShown());

        // With no sticker added, confirming finishes without a result.
        Editors.confirm(activity);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void checkedStickerShowsItsStyleAndTakesANewOne() {
        SeekBar transparency = activity.findViewById(R.id.sb_transparency);
        type("Hi");
        pick(R.id.recycler_color, 5);
        pick(R.id.recycler_typeface, 1);
        // Only a lower bound is checked here, but the exact progress is kept so the restored value
        // can be compared exactly later.
        Editors.slide(transparency, 0.3f);
        int progress = transparency.getProgress();
        assertTrue(progress > 30);
        activity.findViewById(R.id.qib_add).performClick();

        // A touch beside the sticker unchecks it; the new style then applies to the input only.
        Editors.touch(stickers, 2, 2);
        pick(R.id.recycler_color, 0);
        pick(R.id.recycler_typeface, 0);
        Editors.slide(transparency, 0f);
        // White text on the input shows the new choice reached the input while no sticker is
        // checked.
        assertEquals(Color.WHITE, content.getCurrentTextColor());

        // Touching the centre of the sticker view checks the sticker again, and its color, list
        // selections, typeface and transparency must all come back as they were when it was added.
        Editors.touch(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        assertEquals(0xFFF44336, content.getCurrentTextColor());
        assertEquals(5, checked(R.id.recycler_color));
        assertEquals(1, checked(R.id.recycler_typeface));
        assertNotEquals(android.graphics.Typeface.DEFAULT, content.getTypeface());
        assertEquals(progress, transparency.getProgress());

        // With the sticker checked, picking palette position 0 recolors it, so the saved image has
        // no red pixels and more than 20 with a gray level above 80.
        pick(R.id.recycler_color, 0);
        Bitmap saved = Editors.confirmAndRead(activity);
        assertEquals(0, count(saved, (x, y) -> red(saved.getPixel(x, y)) ? 1 : 0));
        assertTrue(count(saved, (x, y) -> Editors.gray(saved.getPixel(x, y)) > 80 ? 1 : 0) > 20);
    }

    /**
     * Depth-first search for a TextView whose text equals text, returning the first match or null;
     * unlike AdTesting.text it ignores visibility, so the caller checks isShown itself.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

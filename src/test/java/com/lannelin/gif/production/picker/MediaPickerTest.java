/*
 * Runs the media picker activity on its own. setUp installs TestMediaStore with four images, open
 * grants a permission and starts the picker through MediaPickerContract.createIntent, and result
 * parses what the picker finished with through the same contract. The tests cover numbering in tap
 * order, the min and max limits with renumbering after a removal, and the preview mode, where the
 * checkbox picks at most one video. They also cover back returning no pick, and the permission
 * prompt that lists the media once granted.
 */
package com.lannelin.gif.production.picker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.TestMediaStore;
import com.lannelin.gif.production.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    /** Newest first, as the picker lists them. */
    private final File[] media = new File[4];
    private final MediaPickerContract contract = new MediaPickerContract();
    private MediaPickerActivity picker;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.install();
        for (int i = 0; i < media.length; i++) {
            // The value 100 - i falls through 100, 99, 98 and 97, so media[i] is listed at
            // position i, as the tests assume.
            media[i] = TestMediaStore.add("img" + i + ".png", "image/png", 100 - i, 0);
        }
    }

    private void open(MediaPickerParameter parameter, String permission) {
        // Granting first lets the picker list media instead of showing the permission prompt that
        // the last test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        picker = Robolectric.buildActivity(MediaPickerActivity.class,
                contract.createIntent(RuntimeEnvironment.getApplication(), parameter)).setup().get();
        list = picker.findViewById(R.id.picker_recycler);
        Await.until(() -> list.getChildCount() > 0);
    }

    private View cell(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tap(int position, int id) {
        cell(position, id).performClick();
        // Idling 100 ms lets delayed UI work that the tap posted run before badges or checkboxes
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String badge(int position) {
        return ((TextView) cell(position, R.id.number_badge)).getText().toString();
    }

    private MediaPickerResult result() {
        // A result is parsed only once the picker is finishing, so a check that keeps the picker
        // open fails here.
        assertTrue(picker.isFinishing());
        return contract.parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void picksNumberedInTapOrderAndReturnsThem() {
        open(new MediaPickerParameter().min(2).max(3).showNum(true).needPreview(false).spanCount(3).requestCode(7),
                Manifest.permission.READ_MEDIA_IMAGES);
        // three columns: the fourth cell starts the second row
        assertTrue(list.getChildAt(3).getTop() > list.getChildAt(2).getTop());
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(2).getTop());

        // Tapping position 2 and then position 0 numbers them 1 and 2, and the result keeps that
        // order, media[2] before media[0]; requestCode 7 comes back unchanged.
        tap(2, R.id.image);
        tap(0, R.id.image);
        assertEquals("1", badge(2));
        assertEquals("2", badge(0));
        assertEquals(View.GONE, cell(1, R.id.number_badge).getVisibility());
        Views.withText(picker, "确定").performClick();

        MediaPickerResult result = result();
        assertTrue(result.isPicker());
        assertEquals(7, result.getRequestCode());
        assertEquals(Arrays.asList(media[2].getAbsolutePath(), media[0].getAbsolutePath()), result.getPathData());
    }

    @Test
    public void keepsBetweenMinAndMaxAndRenumbersAfterARemoval() {
        open(new MediaPickerParameter().min(2).max(3).showNum(true).needPreview(false), Manifest.permission.READ_MEDIA_IMAGES);
        // One pick is below min 2, so confirming shows "至少选择2个" and the picker stays open.
        tap(3, R.id.image);
        Views.withText(picker, "确定").performClick();
        assertEquals("至少选择2个", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        tap(1, R.id.image);
        tap(0, R.id.image);
        // Positions 3, 1 and 0 already fill max 3, so tapping position 2 is refused with "最多选择3个"
        // and gets no badge.
        tap(2, R.id.image);
        assertEquals("最多选择3个", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cell(2, R.id.number_badge).getVisibility());

        // Tapping position 3 again removes the first pick; positions 1 and 0 move up to badges 1
        // and 2 and are returned in that order.
        tap(3, R.id.image);
        assertEquals("1", badge(1));
        assertEquals("2", badge(0));
        Views.withText(picker, "确定").performClick();
        assertEquals(Arrays.asList(media[1].getAbsolutePath(), media[0].getAbsolutePath()), result().getPathData());
    }

    @Test
    public void withPreviewTheImageShowsItAndTheBoxPicksOneAtMost() throws Exception {
        for (int i = 0; i < 2; i++) {
            // The two clips replace media[0] and media[1], and video() lists only these two, so
            // the images do not appear.
            media[i] = TestMediaStore.add("clip" + i + ".mp4", "video/mp4", 100 - i, 65_000);
        }
        open(new MediaPickerParameter().video().sureText("下一步"), Manifest.permission.READ_MEDIA_VIDEO);
        assertEquals(2, list.getAdapter().getItemCount());
        // 65_000 is shown as "01:05", one minute and five seconds.
        assertEquals("01:05", ((TextView) cell(0, R.id.duration)).getText().toString());

        // With preview on, tapping the image opens the preview panel without checking the item;
        // picking goes through checkbox_area.
        tap(0, R.id.image);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.picker_preview).getVisibility());
        assertFalse(((CheckBox) cell(0, R.id.checkbox)).isChecked());
        tap(0, R.id.checkbox_area);
        // Checking the second item unchecks the first, so at most one item is picked and the
        // result holds only media[1].
        tap(1, R.id.checkbox_area);
        assertFalse(((CheckBox) cell(0, R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) cell(1, R.id.checkbox)).isChecked());
        Views.withText(picker, "下一步").performClick();
        assertEquals(Arrays.asList(media[1].getAbsolutePath()), result().getPathData());
    }

    @Test
    public void backReturnsNoPick() {
        open(new MediaPickerParameter(), Manifest.permission.READ_MEDIA_IMAGES);
        // Even with an item checked, back finishes with no pick: isPicker is false, the first path
        // is empty and the list is empty.
        tap(0, R.id.checkbox_area);
        picker.onBackPressed();
        MediaPickerResult result = result();
        assertFalse(result.isPicker());
        assertEquals("", result.getFirstPath());
        assertTrue(result.getPathData().isEmpty());
    }

    @Test
    public void withoutPermissionAsksThenListsOnceGranted() {
        picker = Robolectric.buildActivity(MediaPickerActivity.class,
                contract.createIntent(RuntimeEnvironment.getApplication(), new MediaPickerParameter())).setup().get();
        assertNotNull(Views.withText(picker, "需要存储权限才能读取相册"));
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // After granting, the "去授权" button reloads the list: all four images appear and the
        // loading view is hidden.
        Views.withText(picker, "去授权").performClick();
        list = picker.findViewById(R.id.picker_recycler);
        Await.until(() -> list.getChildCount() == 4);
        assertEquals(View.GONE, picker.findViewById(R.id.picker_loading).getVisibility());
    }
}

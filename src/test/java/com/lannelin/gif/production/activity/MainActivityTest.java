/*
 * Robolectric tests of the main screen's entry buttons, using a test media store for the picker's
 * content. The pick helper takes the picker request the main screen recorded and builds the real
 * picker from it, then taps cells and "下一步". It hands the picker's result back to the main screen
 * and returns whatever the main screen starts next. Other tests check the simple screen buttons
 * and the record button's permission flow, including the remembered denial.
 */
package com.lannelin.gif.production.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.ui.MediaPickerActivity;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.TestMediaStore;
import com.lannelin.gif.production.Views;
import com.lannelin.gif.production.loginAndVip.ui.MineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Installed before the activity is built, so every test starts with the test media store
        // in place.
        TestMediaStore.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks with the picker the main screen opened and hands its result back to the main screen. */
    private Intent pick(int view, int... cells) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.picker_recycler);
        // The picker fills its list asynchronously; waiting for laid-out children as well ensures
        // the view holders below exist.
        Await.until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        for (int cell : cells) {
            list.findViewHolderForAdapterPosition(cell).itemView.findViewById(view).performClick();
        }
        // The picker's "下一步" button finishes the picker with its selection.
        Views.withText(picker, "下一步").performClick();
        // Replays the picker's result code and intent into the main screen, as the system would.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void imagesToGifPicksImagesInTapOrderAndOpensEditor() throws Exception {
        File older = TestMediaStore.add("a.png", "image/png", 100, 0);
        File newer = TestMediaStore.add("b.png", "image/png", 200, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        main.findViewById(R.id.btnImagesToGif).performClick();
        // The picker lists newer first, so tapping cell 1 then 0 picks older then newer; the
        // expected list follows tap order.
        Intent edit = pick(R.id.image, 1, 0);

        assertEquals(GifEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Image", edit.getStringExtra("Type"));
        assertEquals(Arrays.asList(older.getAbsolutePath(), newer.getAbsolutePath()), edit.getStringArrayListExtra("Data"));
    }

    @Test
    public void videoToGifPicksAVideoAndOpensCrop() throws Exception {
        File clip = TestMediaStore.add("clip.mp4", "video/mp4", 100, 3000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);

        main.findViewById(R.id.btnVideoToGif).performClick();
        // A video is selected through its checkbox area rather than the image.
        Intent crop = pick(R.id.checkbox_area, 0);

        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), crop.getStringExtra("Video"));
    }

    @Test
    public void mineAndMyGifOpenTheirScreens() {
        main.findViewById(R.id.btnMine).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnMyGif).performClick();
        assertEquals(MyGifActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordOpensOnlyWithAllPermissionsAndADenialIsRemembered() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.btnRecord).performClick();
        // Camera and microphone alone are not enough, so nothing starts and a dialog asks instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        // Clicking "是" sends the user to the app's details settings page.
        Views.inDialog("是").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // the remembered denial ends the next try with a tip, without asking again
        main.findViewById(R.id.btnRecord).performClick();
        assertEquals("相关权限被拒绝，该功能无法正常使用，请到设置界面开启权限", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the first one, so no second prompt was shown.
        assertSame(ask, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With storage access added, the permission set is complete and the remembered denial no
        // longer blocks the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        main.findViewById(R.id.btnRecord).performClick();
        assertEquals(RecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests the VIP feedback form, reached from the VIP screen's back view. It covers screenshots
 * picked through the media picker and limited to three, removing one, uploading the rest before
 * the form is saved with their URLs, and the order of the form's checks. pick answers the picker's
 * result by hand. screenshot writes small single-colour PNGs so that each uploaded file can be
 * matched to its source by its bytes.
 */
package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import com.doris.media.picker.model.*;
import com.doris.media.picker.result.contract.*;
import com.lannelin.gif.production.*;

import org.junit.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import server.*;

public class VipFeedbackActivityTest extends ServerTest {

    /** Opens the form from the VIP screen's feedback entry. */
    private VipFeedbackActivity openFeedback() {
        VipActivity vip = start(VipActivity.class, new Intent(app, VipActivity.class));
        vip.findViewById(R.id.back).performClick();
        return start(VipFeedbackActivity.class, shadowOf(vip).getNextStartedActivity());
    }

    private File screenshot(String name, int color) throws Exception {
        // PNG is lossless and ignores the quality value of 100; the three colours make the three
        // files' bytes differ.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Clicks the add button and answers the picker it opens with these files; returns the picker's limit. */
    private static int pick(VipFeedbackActivity form, File... files) {
        form.findViewById(R.id.addImgId).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<MediaModel> picked = new ArrayList<>();
        for (File file : files) {
            picked.add(new MediaModel(file.getPath(), file.getName(), 1, 0));
        }
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(MediaPickerContract.EXTRA_RESULT, picked));
        return ((MediaPickerParameter) picker.getSerializableExtra(MediaPickerContract.EXTRA_PARAMETER)).getMax();
    }

    private static void send(VipFeedbackActivity form, String content, String contact) {
        submit(form, R.id.top_bar_right_image, new int[]{R.id.contentId, R.id.contactId}, content, contact);
    }

    @Test
    public void screenshotsAreUploadedThenTheFormIsSaved() throws Exception {
        signIn();
        File red = screenshot("red.png", 0xFFFF0000);
        File green = screenshot("green.png", 0xFF00FF00);
        File blue = screenshot("blue.png", 0xFF0000FF);
        VipFeedbackActivity form = openFeedback();
        assertEquals(3, pick(form, red, green, blue));
        assertEquals(View.VISIBLE, form.findViewById(R.id.img3LayoutId).getVisibility());
        form.findViewById(R.id.addImgId).performClick();
        assertEquals("最多上传3张截图哦", tip());
        // Deleting the first image leaves green and blue, so the third slot hides again and only
        // two uploads follow.
        form.findViewById(R.id.img1DelId).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.img3LayoutId).getVisibility());

        send(form, "开通后仍有广告", "qq 12345");
        Await.until(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<String> names = new ArrayList<>(ApiServer.images().keySet());
        assertEquals(2, names.size());
        // Images must arrive in upload order, green before blue, with the red one gone.
        assertArrayEquals(Files.readAllBytes(green.toPath()), ApiServer.images().get(names.get(0)));
        assertArrayEquals(Files.readAllBytes(blue.toPath()), ApiServer.images().get(names.get(1)));
        Map<String, String> saved = ApiServer.feedback().get(0);
        assertEquals("开通后仍有广告 qq 12345 gifuser1", saved.get("content") + " " + saved.get("contact") + " " + saved.get("accountName"));
        String url = ApiServer.baseUrl() + "uploads/";
        // imgs joins each upload's URL under uploads/ with commas, in the same order.
        assertEquals(url + names.get(0) + "," + url + names.get(1), saved.get("imgs"));
    }

    @Test
    public void formChecksRunInOrderAndAFailedUploadSavesNothing() throws Exception {
        VipFeedbackActivity form = openFeedback();
        send(form, "开通后仍有广告", "qq 12345");
        // Sign-in is checked before content, and content before contact: each send fails on the
        // first rule it breaks.
        assertEquals("您还未登录哦", tip());
        signIn();
        send(form, "", "qq 12345");
        assertEquals("请输入反馈内容", tip());
        send(form, "开通后仍有广告", "");
        assertEquals("请输入联系方式", tip());

        File gone = screenshot("gone.png", 0xFFFF0000);
        pick(form, gone);
        // Deleting the picked file leaves the form holding a path that no longer exists, so the
        // upload fails.
        assertTrue(gone.delete());
        send(form, "开通后仍有广告", "qq 12345");
        Await.until(() -> "图片上传失败".equals(tip()));
        // No progress dialog showing "请稍后..." may still be shown after the failure.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && text(dialog).equals("请稍后...")); // the form stays usable
        }
        assertTrue(ApiServer.feedback().isEmpty());
        assertFalse(form.isFinishing());
    }
}

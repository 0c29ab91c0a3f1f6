package com.lannelin.gif.production.loginAndVip.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.Screens;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VipFeedbackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.base.url", ApiServer.start());
        UserManager.getInstance().refresh(); // nobody signed in
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static void signIn() {
        User user = new User();
        user.setUsername("gifuser1");
        user.setLoginType("1");
        UserManager.getInstance().saveUser(user);
    }

    /** Opens the form from the VIP screen's feedback entry. */
    private VipFeedbackActivity openFeedback() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, new Intent(app, VipActivity.class)).setup().get();
        vip.findViewById(R.id.back).performClick();
        return Robolectric.buildActivity(VipFeedbackActivity.class, shadowOf(vip).getNextStartedActivity()).setup().get();
    }

    private File screenshot(String name, int color) throws Exception {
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
        assertEquals(MediaPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<MediaModel> picked = new ArrayList<>();
        for (File file : files) {
            picked.add(new MediaModel(file.getPath(), file.getName(), 1, 0));
        }
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(MediaPickerContract.EXTRA_RESULT, picked));
        return ((MediaPickerParameter) picker.getSerializableExtra(MediaPickerContract.EXTRA_PARAMETER)).getMax();
    }

    private static void send(VipFeedbackActivity form, String content, String contact) {
        ((EditText) form.findViewById(R.id.contentId)).setText(content);
        ((EditText) form.findViewById(R.id.contactId)).setText(contact);
        form.findViewById(R.id.top_bar_right_image).performClick();
    }

    @Test
    public void screenshotsAreUploadedThenTheFormIsSaved() throws Exception {
        signIn();
        File red = screenshot("red.png", Color.RED);
        File green = screenshot("green.png", Color.GREEN);
        File blue = screenshot("blue.png", Color.BLUE);
        VipFeedbackActivity form = openFeedback();

        assertEquals(3, pick(form, red, green));
        assertEquals(View.VISIBLE, form.findViewById(R.id.img2LayoutId).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.img3LayoutId).getVisibility());
        assertEquals(1, pick(form, blue));
        assertEquals(View.VISIBLE, form.findViewById(R.id.img3LayoutId).getVisibility());
        form.findViewById(R.id.addImgId).performClick();
        assertEquals("最多上传3张截图哦", Screens.tip());
        form.findViewById(R.id.img1DelId).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.img3LayoutId).getVisibility());

        send(form, "开通后仍有广告", "qq 12345");
        Await.until(form::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<byte[]> images = new ArrayList<>(ApiServer.images().values());
        assertEquals(2, images.size());
        assertArrayEquals(Files.readAllBytes(green.toPath()), images.get(0));
        assertArrayEquals(Files.readAllBytes(blue.toPath()), images.get(1));
        Map<String, String> saved = ApiServer.feedback().get(0);
        assertEquals("开通后仍有广告", saved.get("content"));
        assertEquals("qq 12345", saved.get("contact"));
        assertEquals("gifuser1", saved.get("accountName"));
        List<String> names = new ArrayList<>(ApiServer.images().keySet());
        assertEquals(ApiServer.baseUrl() + "uploads/" + names.get(0) + "," + ApiServer.baseUrl() + "uploads/" + names.get(1), saved.get("imgs"));
    }

    @Test
    public void formChecksRunInOrderAndAFailedUploadSavesNothing() throws Exception {
        VipFeedbackActivity form = openFeedback();
        send(form, "开通后仍有广告", "qq 12345");
        assertEquals("您还未登录哦", Screens.tip());
        signIn();
        send(form, "", "qq 12345");
        assertEquals("请输入反馈内容", Screens.tip());
        send(form, "开通后仍有广告", "");
        assertEquals("请输入联系方式", Screens.tip());

        File gone = screenshot("gone.png", Color.RED);
        pick(form, gone);
        assertTrue(gone.delete());
        send(form, "开通后仍有广告", "qq 12345");
        Await.until(() -> "图片上传失败".equals(Screens.tip()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && Screens.text(dialog).equals("请稍后..."));
        }
        assertTrue(ApiServer.feedback().isEmpty());
        assertFalse(form.isFinishing());
    }
}

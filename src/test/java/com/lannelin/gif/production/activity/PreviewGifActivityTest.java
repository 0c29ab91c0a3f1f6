/*
 * Robolectric tests of the GIF preview screen. One test puts a signed-in VIP in place so sharing
 * is allowed, then checks that the share chooser wraps an ACTION_SEND whose content URI reads back
 * the exact bytes of the GIF. tearDown undoes the VIP flag and the saved user so that state does
 * not reach other tests.
 */
package com.lannelin.gif.production.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.lannelin.gif.production.App;
import com.lannelin.gif.production.Await;
import com.lannelin.gif.production.R;
import com.lannelin.gif.production.ads.AdSettings;
import com.lannelin.gif.production.loginAndVip.model.User;
import com.lannelin.gif.production.util.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PreviewGifActivityTest {

    @After
    public void tearDown() {
        AdSettings.vipMode = false;
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
        // Refreshing after clearing the prefs drops any user UserManager still holds from the
        // test.
        UserManager.getInstance().refresh();
    }

    @Test
    public void showsTheGifAndSharesItThroughTheFileProvider() throws Exception {
        File gif = MyGifActivityTest.gif(new File(App.getContext().getImgPath()), "shared.gif");
        // a signed-in VIP passes the share gate in VIP mode
        AdSettings.vipMode = true;
        User vip = new User();
        vip.setUsername("vip");
        vip.setIsVip(1);
        UserManager.getInstance().saveUser(vip);

        PreviewGifActivity preview = Robolectric.buildActivity(PreviewGifActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewGifActivity.class).putExtra("Path", gif.getAbsolutePath())).setup().get();
        ImageView photo = preview.findViewById(R.id.photoViewId);
        // The GIF is decoded asynchronously, so the drawable appears later.
        Await.until(() -> photo.getDrawable() != null);

        preview.findViewById(R.id.top_bar_right_image).performClick();
        // The share may start only after background work, so the test waits for the recorded
        // start.
        Await.until(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            // Reading the content URI back through the resolver proves it maps to the same file.
            assertArrayEquals(Files.readAllBytes(gif.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void missingPathClosesTheScreen() {
        // Without a "Path" extra, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(PreviewGifActivity.class).setup().get().isFinishing());
    }
}

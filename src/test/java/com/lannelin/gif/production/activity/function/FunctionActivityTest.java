/*
 * Robolectric tests run against all six editors in turn, with VIP mode on around every test. An
 * empty path must close the editor during setup with no result. A file that is not an image must
 * close it later, after exactly one error toast.
 */
package com.lannelin.gif.production.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannelin.gif.production.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** What every editor does with a missing path or an image it cannot read. */
@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {

    @Before
    public void vip() {
        Editors.vip(true);
    }

    @After
    public void reset() {
        Editors.vip(false);
    }

    /** The intents the GIF editor builds for its six editors. */
    private static Intent[] intents(String path) {
        Context c = RuntimeEnvironment.getApplication();
        return new Intent[]{
                AdjustActivity.launcher.newIntent(c, path),
                FilterActivity.FilterIntentFactory.createIntent(c, path),
                MosaicActivity.Companion.createIntent(c, path),
                GraffitiActivity.GraffitiIntentFactory.createIntent(c, path),
                StickerActivity.Companion.createIntent(c, path),
                TextActivity.Launcher.createIntent(c, path)};
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The class to build comes from the intent's component, so one loop can start six
        // different activity types.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void missingPathClosesTheScreen() throws Exception {
        for (Intent intent : intents("")) {
            Activity activity = start(intent);
            // The short class name is the failure message, naming the editor that broke.
            assertTrue(intent.getComponent().getShortClassName(), activity.isFinishing());
            assertNull(shadowOf(activity).getResultIntent());
        }
    }

    @Test
    public void unreadableImageShowsErrorAndCloses() throws Exception {
        // A .jpg file holding text, so the extension alone does not make it readable.
        File bad = File.createTempFile("bad", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(bad.toPath(), "not an image".getBytes());
        int toasts = 0;
        for (Intent intent : intents(bad.getPath())) {
            Activity activity = start(intent);
            // The bad image is only found after setup, so the loop waits for the screen to finish.
            Await.until(activity::isFinishing);
            // Toasts add up within the test, so the count must rise by exactly one per editor: 1
            // after the first, 6 after the last.
            assertEquals(intent.getComponent().getShortClassName(), ++toasts, ShadowToast.shownToastCount());
            assertEquals("图片错误", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getResultIntent());
        }
    }
}

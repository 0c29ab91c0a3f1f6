/*
 * Robolectric tests of the saved-GIF list screen, using the test media store and a GIF really
 * encoded by ffmpeg. They check that only GIFs stored under the app's image path are listed and
 * that a tapped row opens the preview with its path. They also cover the empty state and the
 * prompt shown when storage permission is missing.
 */
package com.lannelin.gif.production.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannelin.gif.production.App;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyGifActivityTest {

    @Before
    public void setUp() {
        TestMediaStore.install();
    }

    /** A real GIF made by ffmpeg. */
    static File gif(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // Exit code 0 is required; the lavfi test source of 0.3 s at 10 fps gives three 32 by 24
        // frames, and ffmpeg must be at /usr/bin/ffmpeg.
        assertEquals(0, new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=0.3:size=32x24:rate=10",
                file.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        return file;
    }

    @Test
    public void listsTheAppsGifsAndOpensThePreview() throws Exception {
        File mine = gif(new File(App.getContext().getImgPath()), "mine.gif");
        // Only this file lies under the app's image path; other.gif is registered elsewhere and
        // must not be listed.
        TestMediaStore.add(mine, "image/gif", 200, 0);
        TestMediaStore.add("other.gif", "image/gif", 300, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);

        MyGifActivity activity = Robolectric.buildActivity(MyGifActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerMyGif);
        // Loading finishes in the background; waiting for rows as well means getChildAt(0) exists.
        Await.until(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewGifActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(mine.getAbsolutePath(), preview.getStringExtra("Path"));
    }

    @Test
    public void emptyFolderShowsNoData() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MyGifActivity activity = Robolectric.buildActivity(MyGifActivity.class).setup().get();
        Await.until(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        // An empty store still hides the loading view and shows the empty-state text.
        assertNotNull(Views.withText(activity, "暂无数据"));
    }

    @Test
    public void withoutPermissionShowsThePermissionView() {
        MyGifActivity activity = Robolectric.buildActivity(MyGifActivity.class).setup().get();
        // Without permission, the loading view stays visible alongside the permission prompt,
        // whose button opens the app settings.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());
        assertNotNull(Views.withText(activity, "需要存储权限才能读取相册"));
        Views.withText(activity, "去授权").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}

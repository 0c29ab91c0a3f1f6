/*
 * Runs the app under Robolectric against a local stub server and records its first screen. start
 * points the app at the server through a system property, launches the launcher activity and
 * drains the main looper, then draws the window and any showing dialog into one bitmap while
 * collect gathers the visible texts; the server is stopped even when a step fails.
 */
package com.lannelin.gif.production;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import server.ApiServer;

/**
 * The start command (see README): starts the stub API server, launches the manifest's
 * MAIN/LAUNCHER activity as a launcher would, prints the texts on screen and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so code that reads api.base.url during startup already
        // sees the stub server.
        System.setProperty("api.base.url", ApiServer.start());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first matching activity; if the manifest declares none, get(0) throws
            // IndexOutOfBoundsException.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
            // Runs the tasks posted while the activity started, so the drawn screen and the texts
            // include their results.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            screen.draw(canvas);
            StringBuilder texts = new StringBuilder();
            collect(screen, texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // The translucent black fill dims the screen as a dialog would, before the dialog
                // window is drawn centred over it.
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
                collect(window, texts);
            }
            // The path is relative to the working directory, and the target directory must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + cls.getSimpleName() + "\n" + texts + "Screenshot: target/start-screen.png");
        } finally {
            ApiServer.stop();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree adds
        // nothing; empty texts are skipped as well.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Builds, captures and saves bitmaps. overlayBitmap stretches an overlay to the base bitmap's size
 * and draws both onto a new ARGB_8888 bitmap, and captureView renders a view into a bitmap of the
 * view's current size. saveBitmap writes a bitmap to a file and then has the media scanner index
 * it. saveBitmapToDefault and saveBitmapToDir both end in saveBitmap, using JPEG at quality 100
 * and a name from createImageFileName, which takes its timestamp and random suffix from
 * FileUtils.createTimeFileName.
 */
package com.lannelin.gif.production.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import com.lannelin.gif.production.App;

import common.lib.android.util.media.MediaScanUtils;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * 将 overlayBitmap 作为覆盖层覆盖到 bitmap 上
     *
     * @param bitmap - 被覆盖的 bitmap 空间
     * @param overlayBitmap - 覆盖的层
     */
    public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlayBitmap) {
        if (bitmap == null) return null;
        if (overlayBitmap == null) return bitmap;
        // 覆盖层图片缩放到被覆盖空间大小
        int bmpW = bitmap.getWidth();
        int bmpH = bitmap.getHeight();
        int overW = overlayBitmap.getWidth();
        int overH = overlayBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 overlay on a
        // 400x400 base gets factors 2 and 4.
        matrix.postScale(bmpW / (float) overW, bmpH / (float) overH);
        Bitmap scaledBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), matrix, true);
        // 生成新的合并后的 bitmap
        Bitmap newBitmap = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // The base is drawn first so the overlay lands on top; only the overlay's transparent
        // pixels let the base show through.
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(scaledBitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }

    public static String createImageFileName() {
        String timeFileName = FileUtils.createTimeFileName();
        // The result has the form IMG_ + timestamp to the second + _ + five random digits + .jpg;
        // two calls within one second differ only by that random suffix.
        return "IMG_" + timeFileName + ".jpg";
    }

    public static Bitmap captureView(View view) {
        // The view must already be laid out, because Bitmap.createBitmap throws for a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static void logDebug(String... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null && msg.length > 0) {
            for (String str : msg) {
                sb.append(str);
            }
        }
        Log.d(TAG, sb.toString());
    }

    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format,
                                     String dir, String filename, int quality) {
        File file = new File(dir, filename);
        // On a write error nothing is scanned and null is returned, so callers keep the old image.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(format, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String path = file.getAbsolutePath();
        // The scan runs only after the stream has been written and closed without an exception.
        MediaScanUtils.scanFile(context, path);
        logDebug("saveBitmap(): ", path);
        return path;
    }

    public static String saveBitmapToDefault(Context context, Bitmap bitmap) {
        // Only the target directory comes from the App singleton; the passed context is still the
        // one used for the media scan, and the directory is not created here.
        return saveBitmapToDir(context, bitmap, App.getContext().getImgPath());
    }

    public static String saveBitmapToDir(Context context, Bitmap bitmap, String dir) {
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, dir, createImageFileName(), 100);
    }
}

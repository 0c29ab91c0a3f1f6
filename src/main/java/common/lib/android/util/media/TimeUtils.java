package common.lib.android.util.media;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Adds a saved file to the MediaStore: hands it to the media scanner and writes its row
     * (updated when one exists for the path, inserted otherwise), videos in the video table.
     */
    public static void scanFile(Context context, String path) {
        File file = new File(path);
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mime}, null);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        Uri uri = mime != null && mime.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.MediaColumns.DATA + "=?";
        if (context.getContentResolver().update(uri, values, where, new String[]{file.getAbsolutePath()}) == 0) {
            context.getContentResolver().insert(uri, values);
        }
    }
}

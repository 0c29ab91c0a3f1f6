/*
 * Reads MediaStore rows into MediaModel lists off the main thread. loadMediaInDir builds a
 * MIME-type and folder filter and hands it to load. load runs the query on a new thread and posts
 * the list to the main looper. contentUri picks the table.
 */
package com.doris.media.picker.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.doris.media.picker.model.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Media utilities of the picker: MediaStore queries.
 */
public final class MediaUtils {

    /**
     * Loads the media of the given MIME types under dir, newest first, and delivers them on the
     * main thread. This is the default-argument form: the two ints are options that the caller
     * leaves at their defaults (mask and marker say so) and that are not read here.
     */
    public static void loadMediaInDir(Context context, List<String> mimeTypes, int option1, int option2, String dir,
                         Function1<? super ArrayList<MediaModel>, Unit> callback, int mask, Object marker) {
        // One placeholder per MIME type, e.g. two types give mime_type IN (?,?) AND _data LIKE ?,
        // with the folder pattern as the last argument.
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (int n = 0; n < mimeTypes.size(); n++) {
            selection.append(n == 0 ? "?" : ",?");
        }
        selection.append(") AND " + MediaStore.MediaColumns.DATA + " LIKE ?");
        ArrayList<String> args = new ArrayList<>(mimeTypes);
        // The trailing /% matches files in dir and in its subfolders.
        args.add(new File(dir).getAbsolutePath() + "/%");
        // Only the first MIME type picks the table. An empty list throws IndexOutOfBoundsException
        // here, before any query runs.
        load(context, contentUri(mimeTypes.get(0)), selection.toString(), args.toArray(new String[0]), callback);
    }

    /**
     * Queries uri on a worker thread, newest first, skipping rows whose file is gone, and delivers
     * the list on the main thread.
     */
    public static void load(Context context, Uri uri, String selection, String[] args,
                            Function1<? super ArrayList<MediaModel>, Unit> callback) {
        // The worker thread holds only the application context, not the caller's.
        Context app = context.getApplicationContext();
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            try (Cursor cursor = app.getContentResolver().query(uri, null, selection, args,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // A null cursor leaves the list empty, and the empty list is still delivered.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    // Rows without a path, or whose file no longer exists, are skipped.
                    if (path == null || !new File(path).exists()) continue;
                    String mime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                    int durationIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
                    // getColumnIndex gives -1 when the table has no duration column, and the
                    // duration is then 0.
                    long duration = durationIndex < 0 ? 0 : cursor.getLong(durationIndex);
                    // E.g. video/mp4 gives 2, audio/mpeg gives 3, and image/png or a null type
                    // gives 1.
                    int type = mime == null ? 1 : mime.startsWith("video/") ? 2 : mime.startsWith("audio/") ? 3 : 1;
                    list.add(new MediaModel(path, new File(path).getName(), type, duration));
                }
            }
            // The callback always runs on the main thread, after the cursor is closed.
            new Handler(Looper.getMainLooper()).post(() -> callback.invoke(list));
        }).start();
    }

    /** The MediaStore table for a MIME type: videos for video/*, images otherwise. */
    private static Uri contentUri(String mime) {
        return mime != null && mime.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}

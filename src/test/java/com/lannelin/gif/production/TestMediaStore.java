/*
 * Stands in for the MediaStore provider in tests. install registers a fresh instance per test,
 * each with its own in-memory SQLite database holding images and video tables. The add methods
 * write an 8×8 PNG under DCIM and insert a row through the app's ContentResolver, so the app's own
 * queries find it. Query, insert, update and delete map the URI's second path segment to a table
 * and pass the rest straight to SQLite. The previous test's database is kept in a static field so
 * install can close it.
 */
package com.lannelin.gif.production;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * MediaStore for tests (Robolectric's own refuses the _data column the app reads): authority "media",
 * tables external/images/media and external/video/media in an in-memory SQLite database.
 */
public class TestMediaStore extends ContentProvider {
    private static SQLiteDatabase last;
    private SQLiteDatabase db;

    /** Registers the provider for the running test, closing the one of the test before. */
    public static void install() {
        if (last != null) {
            last.close();
        }
        // setupContentProvider creates the provider, calls onCreate and registers it for the
        // authority, so db is set when read here.
        last = Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY).db;
    }

    /** Writes a small picture to DCIM/name (the content for any mime) and adds its row. */
    public static File add(String name, String mime, long dateAdded, long duration) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        // Creates DCIM if the storage lacks it; the result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is always PNG bytes, even when mime names a video.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        add(file, mime, dateAdded, duration);
        return file;
    }

    /** Adds a row for a real file; the newest row is the one with the highest dateAdded. */
    public static void add(File file, String mime, long dateAdded, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.MediaColumns.DURATION, duration);
        // A mime starting with "video/" goes to the video table and anything else to images, e.g.
        // "image/gif" lands in images.
        RuntimeEnvironment.getApplication().getContentResolver().insert(mime.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that is gone once closed.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            // Both tables share one column set; _id is the row id that insert appends to the URI.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT,"
                    + " _display_name TEXT, date_added INTEGER, _size INTEGER, duration INTEGER)");
        }
        return true;
    }

    /** "images" or "video", from external/images/media and external/video/media. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // No group-by or having; selection, args and sort order go straight to SQLite.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns -1 when the insert fails, and that -1 is then appended as the id.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}

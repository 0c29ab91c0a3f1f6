/*
 * Wraps a GIF file path in a FileProvider content Uri and opens the system share sheet with one
 * ACTION_SEND intent typed image/gif.
 */
package com.lannelin.gif.production.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a GIF file with another app through the system chooser.
 */
public final class GifShareHelper {

    private GifShareHelper() {
    }

    /**
     * The file goes out as a content:// Uri of the manifest's FileProvider with read access,
     * since a file:// Uri in an intent throws from targetSdk 24 on.
     */
    public static void share(Context context, String path) {
        // The authority must match the provider declared in the manifest; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}

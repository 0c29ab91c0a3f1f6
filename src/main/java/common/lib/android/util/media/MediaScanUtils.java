/*
 * Asks the platform media scanner to index one file, passing a MIME type guessed from its name.
 */
package common.lib.android.util.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.net.URLConnection;

public final class MediaScanUtils {

    private MediaScanUtils() {
    }

    /**
     * Hands a saved file to the media scanner, which adds it to the MediaStore (apps may not write
     * the _data column themselves).
     */
    public static void scanFile(Context context, String path) {
        File file = new File(path);
        // Null for an unknown extension; the scan is asynchronous and, with no callback, nothing
        // reports when it ends.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mime}, null);
    }
}

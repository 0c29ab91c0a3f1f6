/*
 * Static wrappers that fix the android.util.Base64 flags used by the signer.
 */
package com.lannelin.gif.production.crypto;

import android.util.Base64;

/**
 * Base64 for the RSA signer: keys are decoded leniently (line breaks allowed), signatures are
 * encoded on one line because they go into a URL parameter.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        // NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

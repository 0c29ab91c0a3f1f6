/*
 * Hashes text with MD5 and writes the 16-byte digest as hex, two digits per byte.
 */
package com.lannelin.gif.production.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The form in which passwords are sent and stored: MD5 of the UTF-8 text as 32 lower-case hex
 * digits.
 */
public class PasswordEncoder {

    public static String encode(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // Masking widens the signed byte to 0..255, so byte -1 prints as ff and every byte
            // takes exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

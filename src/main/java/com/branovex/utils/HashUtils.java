/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lower case hex digits.
 */
package com.branovex.utils;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of strings as lower case hex.
 */
public class HashUtils {

    @NonNull
    public static String md5(@NonNull String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(value.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff makes each byte unsigned, so -1 prints as ff, and %02x pads 10
                // to 0a, keeping two digits per byte.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}

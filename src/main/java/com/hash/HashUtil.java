/*
 * Computes MD5 hex strings of text.
 */
package com.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * MD5 of the UTF-8 text as lowercase hex: 32 characters, or the middle 16 when length is 16.
     */
    public static String hash(String text, int length) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so a byte of 0x0a becomes "0a" and the full
                // string is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            // Any length other than 16 gives all 32 characters; for example 8 also returns 32.
            return length == 16 ? hex.substring(8, 24) : hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch only wraps a checked exception.
            throw new RuntimeException(e);
        }
    }
}

package com.synodex.sdk.a.utils;

/**
 * Standard Base64 (RFC 4648, with padding) over android.util.Base64, which Android has from API 8;
 * decoding skips line breaks and other characters outside the alphabet.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}

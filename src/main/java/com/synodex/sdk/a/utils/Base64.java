package com.synodex.sdk.a.utils;

/**
 * Standard Base64 (RFC 4648, with padding) over java.util.Base64, which the JVM and Android both
 * have.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}

package com.synodex.sdk.a.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The encodings of the back-end requests and answers. Type "1" is GZIP of the UTF-8 text, type
 * "2" the Kode2 cipher; any other type leaves the text as it is.
 */
public class Encrypt2 {

    public static String encode(String text, String type) throws Exception {
        return "2".equals(type) ? Kode2.e(text) : text;
    }

    public static String decode(String text, String type) {
        return "2".equals(type) ? Kode2.d(text) : text;
    }

    /**
     * Writes the text to out, GZIP-compressed for type "1", and closes out.
     */
    public static void compress(OutputStream out, String text, String type) throws Exception {
        OutputStream os = "1".equals(type) ? new GZIPOutputStream(out) : out;
        try {
            os.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            os.close();
        }
    }

    /**
     * Reads all of in as UTF-8 text, GZIP-decompressed for type "1", and closes in.
     */
    public static String decompress(InputStream in, String type) throws Exception {
        InputStream is = "1".equals(type) ? new GZIPInputStream(in) : in;
        try {
            return Utils.streamRead(is, "UTF-8");
        } finally {
            is.close();
        }
    }
}

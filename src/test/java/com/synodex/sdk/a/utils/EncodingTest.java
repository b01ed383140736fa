package com.synodex.sdk.a.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** Kode2 and Encrypt2, the encodings of the saved config and the back-end traffic. */
public class EncodingTest {
    private static final String TEXT = "{\"requestId\":1,\"name\":\"Ünïcode $ 1.0\"}";

    @Test
    public void kode2RoundTripsAndDecodesGarbageToEmpty() throws Exception {
        assertEquals(TEXT, Kode2.d(Kode2.e(TEXT)));
        assertEquals("", Kode2.d("QUJDREVGR0g=")); // base64, but not cipher text
        assertEquals("", Kode2.d("not*base64"));
        assertEquals("", Kode2.d(null));
    }

    @Test
    public void encrypt2RoundTripsThroughCipherAndGzip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Encrypt2.compress(out, Encrypt2.encode(TEXT, "2"), "1");
        String back = Encrypt2.decompress(new ByteArrayInputStream(out.toByteArray()), "1");
        assertEquals(TEXT, Encrypt2.decode(back, "2"));
    }
}

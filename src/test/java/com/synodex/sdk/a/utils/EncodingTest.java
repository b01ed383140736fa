package com.synodex.sdk.a.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Kode2, the cipher of the saved config and of the back-end traffic. */
public class EncodingTest {
    private static final String TEXT = "{\"requestId\":1,\"name\":\"Ünïcode $ 1.0\"}";

    @Test
    public void kode2RoundTripsAndDecodesGarbageToEmpty() throws Exception {
        assertEquals(TEXT, Kode2.d(Kode2.e(TEXT)));
        assertEquals("", Kode2.d("QUJDREVGR0g=")); // base64, but not cipher text
        assertEquals("", Kode2.d("not*base64"));
        assertEquals("", Kode2.d(null));
    }
}

package com.synodex.sdk.a.utils;

import com.synodex.sdk.a.entity.DeviceInfo;

import java.nio.charset.StandardCharsets;

public class MD5Utils {

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String calc(String text) {
        return DeviceInfo.encryptionMD5(text.getBytes(StandardCharsets.UTF_8));
    }
}

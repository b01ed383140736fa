/*
 * Fetches a URL with an HTTP GET and returns the response body as a string, or null when a step
 * fails. get2 opens the connection and hands its input stream to getString, which reads the stream
 * fully and closes it.
 */
package com.ads.bridge;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * timeout is applied in milliseconds to both connecting and reading. encode only goes into the
     * Content-Type header, because the body is always decoded as UTF-8.
     */
    public static String get2(String url, String encode, int timeout) {
        String result = null;
        try {
            URL httpUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(timeout);
            connection.setAllowUserInteraction(false);
            connection.setUseCaches(false);

            connection.setRequestMethod("GET");

            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset="+encode);

            InputStream is = connection.getInputStream();
            result = getString(is, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads in 1024-byte chunks until read returns 0 or less, then decodes with enc, or UTF-8 when
     * enc is null or empty. Read errors are caught and give null. The stream is still closed in
     * finally, and an exception from that close reaches the caller.
     */
    public static String getString(InputStream inStream, String enc)
            throws Exception {
        ByteArrayOutputStream outSteam = null;
        String result = null;
        try {
            if (enc == null || "".equals(enc)) {
                enc = "utf-8";
            }
            outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) > 0) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.flush();
            result = outSteam.toString(enc);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(outSteam != null){
                try{
                    outSteam.close();
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            inStream.close();
        }
        return result;
    }
}

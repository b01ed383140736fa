/*
 * Sends the SDK's JSON requests to a backend by HTTP POST, and reads plain GET responses for
 * location lookups. doRequestJob picks the endpoint: a system property overrides the
 * Kode2-decrypted static url. post passes the body through Encrypt2.encode and Encrypt2.compress
 * on the way out and reverses both on the way in. setDebug, called from init, swaps url for a
 * different encrypted value in test mode, so it must run before requests are made. get2 also
 * records the offset between the device clock and the server's Date header.
 */
package com.synodex.sdk.a.utils;

import android.app.Activity;

import com.synodex.sdk.a.FYAdSDK;
import com.synodex.sdk.a.Logger;
import com.gameanalytics.sdk.GameAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {
    /**
     * Encrypted endpoint, decrypted with Kode2 on every doRequestJob call; setDebug can replace
     * it.
     */
    private static String url = "KiXq7WqN3TJyo/GaF60wyb8Jpr2oXzeO9MfjGOCjTHGYJe6hO8hPhw==";
    private static final String URL_PARAM_CONNECT_FLAG = "&";
    static boolean isDebug = false;
    /**
     * Stays null until a get2 call completes without an exception.
     */
    static Long timeInterval;
    public static void init(Activity activity) {
        setDebug(FYAdSDK.getInstance().isTest());
    }

    /**
     * Builds a query string; for example {a=1, b=null} gives "a=1&b=", in keySet order. A null or
     * empty map gives "".
     */
    private static String getUrl(Map params, String encoding) {
        if(params==null ||params.keySet().size()==0) return "";
       StringBuffer url = new StringBuffer();


        for (Object key : params.keySet()) {
            String keys = String.valueOf(key);
            // Keys not equal to their String form, such as Integer keys in a HashMap, fail this
            // lookup and are skipped.
            if (params.containsKey(keys)) {
                Object valObj = params.get(keys);
                String val ="";
                if(valObj!=null)  val = valObj.toString();
                try {
                    // If the encoding name is unsupported, the value is appended without encoding.
                    val = URLEncoder.encode(val, encoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                url.append(keys).append("=").append(val).append(URL_PARAM_CONNECT_FLAG);
            }
        }


        String returnUrl = url.toString();

        // Removes the trailing separator, so "a=1&b=&" becomes "a=1&b=".
        if(URL_PARAM_CONNECT_FLAG.equals(""+returnUrl.charAt(returnUrl.length()-1))) returnUrl=returnUrl.substring(0,returnUrl.length()-1);
        return returnUrl;
    }

    /**
     * Only switches debug on; passing false leaves any earlier switch in place.
     */
    public static void setDebug(boolean isDebug) {
        if (isDebug) {
           HttpUtils.isDebug=true;
            url="KiXq7WqN3TI+LVF+cv+ZzphoCeWogKPCM4Tootw7N00r39sivX8DMEsHZC5AEMW3";
        }
    }

    public static JSONObject doRequestJob(String req) {
        JSONObject ret=null;
        String response=null;
        try {
            // The system property synodex.backend.url takes precedence; 2000 ms applies to both
            // connect and read.
            response=post(System.getProperty("synodex.backend.url", Kode2.decrypt(url)),req,"utf-8",2000);
            // A null or empty response leaves ret null; invalid JSON throws and is caught, which
            // also leaves it null.
            if(!Utils.isNullOrEmpty(response)) ret=new JSONObject(response);

        }catch(Exception e){
            e.printStackTrace();
        }

        if(ret==null)
        {
            Logger.d("acmeads", "request error req "+req+" resp "+response);
        }

        return ret;
    }

    /**
     * Returns null after any exception, first reporting the message as a GameAnalytics design
     * event.
     */
    public static String post(String actionUrl, String param,
                                   String encoding, int timeout) {

        String response = null;
        try {
            URL url = new URL(actionUrl) ;
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setReadTimeout(timeout);
            urlConn.setConnectTimeout(timeout);
            urlConn.setAllowUserInteraction(false);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=" + encoding);
            param=Encrypt2.encode(param, "2");
            // Encode then compress on the way out; the response below is decompressed then decoded
            // with the same modes, in reverse order.
            Encrypt2.compress(urlConn.getOutputStream(), param, "1");

            response=Encrypt2.decode(Encrypt2.decompress(urlConn.getInputStream(),"1"), "2");

        } catch (Exception e) {
            GameAnalytics.addDesignEventWithEventId("ad_get_config_error:"+e.getMessage());
            e.printStackTrace();
        }

        return response;
    }




    static public  String get2(String actionUrl,
                           String encoding, int timeout) {
        String response = null;
        try {
            URL url = new URL(actionUrl) ;
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(false);
            urlConn.setReadTimeout(timeout);
            urlConn.setConnectTimeout(timeout);
            urlConn.setAllowUserInteraction(false);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=" + encoding);
            InputStream inputStream = urlConn.getInputStream();

            // The body is always read as UTF-8, whatever encoding was passed.
            response = getString(inputStream, "utf-8");

            long date=urlConn.getDate();
            long now =System.currentTimeMillis();
            // getDate is the Date header in milliseconds, or 0 if absent. The header has
            // one-second precision, so now is rounded down first: now 1,234,567 gives 1,234,000,
            // and with date 1,230,000 the interval is 4,000.
            HttpUtils.timeInterval =now-(now%1000)-date;


        } catch (Exception e) {
            Logger.d("acmeads", "getLocation " + e.getMessage());
        }

        return response;
    }

    static public Long getTimeInterval(){
        return timeInterval;
    }

    /**
     * Reads 1024-byte chunks until read returns 0 or less; a null or empty charSet means UTF-8.
     * Returns null if reading fails. The stream is closed in every case, and that close is why the
     * method declares throws Exception.
     */
    public static String getString(InputStream in,
                                   String charSet) throws Exception {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (charSet == null || "".equals(charSet)) {
                charSet = "utf-8";
            }
            byte[] bt = new byte[1024];
            int len = 0;
            while ((len = in.read(bt)) > 0) {
                bos.write(bt, 0, len);
            }

            bos.flush();

            String ret = bos.toString(charSet);
            bos.close();

            return ret;

        } catch (Exception e) {

            e.printStackTrace();

        }finally {

            in.close();

        }

        return null;

    }






}

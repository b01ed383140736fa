/*
 * Static helpers for screen-size conversion, UTC and local time strings, manifest meta-data,
 * null-tolerant string, int and JSON access, asset and stream reading, system properties, the
 * current process name, the app label and network state. Most catch their own exceptions and
 * return a default (0, "", null or false) instead of throwing, so callers check the returned value
 * rather than catching.
 */
package com.synodex.sdk.a.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils{
    
    public static int getScreenWidthDpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by density, with the fraction dropped: 1080 px at density 2.75 gives
        // 392.7, so 392.
        return (int) ((float) dm.widthPixels / dm.density);
    }
    
    public static int getScreenHeightDpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) ((float) dm.heightPixels / dm.density);
    }
    
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
        // 0.5 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
    
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 28 px / 2.75 is about 10.18, plus 0.5 is cast to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }
    
    public static String getTimeUTCStr(String... datetimeFormat) {
        String result = null;
        try {
            String dateStr = (datetimeFormat.length > 0) ? (datetimeFormat[0]) : ("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat(dateStr);
            Calendar cal = Calendar.getInstance();
            // Subtracts the zone and DST offsets so the formatter, which uses the default zone,
            // prints UTC wall-clock time: at UTC+8 a local 20:00 becomes 12:00.
            cal.add(Calendar.MILLISECOND,
                    -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)));
            result = sdf.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the pattern is invalid, since the exception is caught here.
        return result;
    }
    
    public static String getDateTimeStr(String... datetimeFormat) {
        // Formats local time with an English locale; unlike getTimeUTCStr, a bad pattern throws to
        // the caller.
        String dateStr = (datetimeFormat.length > 0) ? (datetimeFormat[0]) : ("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat(dateStr, Locale.ENGLISH);
        return sdf.format(new Date());
    }
    
    public static String getMetaData(Context ctx, String key) {
        String v = "";
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle md = info.metaData;
            if (md != null) {
                // Only String, Boolean and Integer values are read: strings pass through
                // trimOrEmpty, true or false become "1" or "0", and integers their decimal text; a
                // missing key or any other type returns "".
                Object obj = md.get(key);
                if (obj instanceof String) {
                    v = trimOrEmpty( md.getString(key));
                } else if (obj instanceof Boolean) {
                    v = ((Boolean)obj)?"1":"0";
                } else if (obj instanceof Integer) {
                    v = String.valueOf(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
    
    /**
     * 判断字符串是否为空(这里把“null”字符串也当成空)
     * 
     * @param value
     * @return true 为空   false 不为空
     */
    public static boolean isNullOrEmpty(String value) {
        // Through trimOrEmpty, null, the literal "null" and whitespace-only strings all count as empty.
        value = trimOrEmpty(value);
        return  (null == value) || "".equals(value.trim());
    }
    /**
     * 去掉空格，如果字符串是“null”也返回空
     * */
    public static String trimOrEmpty(String value){
        String v = "";
        // Only the exact text "null" is matched before trimming, so " null " comes back as "null"
        // and is not treated as empty.
        if(value!=null && !"null".equals(value))
            v = value.trim();
        return v;
    }
    
    public static int getIntSafe(String value) {
        if(value==null) return 0;
        int i = 0;
        try {
            // Returns 0 for null or text that parseInt rejects: "12a" gives 0, and so does " 5",
            // as spaces are not trimmed.
            i = Integer.parseInt(value);
        } catch(Exception e) {
        }
        return i;
    }
    
    public final static int[] listIntToArray(List<Integer> list) {
        // The list and every element must be non-null; a null element throws on intValue.
        int[] ret = new int[list.size()];
        for (int i = 0, len = list.size(); i < len; i++) {
            ret[i] = list.get(i).intValue();
        }
        return ret;
    }
    
    public static int[] arrayCopy(int[] src) {
        // Null or empty input gives a new empty array, so callers never get null.
        if(src==null || src.length==0) return new int[0];
        int[] copy = new int[src.length];
        System.arraycopy(src, 0, copy, 0, src.length);
        return copy;
    }
   
    /**
     * Read file from assets with the given charset
     */
    public static String getStrFromAssets(Context context, String assetName, String charset) {
        String val = null;
        // try-with-resources closes the asset stream; any failure, such as a missing asset or
        // unknown charset, returns null.
        try (InputStream is = context.getResources().getAssets().open(assetName)) {
            val = streamRead(is, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }
    
    /**
     * Reads 1024-char chunks until read returns -1; the stream is not closed here, so the caller
     * must close it, as getStrFromAssets does.
     */
    public static String streamRead(InputStream is, String charset) throws Exception {
        StringBuffer sb = new StringBuffer();
        InputStreamReader isr = new InputStreamReader(is, charset);
        char[] buffer = new char[1024];
        int len = 0;
        while ((len = isr.read(buffer)) != -1) {
            sb.append(buffer, 0, len);
        }
        return sb.toString();
    }
    
    /**
     * get int value from json object
     * */
    public static int getIntSafe(JSONObject json, String key) {
        int r = 0;
        try {
            // The JSON getters below share one rule: a null object, a missing key or a value of
            // the wrong type gives the default (0 or null) instead of an exception.
            if(json!=null && json.has(key)) {
                r = json.getInt(key);
            }
        } catch (Exception e) {
        }
        return r;
    }
    
    /**
     * get String value from json object
     * */
    public static String getStrSafe(JSONObject json, String key) {
        String v = null;
        try {
            if(json!=null && json.has(key)) {
                v = json.getString(key);
            }
        } catch(Exception e) {
        }
        return v;
    }
    
    /**
     * get Object value from json object
     * */
    public static Object getObjectSafe(JSONObject json, String key) {
        Object r = null;
        try {
            if(json!=null && json.has(key))
                r = json.get(key);
        } catch (Exception e) {
        }
        return r;
    }
    
    /**
     * get JSONObject value from json object
     * */
    public static JSONObject getJSONObjectSafe(JSONObject json, String key) {
        JSONObject r = null;
        try {
            if(json!=null && json.has(key))
                r = json.getJSONObject(key);
        } catch (Exception e) {
        }
        return r;
    }
    
    /**
     * get JSONArray value from json object
     * */
    public static JSONArray getJSONArraySafe(JSONObject json, String key) {
        JSONArray r = null;
        try {
            if(json!=null && json.has(key))
                r = json.getJSONArray(key);
        } catch(Exception e) {
        }
        return r;
    }
    
    /**
     * get property from system
     * */
    public static String getProp(String name) {
        Process p = null;
        InputStreamReader reader = null;
        try {
            // Runs the shell command "getprop" with the name and returns the first line of its
            // output, or null when nothing is printed or the command fails.
            p = Runtime.getRuntime().exec("getprop " + name);
            reader = new InputStreamReader(p.getInputStream());
            String result = new BufferedReader(reader).readLine();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch(Exception e) {}
            // The finally block closes the reader and destroys the child process on every path,
            // including failure.
            if (p != null) p.destroy();
        }
        return null;
    }

    /**
     * The name of the process this code runs in, or null when it cannot be found.
     */
    public static String getProcessName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Finds this process by matching its pid; null when the ActivityManager or the
                // process list is unavailable or no entry matches.
                if (info.pid == android.os.Process.myPid()) return info.processName;
            }
        }
        return null;
    }

    public static String getApplicationName(Context ctx) {
        // Gets the app label through the package manager, as it is shown in the launcher.
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }
    
    public static boolean isNetworkConn(Context ctx) {
        boolean ok=false;
        try {
            ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // True only when an active network exists and reports itself available; false if there
            // is none or any call throws.
            ok = (info != null && info.isAvailable());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ok;
    }
   
}

/*
 * Gathers device, locale, screen, package and identifier data into one shared DeviceInfo and
 * serializes it as a JSONObject. getInstance() lazily creates the single instance, and init() then
 * fills its fields from Build, system settings, the activity held by FYAdSDK and shared
 * preferences, so FYAdSDK must already hold an activity. Setters add session, country, game and
 * timing values afterwards, and build() copies the fields, including the imei and mac strings from
 * getImei() and getWifiMAC(), into JSON. Most collection steps catch their own exceptions, so one
 * failing step leaves only its own fields unset.
 */
package com.synodex.sdk.a.entity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.synodex.sdk.a.FYAdSDK;
import com.synodex.sdk.a.utils.SharedPreferencesUtils;
import com.synodex.sdk.a.utils.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class DeviceInfo {
    private String sessionId;
    private String countryCode;
    private String brand;
    private String model;
    private String language;
    private String localCountryCode;
    private String systemVersion;
    private String cpuABI;
    private String densityDpi;
    private String displayScreenWidth;
    private String displayScreenHeight;
    private String fingerprint;
    private String manufacturer;
    private String id;
    private String type;
    private String androidId;
    /**
     * Both start as empty strings rather than null, so they hold a value even before init() runs.
     */
    private String imei = "";
    private String mac = "";
    private String packageName;
    private String versionName;
    private String country;
    private String signature;
    /**
     * Static, so it is shared by every instance and init() never changes it.
     */
    private static String sdkVersionName = "2.0.0_1.0.6";
    private String googleAId;
    private String serial;
    private String channel = "";

    //客户端类型
    private int clientType = 0;

    /**
     * Boxed so that null can mean unset; build() leaves the timeInterval key out entirely while it
     * is null.
     */
    private Long timeInterval;

    //渠道联运时，渠道方标识
    private String fromSource = "";

    private int gameId;
    private long clientTs;
    private String timeZone;

    private boolean debug = false;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTimeInterval(Long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public void setClientTs(long clientTs) {
        this.clientTs = clientTs;
    }

    /**
     * A later init() call replaces this with the SDK's test flag.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getVersionName() {
        return this.versionName;
    }

    /**
     * Creates a new JSONObject on each call from the current fields. A null String field drops its
     * key, because JSONObject.put with a null value removes the mapping. clientTs is the time of
     * this call in milliseconds.
     */
    public JSONObject build() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("serial", serial);   //序列号
            jsonObject.put("brand", brand);     //牌子
            jsonObject.put("model", model); //型号
            jsonObject.put("language", language);   //语言
            jsonObject.put("localCountryCode", localCountryCode);
            jsonObject.put("systemVersion", systemVersion);
            jsonObject.put("cpuABI", cpuABI);
            jsonObject.put("densityDpi", densityDpi);
            jsonObject.put("displayScreenWidth", displayScreenWidth);
            jsonObject.put("displayScreenHeight", displayScreenHeight);
            jsonObject.put("fingerprint", fingerprint);   //指纹
            jsonObject.put("manufacturer", manufacturer); //制造商MANUFACTURER
            jsonObject.put("adPlatform", type); //构建类型
            jsonObject.put("id", id);   //BUILD_ID
            jsonObject.put("androidId", androidId); //设备id
            jsonObject.put("googleAId", googleAId);
            jsonObject.put("packageName", packageName); //包名
            jsonObject.put("versionName", versionName); //版本
            jsonObject.put("signature", signature); //签名
            jsonObject.put("sdkVersionName", sdkVersionName); //版本
            jsonObject.put("clientType", clientType); //客户端类型
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("gameId", gameId); //gameId

            jsonObject.put("countryCode", countryCode); //国家
            jsonObject.put("country", country); //国家
            jsonObject.put("fromSource", fromSource); //渠道
            jsonObject.put("clientTs", System.currentTimeMillis()); //时间戳

            jsonObject.put("timeZone", timeZone);

            if (timeInterval != null) {
                jsonObject.put("timeInterval", timeInterval.longValue());
            }

            jsonObject.put("debug", debug);

            jsonObject.put("imei", imei);
            jsonObject.put("mac", mac);
            jsonObject.put("channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Created lazily by getInstance(), which is synchronized, so concurrent first calls receive
     * the same object.
     */
    static DeviceInfo deviceInfo;

    public static synchronized DeviceInfo getInstance() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }


    /**
     * Most fields are written through the static deviceInfo, so getInstance() must have created it
     * first; otherwise the first assignment throws and the outer catch skips all remaining
     * collection.
     */
    @SuppressWarnings("ConstantConditions")
    public void init() {
        try {
            //移动设备属性
            deviceInfo.brand = android.os.Build.BRAND;
            deviceInfo.model = android.os.Build.MODEL;

            deviceInfo.debug = FYAdSDK.getInstance().isTest();

            // From Android N the first system locale is used, and an empty list leaves language
            // and localCountryCode null. Earlier releases use Locale.getDefault().
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                LocaleListCompat ll = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
                // The first locale in the list is the user's preferred one.
                if (!ll.isEmpty()) {
                    deviceInfo.language = ll.get(0).getLanguage();
                    deviceInfo.localCountryCode = ll.get(0).getCountry();
                }
            } else {
                Locale l = Locale.getDefault();
                deviceInfo.language = l.getLanguage();
                deviceInfo.localCountryCode = l.getCountry();
            }
            //设备android版本信息
            deviceInfo.systemVersion = android.os.Build.VERSION.RELEASE;
            deviceInfo.cpuABI = android.os.Build.CPU_ABI;
            //手机指纹
            deviceInfo.fingerprint = android.os.Build.FINGERPRINT;
            deviceInfo.manufacturer = android.os.Build.MANUFACTURER;
            deviceInfo.timeZone = TimeZone.getDefault().getID();
            deviceInfo.id = android.os.Build.ID;
            deviceInfo.type = android.os.Build.TYPE;
            deviceInfo.androidId = android.provider.Settings.System.getString(FYAdSDK.getInstance().getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            try {
                // SERIAL is read by reflection. Any failure, such as a missing field, is caught
                // here, so serial stays null and the rest of init() still runs.
                deviceInfo.serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The metrics come from the default display and are stored as strings in pixels. A
            // failure leaves all three values null.
            try {
                //屏幕显示信息
                WindowManager wm = (WindowManager) FYAdSDK.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                deviceInfo.densityDpi = String.valueOf(dm.densityDpi);
                deviceInfo.displayScreenWidth = String.valueOf(dm.widthPixels);
                deviceInfo.displayScreenHeight = String.valueOf(dm.heightPixels);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //获取包名和版本号
            try {
                // versionName and signature share this try block, so a failing getPackageInfo
                // leaves both unset.
                deviceInfo.packageName = FYAdSDK.getInstance().getActivity().getPackageName();
                PackageInfo info = FYAdSDK.getInstance().getActivity().getPackageManager().getPackageInfo(FYAdSDK.getInstance().getActivity().getPackageName(), 0);
                deviceInfo.versionName = info.versionName;
                deviceInfo.signature = getSignMd5Str();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The advertising ID lookup and the track_info read share one try block. An exception
            // from getAdvertisingIdInfo (it throws when called on the main thread) also skips
            // fromSource, which then keeps its earlier value, empty by default.
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(FYAdSDK.getInstance().getActivity());
                if (idInfo != null) {
                    deviceInfo.googleAId = idInfo.getId();
                }
                //渠道信息
                String trackInfo = SharedPreferencesUtils.getString(FYAdSDK.getInstance().getActivity(), "game_info", "track_info");
                deviceInfo.fromSource = Utils.trimOrEmpty(trackInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            channel = FYAdSDK.getInstance().channel;

            // Runs after the guarded blocks; both lookups check their permission first, so a
            // missing permission does not stop the earlier steps.
            imei = Utils.trimOrEmpty(getImei());
            mac = Utils.trimOrEmpty(getWifiMAC());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string without ACCESS_WIFI_STATE. From Android M it walks every network
     * interface, formats each non-empty hardware address as upper-case hex pairs joined by colons,
     * and keeps only the one named wlan0, so with no wlan0 the result stays empty. Older releases
     * ask WifiManager for the address of the current connection.
     */
    @SuppressWarnings("ConstantConditions")
    @SuppressLint("HardwareIds")
    @RequiresPermission(value = Manifest.permission.ACCESS_WIFI_STATE)
    public final String getWifiMAC() {
        String wifiMac = "";
        if (!hasPermission(FYAdSDK.getInstance().getActivity(), Manifest.permission.ACCESS_WIFI_STATE)) {
            return wifiMac;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Enumeration<NetworkInterface> enu = null;
            try {
                enu = NetworkInterface.getNetworkInterfaces();
            } catch (SocketException ignored) {
            }
            while (enu != null && enu.hasMoreElements()) {
                NetworkInterface nif = enu.nextElement();
                byte[] mac = new byte[0];
                try {
                    mac = nif.getHardwareAddress();
                } catch (SocketException ignored) {
                }
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    // Example: bytes 0x02, 0x00, 0xAB give "02:00:AB:" here. %X prints a negative
                    // byte as its unsigned value, and the trailing colon is removed below.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String tempMac = buf.toString();

                if ("wlan0".equals(nif.getName())) {
                    wifiMac = tempMac;
                }
            }
        } else {
            WifiManager wifi = (WifiManager) FYAdSDK.getInstance().getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                wifiMac = info.getMacAddress();
            }
        }
        return wifiMac;
    }

    /**
     * Returns null, not an empty string, when READ_PHONE_STATE is not granted or the lookup
     * throws. Otherwise it returns getDeviceId() from the activity's telephony service.
     */
    @SuppressLint("HardwareIds")
    @RequiresPermission(value = Manifest.permission.READ_PHONE_STATE)
    public static String getImei() {
        try {
            if (!hasPermission(FYAdSDK.getInstance().getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                return null;
            }
            TelephonyManager tm = (TelephonyManager) FYAdSDK.getInstance().getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the permission is PERMISSION_GRANTED for the calling process or this app.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hashes only the first signing certificate with encryptionMD5, and returns an empty string if
     * the package lookup fails. With an empty signatures array, signature[0] throws, and that
     * exception reaches the caller.
     */
    public String getSignMd5Str() {
        String signStr = "";
        try {
            PackageInfo packageInfo = FYAdSDK.getInstance().getActivity().getPackageManager().getPackageInfo(FYAdSDK.getInstance().getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signature = packageInfo.signatures;
            signStr = encryptionMD5(signature[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signStr;
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters. Each byte is masked with 0xFF to make
     * it unsigned, and a single-digit result gets a leading zero, so 0x0A becomes "0a" and 0xFF
     * stays "ff". If MD5 is unavailable the result is an empty string.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

}

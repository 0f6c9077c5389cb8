/*
 * Static helpers for a WebView-based Android app. The main groups are: building and caching a
 * device identifier from telephony, settings and network sources; reading values from URLs and
 * from "key:value," or "key-value_" parameter strings; Gson conversion that stores dates as epoch
 * milliseconds; Base64 and URL-encoding wrappers; image byte conversion; and time-interval checks
 * kept in SFStorageKeyValue. The device id goes from getDeviceIdFromSystemInternal through
 * trimDeviceId into storage under "SFDeviceId", and getOrderId and getOrderIdEx are built on that
 * stored id. The interval checks all write through setLatestCheckUpdateTime, but
 * getLatestCheckUpdateTime parses only plain millisecond values, so a key belongs to one family of
 * methods.
 */
package com.dorrivan.android.SFxLib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.InternalProperty;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.dorrivan.android.yike.YiKeType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SFUtility {
    /**
     * Separates a key from its value in the dash/underscore format that getParameterValueEx reads
     * and setParameterValueEx writes, as in "sfxtitle-XYZ".
     */
    static String PARA_EX_SPLIT_KEY_VALUE = "-";

    /**
     * Separates successive pairs in the dash/underscore format; getParameterValueEx ends a value
     * at the first underscore, so "a-1_b-2" gives "1" for key "a".
     */
    static String PARA_EX_SPLIT_PARA = "_";

    /**
     * Substring that isTaoBaoImage and both image-URL rewrites look for anywhere in the URL, not
     * only in its host.
     */
    static String alicdnMatchString = "alicdn.com";

    static String taobaocdnMatchString = "taobaocdn.com";

    /**
     * Prints isValidDeviceId for null, empty, two ids whose part after the two-letter prefix is
     * one repeated digit, and one mixed-digit id; the expected output is false, false, false,
     * false, true.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(isValidDeviceId(null));
        System.out.println(isValidDeviceId(""));
        System.out.println(isValidDeviceId("AD111111111111111"));
        System.out.println(isValidDeviceId("AD000000000000000"));
        System.out.println(isValidDeviceId("AD862505030347277"));
    }

    /**
     * 获取设备ID，首次获取时将其缓存
     */

    public static String getDeviceId() {
        // Delegates to getDeviceId(Context) with the application object returned by
        // ApplicationMain.get().
        return getDeviceId(ApplicationMain.get());
    }

    /**
     * Unlike getDeviceId(Context), this replaces a stored id that fails isValidDeviceId, such as
     * "AD000000000000000", with a freshly derived one; every Throwable is caught, so callers never
     * see a failure.
     */
    static public void reinitDeviceId() {
        try {
            ApplicationMain app = ApplicationMain.get();
            String deviceId = SFStorageKeyValue.get(app, "SFDeviceId", null);
            if (deviceId == null || !isValidDeviceId(deviceId)) {
                deviceId = getDeviceIdFromSystem(app);
                SFStorageKeyValue.put(app, "SFDeviceId", deviceId);
            }
        } catch (Throwable e) {
            L.e(e);
        }
    }

    /**
     * Returns manufacturer and model joined by a semicolon, in that order.
     */
    static public String getDeviceModel() {
        String model = Build.MODEL;
        String brand = Build.MANUFACTURER;
        return brand + ";" + model;
    }

    /**
     * Returns the stored id as it is and derives and stores one only when nothing is stored, so a
     * stored but invalid id stays in use until reinitDeviceId runs.
     */
    static public String getDeviceId(Context ctx) {
        String deviceId = SFStorageKeyValue.get(ctx, "SFDeviceId", null);
        if (deviceId == null) {
            deviceId = getDeviceIdFromSystem(ctx);
            SFStorageKeyValue.put(ctx, "SFDeviceId", deviceId);
        }
        return deviceId;
    }

    /**
     * Strips spaces, dashes and underscores from the prefixed id; for example, a subscriber value
     * "12-34 56" becomes "AS123456".
     */
    static public String getDeviceIdFromSystem(Context ctx) {
        return trimDeviceId(getDeviceIdFromSystemInternal(ctx));
    }

    /**
     * Tries the sources in a fixed order and returns the first non-blank value that is not one
     * repeated character, with a two-letter prefix for its source: AD device id, AI SIM serial, AS
     * subscriber id, AL line number, AA ANDROID_ID, AM MAC address. If every source fails, it
     * returns AN plus the current epoch milliseconds, which changes from call to call.
     */
    static public String getDeviceIdFromSystemInternal(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        //无法获取导致崩溃和返回非法IMIE
        do {
            try {
                String imei = telephonyManager.getDeviceId();
                imei = getHandledId(imei);
                // isValidDeviceIdEx checks a copy with separators removed, but the value returned
                // here keeps them; getDeviceIdFromSystem strips them afterwards.
                if (imei != null && isValidDeviceIdEx(imei))
                    return "AD" + imei;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } while (false);

        // 设备标识，卡唯一标识。在CDMA手机或者没有插入sim卡的手机上面获取为空
        do {
            try {
                String imsi = telephonyManager.getSimSerialNumber();
                imsi = getHandledId(imsi);
                if (imsi != null && isValidDeviceIdEx(imsi))
                    return "AI" + imsi;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } while (false);

        //获取唯一的客户ID。在插入SIM卡的手机上，返回SIM卡提供的客户ID。在CDMA手机上，返回的是NULL，因为它并没有提供客户ID
        do {
            try {
                String sid = telephonyManager.getSubscriberId();
                sid = getHandledId(sid);
                if (sid != null && isValidDeviceIdEx(sid))
                    return "AS" + sid;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } while (false);

        //电话号码
        do {
            try {
                String pn = telephonyManager.getLine1Number();
                pn = getHandledId(pn);
                if (pn != null && isValidDeviceIdEx(pn))
                    return "AL" + pn;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } while (false);

        //androidId有可能获取不到系统会返回空值，恢复出厂设置后该值会改变
        do {
            try {
                String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                androidId = getHandledId(androidId);
                if (androidId != null && isValidDeviceIdEx(androidId))
                    return "AA" + androidId;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } while (false);

        //先从系统文件读取MAC，失败时使用WifiManager
        do {
            try {
                // Reads the sysfs address first and asks WifiManager only when that read returned
                // null; the result then goes through the same blank and repeated-character checks.
                String mac = getMacFromLinux();
                if (mac == null) {
                    WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                    if (wm != null) {
                        mac = wm.getConnectionInfo().getMacAddress();
                    }
                }
                mac = getHandledId(mac);
                if (mac != null && isValidDeviceIdEx(mac))
                    return "AM" + mac;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } while (false);

        // Fallback when no source gave a usable value; because it is time based, reinitDeviceId
        // keeps it, since it passes isValidDeviceId.
        return "AN" + new Date().getTime();
    }

    /**
     * Any id that starts with "A" is treated as having a two-character prefix, which is dropped
     * before the repeated-character test: "AD111111111111111" becomes "111111111111111" and gives
     * false. An id without that leading letter is tested whole.
     */
    static public boolean isValidDeviceId(String deviceId) {
        if (deviceId == null || deviceId.length() == 0)
            return false;
        if (deviceId.startsWith("A")) {
            return isValidDeviceIdEx(deviceId.substring(2));
        } else {
            return isValidDeviceIdEx(deviceId);
        }
    }

    //由同一个字符重复组成的ID视为无效
    static public boolean isValidDeviceIdEx(String deviceId) {
        if (deviceId == null || deviceId.length() == 0)
            return false;
        deviceId = trimDeviceId(deviceId);
        char ch = deviceId.charAt(0);
        for (int i = 1; i < deviceId.length(); i++) {
            if (deviceId.charAt(i) != ch) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every space, dash and underscore; other separators such as colons are kept.
     */
    private static String trimDeviceId(String deviceId) {
        //format ID
        return deviceId.replace(" ", "").replace("-", "").replace("_", "");
    }

    /**
     * Returns the trimmed id, or null when the input is null or only whitespace, so callers test
     * one condition.
     */
    private static String getHandledId(String id) {
        if (id != null) {
            if ((id = id.trim()).length() > 0)
                return id;
        }
        return null;
    }

    /**
     * Runs cat on the wlan0 sysfs address file and returns its first output line, trimmed; it
     * returns null when the command throws or prints nothing. The loop ends after the first
     * readLine either way, and the process is destroyed in finally.
     */
    public static String getMacFromLinux() {
        String mac = null;
        String line = "";
        Process process = null;
        try {
            String cmd = "cat /sys/class/net/wlan0/address";
            process = Runtime.getRuntime().exec(cmd);

            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return mac;
    }

    /**
     * Looks up the package named by the APP_PACKAGE_INFO configuration property, not the context's
     * own package, and returns "NoVersion" when that package is not installed.
     */
    public static String getAppVerion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(Configuration.getProperty(InternalProperty.APP_PACKAGE_INFO.toString()), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "NoVersion";
        }
    }

    /**
     * Prefers the query parameter read by getSFxTitleV2 and falls back to the fragment format read
     * by getSFxTitleV1 when that result is null or empty.
     */
    static public String getSFxTitle(String url) {
        String title = getSFxTitleV2(url);
        if (title != null && title.length() > 0) {
            return title;
        } else {
            return getSFxTitleV1(url);
        }
    }

    /**
     * Reads the query parameter sfxtitlev2 and decodes it as URL-encoded Base64; it returns null
     * when the parameter is absent or empty, or when decoding throws.
     */
    static public String getSFxTitleV2(String url) {
        try {
            String strUTitle = getParaFromUrl(url, "sfxtitlev2");
            if (strUTitle == null || strUTitle.length() == 0) return null;
            return Base64Utils.urlEncodeBase64ToPlain(strUTitle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks only at the text between the first and second '#', then reads sfxtitle in
     * dash/underscore format, so "page#sfxtitle-XYZ_x-1" yields "XYZ". That value is decoded as
     * plain Base64 first and, only if that throws, as URL-encoded Base64.
     */
    static public String getSFxTitleV1(String url) {
        String[] parts = url.split("#");
        if (parts.length < 2) {
            return null;
        }
        url = parts[1];
        String strBase64Title = getParameterValueEx(url, "sfxtitle");
        if (strBase64Title == null) {
            return null;
        }
        try {
            // A null result from base64ToPlain is returned as it is; the URL-encoded attempt runs
            // only after an exception.
            return Base64Utils.base64ToPlain(strBase64Title);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            return urlEncodeBase64ToPlain(strBase64Title);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    //file:// 开头的是本地页面
    static public boolean isLocalHtmlUrl(String strUrl) {
        return strUrl != null && strUrl.startsWith("file://");
    }

    static public boolean isMySiteCdnUrl(String strUrl) {
        if (strUrl == null || strUrl.length() == 0)
            return false;
        if (isLocalHtmlUrl(strUrl)) return true;
        String cdnHost = UDianData.getUDianData().getAppSiteHostCdn();
        String urlHost = getHostFromUrl(strUrl);
        return urlHost.equals(cdnHost);
    }

    static public boolean isMySiteCdnUrlRemote(String strUrl) {
        if (strUrl == null || strUrl.length() == 0)
            return false;
        String cdnHost = UDianData.getUDianData().getAppSiteHostCdn();
        // Requires an http or https scheme directly followed by the CDN host, which ends there.
        return strUrl.matches("^(http|https){1}://(" + Pattern.quote(cdnHost) + "){1}([:/?#].*)?$");
    }

    static public String getHostFromUrl(String strUrl) {
        if (strUrl == null || strUrl.length() == 0)
            return "";
        String host = "";
        try {
            host = strUrl.split("\\?")[0];
            if (host.contains("//"))
                host = host.split("//")[1];
            host = host.split("/")[0];
        } catch (Throwable e) {
            host = "";
            e.printStackTrace();
        }
        return host;
    }

    //==================string convert to number,from a part of String to get int START=================
    static public int stringToInt(String str, int value) {
        if (str != null && str.length() > 0) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Uses -1 as the default when the key is missing or its value is not an integer.
     */
    static public int getParameterValueToInt(String content, String key) {
        return getParameterValueToInt(content, key, -1);
    }

    /**
     * Reads from the comma/semicolon "key:value" format through getParameterValue.
     */
    static public int getParameterValueToInt(String content, String key, int value) {
        String str = getParameterValue(content, key);
        return getStringToInt(str, value);
    }

    static public int getStringToInt(String str, int value) {
        if (str != null && str.length() > 0) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Boxed types let callers pass null as the default, and null then comes back for missing or
     * unparsable input.
     */
    static public Long getStringToLong(String str, Long value) {
        if (str != null && str.length() > 0) {
            try {
                value = Long.parseLong(str);
            } catch (Exception e) {
            }
        }
        return value;
    }

    static public Float getStringToFloat(String str, Float value) {
        if (str != null && str.length() > 0) {
            try {
                value = Float.parseFloat(str);
            } catch (Exception e) {
            }
        }
        return value;
    }
//==================string convert to number,from a part of String to get int END=================

    //==================string convert to string,from a part of String to get int START=================
    static public String getParameterValueToString(String content, String key) {
        return getParameterValueToString(content, key, "");
    }

    /**
     * An empty value is treated the same as a missing key, so the default is returned.
     */
    static public String getParameterValueToString(String content, String key, String value) {
        String ret_value = getParameterValue(content, key);
        if (ret_value != null && ret_value.length() > 0) {
            return ret_value;
        }
        return value;
    }

    static public boolean getParameterValueToBool(String content, String key) {
        return getParameterValueToBool(content, key, false);
    }

    static public boolean getParameterValueToBool(String content, String key, boolean value) {
        String ret_value = getParameterValue(content, key);
        return getStringToBool(ret_value, value);
    }

    /**
     * Boolean.parseBoolean never throws: any non-empty text other than "true" in any case gives
     * false, and the default applies only to null or empty input.
     */
    static public boolean getStringToBool(String str, boolean value) {
        if (str != null && str.length() > 0) {
            try {
                value = Boolean.parseBoolean(str);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Finds the first occurrence of key anywhere in content, skips one separator character after
     * it (normally ':') and one optional space, then stops at the next ',' or, only when no comma
     * follows, the next ';'. For "a:1, b: 2;c:3" and key "b", this gives "2"; for "b:2;c:3,d:4",
     * it gives "2;c:3", because the comma is looked for first.
     */
    public static String getParameterValue(String content, String key) {
        if (content == null) return null;
        final int k = content.indexOf(key);
        if (k == -1) return null;
        int value_start = k + key.length() + 1;
        if (value_start >= content.length()) return null;
        if (content.charAt(value_start) == ' ') {
            value_start++;
        }
        int value_end = content.indexOf(",", value_start);
        if (value_end == -1) {
            value_end = content.indexOf(";", value_start);
        }
        return value_end == -1 ? content.substring(value_start) : content.substring(value_start, value_end);
    }

    /**
     * add for extension from getParameterValue
     */
    public static String getParameterValueEx(String content, String key) {
        if (content == null) return null;
        final int k = content.indexOf(key);
        if (k == -1) return null;
        int value_start = k + key.length() + 1;
        if (value_start >= content.length()) return null;
        if (content.charAt(value_start) == ' ') {
            value_start++;
        }
        int value_end = content.indexOf(PARA_EX_SPLIT_PARA, value_start);
        return value_end == -1 ? content.substring(value_start) : content.substring(value_start, value_end);
    }

    /**
     * Changes only an existing non-empty value. It tries the literal "key:value" and then "key:
     * value", and rewrites the first match as "key:newValue" without the space. If neither form is
     * found, replaceFirst matches nothing and source comes back unchanged.
     */
    public static String setParameterValue(String source, String key, String newValue) {
        String value = getParameterValue(source, key);
        if (value == null || value.length() == 0) {
            return source;
        }
        String old_value = key + ":" + value;
        if (source.indexOf(old_value) == -1) {
            old_value = key + ": " + value;
        }
        return source.replaceFirst(Pattern.quote(old_value), Matcher.quoteReplacement(key + ":" + newValue));
    }

    /**
     * add for extension from setParameterValue
     */

    public static String setParameterValueEx(String source, String key, String newValue) {
        if (newValue == null) return source;
        if (source == null) return key + PARA_EX_SPLIT_KEY_VALUE + newValue;
        String value = getParameterValueEx(source, key);
        if (value == null || value.length() == 0) {
            return source + PARA_EX_SPLIT_PARA + key + PARA_EX_SPLIT_KEY_VALUE + newValue;
        }
        String old_value = key + PARA_EX_SPLIT_KEY_VALUE + value;
        return source.replaceFirst(Pattern.quote(old_value), Matcher.quoteReplacement(key + PARA_EX_SPLIT_KEY_VALUE + newValue));
    }

    /**
     * Appends "key:value" after a comma unless source already ends with one. Existing keys are not
     * checked, so repeated calls can add duplicates, and getParameterValue then returns the first
     * of them.
     */
    public static String addParameterValue(String source, String key, String value) {
        if (value == null || value.length() == 0) {
            return source;
        }
        String keyValue = key + ":" + value;
        if (source == null || source.length() == 0) {
            return keyValue;
        }
        char c = source.charAt(source.length() - 1);
        if (c == ',') {
            return source + keyValue;
        }
        return source + "," + keyValue;
    }

    public static String getParaFromUrl(String strUrl, String paraKey) {
        if (strUrl == null || strUrl.length() == 0 || paraKey == null
                || paraKey.length() == 0) {
            return null;
        }
        String paras[] = strUrl.split("\\?");
        if (paras.length < 2) {
            return null;
        }

        paras = paras[1].split("#");
        paras = paras[0].split("&");
        for (String p : paras) {
            String v[] = p.split("=");
            if (v[0].equalsIgnoreCase(paraKey)) {
                if (v.length >= 2) {
                    return v[1];
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * add for extension from getParaFromUrl
     */
    public static String getParaFromUrlEx(String strUrl, String paraKey) {
        String strValue = getParaFromUrl(strUrl, paraKey);
        if (strValue != null) return strValue;
        strValue = SFUtilityText.getSubString(strUrl, paraKey + "=", null);
        if (strValue != null) return strValue;
        strValue = SFUtilityText.getSubString(strUrl, paraKey + "=", "&");
        if (strValue != null) return strValue;
        strValue = SFUtilityText.getSubString(strUrl, paraKey + "=", "#");
        return strValue;
    }

    /**
     * Creates the app's internal files directory if it does not exist and returns its absolute
     * path.
     */
    public static String getDataRootDir() {
        File file = ApplicationMain.get().getFilesDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    // 每次新建gson实例，日期按毫秒数读写
    public static Gson getGson() {
        JsonSerializer<Date> ser = new JsonSerializer<Date>() {
            public JsonElement serialize(Date src, Type typeOfSrc,
                                         JsonSerializationContext context) {
                return src == null ? null : new JsonPrimitive(src.getTime());
            }
        };
        // Accepts either a bare number or an object with a "time" field, so {"time":1000} and 1000
        // both give new Date(1000); an object without "time" gives null.
        JsonDeserializer<Date> deser = new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
                if (json.isJsonObject()) {
                    JsonElement  time= json.getAsJsonObject().get("time");
                    return time != null ? new Date(time.getAsLong()) : null;
                } else {
                    return json != null ? new Date(json.getAsLong()) : null;
                }
            }
        };
        GsonBuilder builder = new GsonBuilder();
        // Register an adapter to manage the date types as long values
        return builder.registerTypeAdapter(Date.class, ser)
                .registerTypeAdapter(Date.class, deser).create();
    }


    /**
     * 返回对象对应的JSON字符串
     */
    public static String getJsonFromObject(Object o) {
        if (o == null) {
            return null;
        }
        String jsonResult = null;
        try {
            jsonResult = SFUtility.getGson().toJson(o);
        } catch (Throwable e) {
            AppLogger.error("Failed to getJsonFromObject(" + o + ")", e);
        }
        return jsonResult;
    }

    /**
     * 将任意JSON字符串信息转换为对应的对象，有可能JSON字符串和对象实体不一致，该方法和GSON行为保持一致
     */
    @SuppressWarnings(value = {"rawtypes", "unchecked"})
    public static Object getObjectFromJson(String strJson, Class cls)
            throws Exception {
        if (strJson == null) {
            return null;
        }
        Object obj = null;
        try {
            obj = SFUtility.getGson().fromJson(strJson, cls);
        } catch (Throwable e) {
            AppLogger.error("Failed to getObjectFromJson(" + strJson + ")", e);
        }
        return obj;
    }

    /**
     * 将任意JSON字符串信息转换为对应的对象，有可能JSON字符串和对象实体不一致，该方法和GSON行为保持一致
     */
    @SuppressWarnings(value = {"rawtypes", "unchecked"})
    public static Object getObjectFromJsonEx(String strJson, Type type)
            throws Exception {
        if (strJson == null) {
            return null;
        }
        Object obj = null;
        try {
            obj = SFUtility.getGson().fromJson(strJson, type);
        } catch (Throwable e) {
            AppLogger.error("Failed to getObjectFromJson(" + strJson + ")", e);
        }
        return obj;
    }

    // getter
    public static int getUserId() {
        // The stored "UserId" defaults to "0", but a stored value that is not numeric makes
        // parseInt throw NumberFormatException to the caller.
        return Integer.parseInt(SFStorageKeyValue.get("UserId", "0"));
    }

    public static String getRegType() {
        return SFStorageKeyValue.get("sfxrt", "");
    }

    public static void setRegType(String regType) {
        SFStorageKeyValue.put("sfxrt", regType);
    }

    public static String getRegId() {
        return SFStorageKeyValue.get("sfxrid", "");
    }

    public static void setRegId(String regId) {
        SFStorageKeyValue.put("sfxrid", regId);
    }

    /**
     * Returns true only when the stored reg id is empty, which includes the "" default for a key
     * that was never set.
     */
    public static Boolean isFirtOpen() {
        String regid = getRegId();
        if (regid != null && regid.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Trace for 3.14159: times 100 is 314.159, Math.round gives 314, and dividing by 100 gives
     * 3.14. Math.round(float) returns an int, so products beyond the int range saturate.
     */
    public static float getFloatWith2Point(float v) {
        return Math.round(v * 100) / 100f;
    }

    // 返回原始像素数据
    public static byte[] bmpToByteArray(Bitmap bmp) {
        // Sizes the buffer as row bytes times height, which fits copyPixelsToBuffer exactly; the
        // bytes are raw pixels in the bitmap's own config, with no header.
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getRowBytes() * bmp.getHeight());
        bmp.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * Scales to the requested size, then compresses at quality 100 into memory; lossless formats
     * such as PNG ignore the quality value.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, Bitmap.CompressFormat format, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        scaled.compress(format, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // width和height未使用，返回整张图片的原始像素数据
    public static byte[] imgUrlToByteArray(String imgUrl, int width, int height) throws MalformedURLException, IOException {
        // Opens the URL stream and decodes it with BitmapFactory, then returns raw pixels through
        // the single-argument bmpToByteArray, not compressed bytes.
        return bmpToByteArray(BitmapFactory.decodeStream(new URL(imgUrl).openStream()));
    }

    public static boolean isTaoBaoImage(String url) {
        // Matches either CDN substring anywhere in the URL, including its path or query.
        return url.contains(taobaocdnMatchString) || url.contains(alicdnMatchString);
    }

    // 去掉 .jpg 之后的尺寸后缀
    public static String getTaoBaoOriginalImage(String url) {
        if (!url.contains(taobaocdnMatchString) && !url.contains(alicdnMatchString)) {
            return url;
        }
        int index = url.indexOf(".jpg");
        if (index == -1) {
            return url;
        }
        // Trace: "x.alicdn.com/a.jpg_320x320.jpg" is cut just after the first ".jpg", giving
        // "x.alicdn.com/a.jpg"; URLs without ".jpg" are returned unchanged.
        return url.substring(0, index + ".jpg".length());
    }

    public static String getTaoBaoSmallImgFromOriginalImg(String url) {
        if (!url.contains(taobaocdnMatchString) && !url.contains(alicdnMatchString)) {
            return url;
        }
        // Appends a size suffix of the form that getTaoBaoOriginalImage removes; other hosts are
        // returned unchanged.
        return url + "_320x320.jpg";
    }

    // 字符串非空且有内容时返回true
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Monitor for getOrderId. A string literal is interned, so any code that synchronizes on the
     * same literal shares this lock.
     */
    static String orderIdLock = "orderIdLock";

    // flag 拼接在设备ID之后
    public static String getOrderIdEx(YiKeType type, String flag) {
        // No time value is added, so repeated calls with the same flag give the same id.
        return "UU" + SFUtility.getDeviceId() + flag;
    }

    /**
     * MYSITE uses the current millisecond; other types truncate the local time to the start of the
     * minute, so 10:15:42.123 and 10:15:59.999 give the same id. The result is "UU", then the
     * device id, then that epoch value; two MYSITE calls in the same millisecond also match.
     */
    public static String getOrderId(YiKeType type) {
        synchronized (orderIdLock) {
            long current = 0;
            if (type == YiKeType.MYSITE) {
                current = new Date().getTime();
            } else {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.SECOND, 0); // 缩小到分钟级别，保证同一分钟内生成的UUID不变
                cal.set(Calendar.MILLISECOND, 0);
                current = cal.getTime().getTime();
            }
            return "UU" + SFUtility.getDeviceId() + current;
        }
    }

    /**
     * Any stored value counts, so a flag written by setFlag and a time written by the interval
     * checks both make this true.
     */
    public static boolean isFlagExisted(String flagKey) {
        return SFStorageKeyValue.get(flagKey, null) != null;
    }

    /**
     * Stores "true" under the key; getLatestCheckUpdateTime cannot parse that value, so flag keys
     * must stay apart from time keys.
     */
    public static boolean setFlag(String flagKey) {
        setLatestCheckUpdateTime(flagKey, "true");
        return true;
    }

    public static boolean isExccedTimeIntervalDelta(long intervalInHour, String key) {
        // Converts hours to seconds and caps the doubling at 30 days, which is 2592000 seconds.
        return isExccedTimeIntervalDelta(intervalInHour * 3600, key, 30 * 24 * 3600);
    }

    /**
     * 检测是否超过一个时间间隔，每次超过后保存的间隔翻倍，超过maxInterval后不再触发
     */

    public static boolean isExccedTimeIntervalDelta(long intervalInSeconds, String typeKey, long maxInterval) {
        try {
            long now = new Date().getTime();
            String timeDelta = SFStorageKeyValue.get(typeKey, null);
            if (timeDelta == null) {
                setLatestCheckUpdateTime(typeKey, now + "-" + intervalInSeconds * 2);
                return true;
            }
            long checkTime = 0;
            //旧格式只保存时间
            String times[] = timeDelta.split("-");
            // A value with only a timestamp uses the passed interval; more than one dash, or a
            // parse error caught below, gives false.
            if (times.length == 1) {
                checkTime = Long.parseLong(times[0]);
            } else if (times.length == 2) {
                checkTime = Long.parseLong(times[0]);
                intervalInSeconds = Long.parseLong(times[1]);
                if (intervalInSeconds > maxInterval) {
                    return false;
                }
            } else {
                return false;
            }
            // A stored time of 0 or less is treated as never checked, so the interval test is
            // skipped.
            if (checkTime > 0
                    && (now - checkTime < intervalInSeconds * 1000)) {
                return false;
            }
            setLatestCheckUpdateTime(typeKey, now + "-" + intervalInSeconds * 2);
        } catch (Throwable e) {
            L.e(e);
            return false;
        }
        return true;
    }

    /**
     * Reads the interval in seconds from Configuration, defaulting to 3600, and records now only
     * when it returns true. Multiplying by 1000L makes the arithmetic long, so large intervals
     * cannot overflow int.
     */
    public static boolean isExccedTimeInterval(String configTimeItemName,
                                               String timeKey) {
        int timeInterval = Configuration.getPropertyForInt(configTimeItemName,
                3600);
        long checkTime = getLatestCheckUpdateTime(timeKey);
        long now = new Date().getTime();
        if (checkTime > 0 && (now - checkTime < timeInterval * 1000L)) {
            return false;
        }
        setLatestCheckUpdateTime(timeKey, now + "");
        return true;
    }

    /**
     * Returns 0 when nothing is stored. Values such as "true" from setFlag or "millis-interval"
     * from isExccedTimeIntervalDelta make parseLong throw.
     */
    public static long getLatestCheckUpdateTime(String key) {
        String v = SFStorageKeyValue.get(key, null);
        if (v == null) {
            return 0;
        } else {
            return Long.parseLong(v);
        }
    }

    public static void setLatestCheckUpdateTime(String key, String v) {
        SFStorageKeyValue.put(key, v);
    }

    /**
     * Posts to the handler so the toast is made on that handler's thread. The exit check on
     * WebItemActivity runs when the runnable executes, not when it is posted, so an activity that
     * starts exiting in between shows no toast.
     */
    public static void showToast(final Activity self, Handler mHandler,
                                 final int strID) {
        if (self == null || mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                if (self instanceof WebItemActivity && ((WebItemActivity) self).isExitSelf) {
                    return;
                }
                Toast.makeText(self, strID, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 负责decodeURIComponent
     */
    static public String decodeURIComponent(String string) {
        try {
            return URLDecoder.decode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * URLEncoder encodes a space as '+' rather than "%20"; if the encoding is unsupported, the
     * input is returned unchanged.
     */
    static public String encodeURIComponent(String string) {
        try {
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel: at density 2.0,
     * 10.3 dp gives 20.6 + 0.5 = 21.1, so 21.
     */
    static public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //=====================base64 begin=====================

    public static String sha256Hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] sha256Hash = digest.digest();
            return Base64Utils.base64Encode(sha256Hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static public String getFileNameFromUrl(String url) {
        //去掉参数后取路径最后一段
        String[] paths = url.split("\\?")[0].split("/");
        return paths[paths.length - 1];
    }

    /**
     * Always formats in GMT+8, whatever the device time zone, and builds a new SimpleDateFormat on
     * each call, so no formatter instance is shared between threads.
     */
    public static String getDateFormatString(Date date, String format) {
        TimeZone timeZoneChina = TimeZone.getTimeZone("GMT+8");
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(timeZoneChina);
        return sdf.format(date);
    }

    /**
     * Probes for the public method by reflection; any Throwable counts as absent, and both
     * outcomes are logged at error level.
     */
    public static boolean isMethodExistForSetAcceptCookie() {
        try {
            CookieManager.class.getMethod("setAcceptCookie", boolean.class);
            Log.e("SFxTest", "SFUtility.isMethodExistForSetAcceptCookie():------setAcceptCookie--exist");
            return true;
        } catch (Throwable e) {
            Log.e("SFxTest", "SFUtility.isMethodExistForSetAcceptCookie():------setAcceptCookie--nonexist");
            return false;
        }
    }

    /**
     * Checks for the two-argument setAcceptThirdPartyCookies(WebView, boolean) in the same way.
     */
    public static boolean isMethodExistForSetAcceptThirdPartyCookies() {
        try {
            CookieManager.class.getMethod("setAcceptThirdPartyCookies", WebView.class, boolean.class);
            Log.e("SFxTest", "SFUtility.isMethodExistForSetAcceptThirdPartyCookies():------setAcceptThirdPartyCookies--exist");
            return true;
        } catch (Throwable e) {
            Log.e("SFxTest", "SFUtility.isMethodExistForSetAcceptThirdPartyCookies():------setAcceptThirdPartyCookies--nonexist");
            return false;
        }
    }

    /**
     * Serializes to JSON first and then Base64-encodes it; a null object, or a Gson failure,
     * passes null into plainToBase64.
     */
    public static String getJsonBase64StrFromObj(Object obj) {
        return Base64Utils.plainToBase64(getJsonFromObject(obj));
    }

    /**
     * Returns null when Base64 decoding gives null; otherwise it parses the decoded JSON into the
     * given class.
     */
    public static Object getObjFromJsonBase64Str(String jsonBase64Str, @SuppressWarnings("rawtypes") Class clz) throws Exception {
        String jsonPlainStr = null;
        if ((jsonPlainStr = Base64Utils.base64ToPlain(jsonBase64Str)) == null) return null;
        return getObjectFromJson(jsonPlainStr, clz);
    }

    /**
     * Same steps as the Class overload, but takes a Type for generic targets.
     */
    public static Object getObjFromJsonBase64Str(String jsonBase64Str, Type token) throws Exception {
        String jsonPlainStr = null;
        if ((jsonPlainStr = Base64Utils.base64ToPlain(jsonBase64Str)) == null) return null;
        return getObjectFromJsonEx(jsonPlainStr, token);
    }

    //=====================base64 end=====================

    //=====================Url Encode begin===================//

    public static String urlEncodeToPlain(String base64UrlEncodeStr) {
        try {
            return base64UrlEncodeStr == null ? null : URLDecoder.decode(base64UrlEncodeStr, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.error("Failed to urlEncodeToPlain", e);
            return null;
        }
    }

    public static String plainToUrlEncode(String plainStr) {
        try {
            return plainStr == null ? null : URLEncoder.encode(plainStr, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.error("Failed to plainToUrlEncode", e);
            return null;
        }
    }

    /**
     * UrlEncode(Base64ResourceStr)-->PlainText
     */
    public static String urlEncodeBase64ToPlain(String base64UrlEncodeStr) {
        try {
            return base64UrlEncodeStr == null ? null : Base64Utils.base64ToPlain(URLDecoder.decode(base64UrlEncodeStr, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.error("Failed to urlEncodeBase64ToPlain", e);
            return null;
        }
    }

    /**
     * PlainText-->UrlEncode(Base64ResourceStr)
     */
    public static String plainToUrlEncodeBase64(String plainStr) {
        try {
            return plainStr == null ? null : URLEncoder.encode(Base64Utils.plainToBase64(plainStr), "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.error("Failed to plainToUrlEncodeBase64", e);
            return null;
        }
    }

    //=====================end Url Encode===================//

    public static int getUDianId() {
        // Returns the constant 1 and reads no stored state.
        return 1;
    }
}

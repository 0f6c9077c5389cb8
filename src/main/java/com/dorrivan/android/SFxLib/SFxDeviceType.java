/*
 * Detects the device family from the web user agent and caches the result. get reads the cached
 * name from SFStorageKeyValue. On the first call it runs valueFromUserAgent and stores the enum
 * name, so later calls skip detection.
 */
package com.dorrivan.android.SFxLib;

import com.dorrivan.android.SFxLib.web.SFxWebUtil;

public enum SFxDeviceType {
    IPHONE(0, "^(.*)(iPhone){1}(.*)$"), HUAWEI(1, "^(.*)(HUAWEI){1}(.*)$"), XIAOMI(2, "^(.*)(XIAOMI|HM NOTE){1}(.*)$"),

    UNKNOW(-1, "");

    private int value = 0;
    private String match;

    // 构造方法
    private SFxDeviceType(int value, String match) {
        this.value = value;
        this.match = match;
    }

    public static SFxDeviceType get() {
        String type = SFStorageKeyValue.get("SFxDeviceType", null);
        if (type == null) {
            SFxDeviceType v = SFxDeviceType.valueFromUserAgent();
            SFStorageKeyValue.put("SFxDeviceType", v.name());
            return v;
        }

        // valueOf throws IllegalArgumentException if the stored text is not a constant name.
        return SFxDeviceType.valueOf(type);
    }

    public static SFxDeviceType valueFromUserAgent() {
        String userAgent = SFxWebUtil.getWebUserAgent();

        try {
            // Patterns are tried in declaration order with String.matches, which must match the
            // whole string. The leading and trailing (.*) make each pattern a case-sensitive
            // contains test, so an agent containing "HM NOTE" gives XIAOMI. UNKNOW's empty pattern
            // matches only an empty agent, and a null agent throws into the catch and also ends at
            // UNKNOW.
            for (SFxDeviceType v : SFxDeviceType.values()) {
                if (userAgent.matches(v.match)) {
                    return v;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return SFxDeviceType.UNKNOW;
    }
}

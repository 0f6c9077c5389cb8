/*
 * Static getters that return the built-in default strings held by the InternalProperty enum,
 * optionally converted to boolean or int through SFUtility. Nothing is read from outside the enum
 * here, so each getter's result is fixed by the constant's declared default. Name-based lookups go
 * through Enum.valueOf; the is* helpers call the typed overloads with a fixed constant and
 * fallback.
 */
package com.dorrivan.android.configuration;

import com.dorrivan.android.SFxLib.SFUtility;

public class Configuration {
    /**
     * Enum.valueOf throws IllegalArgumentException when no constant has this exact name, and
     * NullPointerException when key is null.
     */
    public static String getProperty(String key) {
        return InternalProperty.valueOf(key).getDefaultValue();
    }

    public static boolean getPropertyForBool(String key, boolean def) {
        // def is handed through unchanged to SFUtility.getStringToBool along with the default
        // string.
        return SFUtility.getStringToBool(getProperty(key), def);
    }

    public static int getPropertyForInt(String key, int def) {
        return SFUtility.getStringToInt(getProperty(key), def);
    }

    public static String getProperty(InternalProperty internalProperty) {
        return internalProperty.getDefaultValue();
    }

    public static boolean getPropertyForBool(InternalProperty internalProperty, boolean def) {
        return SFUtility.getStringToBool(getProperty(internalProperty), def);
    }

    public static int getPropertyForInt(InternalProperty internalProperty, int def) {
        return SFUtility.getStringToInt(getProperty(internalProperty), def);
    }

    public static boolean isDebug() {
        return getPropertyForBool(InternalProperty.APP_IS_DEBUG, false);
    }

    public static boolean isDebugHtml() {
        return getPropertyForBool(InternalProperty.APP_IS_DEBUG_HTML, false);
    }

    public static boolean isDebugWarRoot() {
        return getPropertyForBool(InternalProperty.APP_IS_DEBUG_WARROOT, false);
    }

    public static boolean isDebugRemoteHtml() {
        return getPropertyForBool(InternalProperty.APP_IS_DEBUG_REMOTE_HTML, false);
    }

    public static boolean isMyPageRemoteHtml() {
        return getPropertyForBool(InternalProperty.APP_IS_MYPAPGE_REMOTE_HTML, false);
    }

    public static boolean isDebugMgmtServer() {
        return getPropertyForBool(InternalProperty.APP_IS_DEBUG_MGMT_SERVER, false);
    }

    /**
     * Unlike the other flags, this passes true as def; the declared default of
     * APP_IS_BLOCKURL_ENABLE is also "true".
     */
    public static boolean isBlockUrlEnabled() {
        return getPropertyForBool(InternalProperty.APP_IS_BLOCKURL_ENABLE, true);
    }
}

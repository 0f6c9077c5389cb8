/*
 * Fixed table of named app settings, each holding one default string that Configuration reads and
 * converts to bool or int on demand.
 */
package com.dorrivan.android.configuration;

public enum InternalProperty {
    APP_IS_DEBUG("false"), APP_IS_DEBUG_WARROOT("false"), APP_IS_DEBUG_HTML("false"),
    APP_IS_DEBUG_REMOTE_HTML("false"), APP_IS_MYPAPGE_REMOTE_HTML("false"), APP_IS_DEBUG_MGMT_SERVER("false"),
    APP_LOCAL_HTML_SYNC_INTERVAL("3600"), APP_NOTIFY_INTERVAL("180"), APP_NOTIFY_INTERVAL_GET("20"),
    APP_NOTIFY_INTERVAL_NOPAY("1800"), APP_UPGRADE_CHECK_INTERVAL("3600"),
    APP_WEBVIEW_CACHE_CLEAR_INTERVAL("86400"), APP_IS_BLOCKURL_ENABLE("true"), APP_CODE_NAME(
    "APP_CODE_NAME_ANDROID_FANLI"), APP_WEB_USERAGENT_FLAG("SFxAppFanLi"), APP_PACKAGE_INFO(
    "com.dorrivan.android"), APP_CLIENT_TYPE("1001");

    /**
     * Set only in the constructor, with no setter, so each constant keeps the literal listed
     * above.
     */
    private String defaultValue;

    InternalProperty(String value) {
        this.defaultValue = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}

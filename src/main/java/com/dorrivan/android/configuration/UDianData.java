/*
 * Holds app settings delivered as a T_UDianData object and builds page URLs from them. Settings
 * are read through three layers in order: the "UDianData" entry in SFxGlobalData, then the same
 * key in SFStorageKeyValue as a JSON string, then a fresh T_UDianData; a stored string that gets
 * parsed is placed in the global entry so later reads skip parsing. refreshUDianData fetches
 * UDianData.html on a background thread, writes both layers, then fetches hot-search content. Once
 * registerNetListener has run, a network change from off to on starts the same refresh. Click
 * reports are queued through TaskManagerDelay.
 */
package com.dorrivan.android.configuration;

import android.os.Handler;
import android.widget.Toast;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFUtilityFile;
import com.dorrivan.android.SFxLib.SFUtilityText;
import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.SFxLib.localhtml.SFxLocalHtmlMgmt;
import com.dorrivan.android.SFxLib.net.SFxNetManager;
import com.dorrivan.android.SFxLib.net.core.SFxNetEventListener;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.bean.JobResponse;
import com.dorrivan.android.bean.table.T_UDianData;
import com.dorrivan.android.bean.table.T_YiKeClick;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.dorrivan.android.infrastructure.taskthreadpool.ext.TaskManagerDelay;
import com.dorrivan.android.yike.YiKeMySitePayType;
import com.dorrivan.android.yike.YiKeWebViewManager;
import com.dorrivan.android.yike.handler.YiKeHandlerMySite;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class UDianData implements SFxNetEventListener {
    /**
     * Eager singleton; the instance methods and the network listener are reached through get().
     */
    private static UDianData instance = new UDianData();

    /**
     * Returned only when neither the global entry nor storage holds settings; otherwise the ratio
     * comes from the settings object.
     */
    private static float defaultUserFanLiRatio = 75;

    public static UDianData get() {
        return instance;
    }

    public static float getUserFanLiRatio() {
        T_UDianData data = (T_UDianData) SFxGlobalData.get().getGlobalData("UDianData");
        if (data != null) {
            return data.obatinUserFanLiRatio();
        }
        String dataStr = SFStorageKeyValue.get(ApplicationMain.get(), "UDianData", null);
        if (dataStr == null) {
            return defaultUserFanLiRatio;
        }
        // Parsed once and cached globally, so the next call returns from the first branch.
        data = SFUtility.getGson().fromJson(dataStr, new TypeToken<T_UDianData>() {
        }.getType());
        SFxGlobalData.get().setGlobalData("UDianData", data);
        return data.obatinUserFanLiRatio();
    }

    public static boolean isTaoBaoPageModify() {
        T_UDianData data = (T_UDianData) SFxGlobalData.get().getGlobalData("UDianData");
        if (data != null) {
            return data.getTaobaoPageModify();
        }
        String dataStr = SFStorageKeyValue.get(ApplicationMain.get(), "UDianData", null);
        if (dataStr == null) {
            // The fresh object is not cached, so every call hits storage again until settings
            // arrive.
            return new T_UDianData().getTaobaoPageModify();
        }
        data = SFUtility.getGson().fromJson(dataStr, new TypeToken<T_UDianData>() {
        }.getType());
        SFxGlobalData.get().setGlobalData("UDianData", data);
        return data.getTaobaoPageModify();
    }

    public static boolean isTaoBaoOpenNative() {
        // Goes through getUDianData, so the same three-layer lookup applies; true only for an
        // exact, case-sensitive match with "NATIVE".
        return getUDianData().getTaoBaoItemOpenType().equals("NATIVE");
    }

    public static boolean isTaoBaoHasGaoYongJin() {
        return getUDianData().getTaoBaoHasGaoYongJin();
    }

    public static boolean isTaoBaoSearchFromMySite() {
        return getUDianData().getTaoBaoSearchFromMySite();
    }

    /**
     * Volatile so a value set on one thread is seen by isLocalHtml on others.
     */
    private static volatile boolean isForceRemoteHtml = false;

    /**
     * Checks run in order, and either override wins over the settings: with the debug-remote flag
     * false and the force flag false, the result is getLocalHtml of the cached, stored or default
     * settings.
     */
    public static boolean isLocalHtml() {
        if (Configuration.isDebugRemoteHtml()) {
            return false;
        }
        if (isForceRemoteHtml) {
            return false;
        }
        T_UDianData data = (T_UDianData) SFxGlobalData.get().getGlobalData("UDianData");
        if (data != null) {
            return data.getLocalHtml();
        }
        String dataStr = SFStorageKeyValue.get(ApplicationMain.get(), "UDianData", null);
        if (dataStr == null) {
            return new T_UDianData().getLocalHtml();
        }
        data = SFUtility.getGson().fromJson(dataStr, new TypeToken<T_UDianData>() {
        }.getType());
        SFxGlobalData.get().setGlobalData("UDianData", data);
        return data.getLocalHtml();
    }

    // when true, remote html is used regardless of the stored settings
    public static void setForceRemoteHtml(Boolean newForceRemoteHtml) {
        isForceRemoteHtml = newForceRemoteHtml;
    }

    /**
     * Shows a toast first, and Toast.makeText needs a thread with a Looper. The new value goes
     * only into the in-memory global entry; the stored string is left as it was, and the value
     * just set is returned.
     */
    public static boolean setLocalHtml(Boolean localHtml) {
        Toast.makeText(ApplicationMain.get(), "setLocalHtml to " + localHtml, Toast.LENGTH_LONG).show();
        T_UDianData data = (T_UDianData) SFxGlobalData.get().getGlobalData("UDianData");
        if (data != null) {
            data.setLocalHtml(localHtml);
            return data.getLocalHtml();
        }
        String dataStr = SFStorageKeyValue.get(ApplicationMain.get(), "UDianData", null);
        // With nothing stored, a fresh object carrying the flag becomes the global entry so later
        // reads see it.
        if (dataStr == null) {
            data = new T_UDianData();
            data.setLocalHtml(localHtml);
            SFxGlobalData.get().setGlobalData("UDianData", data);
            return data.getLocalHtml();
        }
        data = SFUtility.getGson().fromJson(dataStr, new TypeToken<T_UDianData>() {
        }.getType());
        data.setLocalHtml(localHtml);
        SFxGlobalData.get().setGlobalData("UDianData", data);
        return data.getLocalHtml();
    }

    /**
     * Returns the cached object itself, so changes made by a caller are seen by every other reader
     * of the global entry.
     */
    public static T_UDianData getUDianData() {
        T_UDianData data = (T_UDianData) SFxGlobalData.get().getGlobalData("UDianData");
        if (data != null) {
            return data;
        }
        String dataStr = SFStorageKeyValue.get(ApplicationMain.get(), "UDianData", null);
        if (dataStr == null) {
            return new T_UDianData();
        }
        data = SFUtility.getGson().fromJson(dataStr, new TypeToken<T_UDianData>() {
        }.getType());
        SFxGlobalData.get().setGlobalData("UDianData", data);
        return data;
    }

    public String getWarRoot() {
        if (Configuration.isDebugWarRoot()) {
            return "fanliaV2";
        }
        return "fanliaVr";
    }

    public String getHtmlDir() {
        String dir = getWarRoot();
        // With both debug flags false this yields "/" + "fanliaVr" + "/html/", i.e.
        // "/fanliaVr/html/".
        return Configuration.isDebugHtml() ? "/" + dir + "/htmld/" : "/" + dir + "/html/";
    }

    /**
     * Rebuilds a page URL on the current prefix, as chosen by isLocalHtml: the page key between
     * the html directory and ".html" is kept, as is any trailing part after ".html". The input is
     * returned unchanged for file URLs, for an empty key, or when the rebuilt page file does not
     * exist locally.
     */
    public String getMySiteUrlReal(String url) {
        if (url.startsWith("file://")) {
            return url;
        }
        // The directory pattern has no war-root segment, so URLs under either root yield the same
        // key.
        String dirStr = Configuration.isDebugHtml() ? "/htmld/" : "/html/";
        String postfix = SFUtilityText.getSubString(url, ".html", null);
        String key = SFUtilityText.getSubString(url, dirStr, ".html");
        if (key == null || key.length() == 0) {
            return url;
        }
        String urlBase = getHtmlUrlPrefix() + key + ".html";
        String urlFinal = urlBase;
        if (postfix != null && postfix.length() > 0) {
            urlFinal += postfix;
        }
        // the existence check uses the page without its trailing part
        if (!SFUtilityFile.isLocalFileExist(urlBase)) {
            return url;

        }
        return urlFinal;
    }

    /**
     * Returns its input unchanged.
     */
    public String getMySiteUrl(String url) {
        return url;
    }

    /**
     * Every URL helper built on this follows the debug-remote and force flags as well as the
     * settings.
     */
    public String getHtmlUrlPrefix() {
        if (isLocalHtml()) {
            return getHtmlUrlPrefixLocal();
        } else {
            return getHtmlUrlPrefixRemote();
        }
    }

    public String getHtmlUrlPrefixRemote() {

        return getSiteUrlCdn() + getHtmlDir();
    }

    public String getHtmlUrlPrefixLocal() {
        return SFxLocalHtmlMgmt.getLocalHtmlSiteUrl() + getHtmlDir();
    }

    public String getSiteUrlCdn() {
        String value = "http://" + getUDianData().getAppSiteHostCdn();
        if (Configuration.isDebugMgmtServer()) {
            value = value.replace("www.shop-rebate.example", "mgmt.shop-rebate.example");
        }
        return value;
    }

    public String getSiteUrlCdnsrc() {
        String value = "http://" + getUDianData().getAppSiteHostCdnsrc();
        if (Configuration.isDebugMgmtServer()) {
            value = value.replace("www.shop-rebate.example", "mgmt.shop-rebate.example");
        }
        return value;
    }

    /**
     * Required for onNetChange to be called; nothing here registers it automatically.
     */
    public void registerNetListener() {
        SFxNetManager.get().registerNetListener(this);
    }

    public static void refreshUDianData() {
        refreshUDianData(null);
    }

    /**
     * Runs the order call on the handler's thread after 5000 ms. Catching Throwable keeps a
     * failure in the posted job from escaping into that thread's message loop.
     */
    public static void refreshOtherData(final Handler handler) {
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    YiKeHandlerMySite.get().sendMySiteOrder(YiKeMySitePayType.APPINSTALLMYSELF);
                } catch (Throwable e) {
                    AppLogger.error("Failed to refreshUDianData", e);
                }
            }
        }, 5000l);
    }

    /**
     * Each call starts a new thread, so overlapping calls can run in parallel; within one thread,
     * settings are refreshed before the hot-search fetch.
     */
    public static void refreshUDianData(final Handler handlerNeedReInit) {
        class RefreshUDianDataThread extends Thread {
            public void run() {
                this.setName("RefreshUDianDataThread");
                refreshUDianDataInternal(handlerNeedReInit);
                refreshHotSearch();
            }
        }
        new RefreshUDianDataThread().start();
    }

    public static void refreshHotSearch() {
        // The map passed in is the only channel for handing the parsed array back to
        // refreshHotSearch.
        class HotSearchAjaxCallback extends SFAjaxCallBack {
            private Map<String, Object> result = null;
            public HotSearchAjaxCallback(Map<String, Object> result) {
                this.result = result;
            }
            public void ajaxCallBack(Object state, String strJson, boolean isFailed) {
                if (isFailed) {
                    return;
                }
                try {
                    JobResponse<Content, Content[]> jobResponse = SFUtility.getGson()
                            .fromJson(
                                    strJson,
                                    new TypeToken<JobResponse<Content, Content[]>>() {
                                    }.getType());
                    Content[] content = jobResponse.getResponseObj();
                    result.put("result", content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The request names this app by the APP_CODE_NAME default and asks for the "HotSearch"
        // content type.
        Content jobRequest = new Content();
        jobRequest.setName(Configuration
                .getProperty(InternalProperty.APP_CODE_NAME));
        jobRequest.setContentType("HotSearch");
        Map<String, Object> result = new HashMap<String, Object>();
        HotSearchAjaxCallback hotSearchAjaxCallback = new HotSearchAjaxCallback(
                result);
        try {
            SFAjax.doAjax("/content/getAppData", jobRequest, null, null,
                    hotSearchAjaxCallback);
        } catch (Exception eX) {
            eX.printStackTrace();
        }
        // Read right after doAjax returns, so the map holds a value only if the callback ran
        // first. The stored value is replaced only when exactly one item comes back with a
        // non-empty para; otherwise the previous value stays.
        Content[] contents = (Content[]) result
                .get("result");
        if (contents != null) {
            if (contents.length == 1) {
                String str = contents[0].getPara();
                if (str != null && str.length() != 0) {
                    SFStorageKeyValue.put(ApplicationMain.get(), "HotSearch",
                            str);
                }
            }
        }
    }

    /**
     * Defers the network call to TaskManagerDelay instead of sending it on the caller's thread.
     */
    public static void sendClickAccess(String commodityUrl) {
        TaskManagerDelay.get().submitTaskDelay(new UDianClickTrackTask(commodityUrl));
    }

    public static void sendClickAccessInternal(String commodityUrl) {
        final T_YiKeClick jobRequest = new T_YiKeClick();
        jobRequest.setUserId(SFUtility.getUserId());
        // Fixed request fields; the 1001 client type is a literal equal to, but separate from, the
        // APP_CLIENT_TYPE default.
        jobRequest.setType(-1);
        jobRequest.setParaInt1(1);
        jobRequest.setCommodityUrl(commodityUrl);
        jobRequest.setTrackId(SFUtility.getDeviceId());
        jobRequest.setClientType(1001);
        try {
            // The callback only writes to the log; the response is not otherwise used.
            SFAjax.doAjax("/yike/addYiKeUserClick", jobRequest, null, null, new SFAjaxCallBack() {
                public void ajaxCallBack(Object state, String jsonResult,
                                         boolean isFailed) {
                    try {
                        if (isFailed) {
                            AppLogger.error("sendClickAccess(url=" + commodityUrl + ") failed with jsonResult=" + jsonResult);
                        } else {
                            AppLogger.info("sendClickAccess(url=" + commodityUrl + ") failed with jsonResult=" + jsonResult);
                        }
                    } catch (Exception eX) {
                        eX.printStackTrace();
                        AppLogger.error("sendClickAccess(url=" + commodityUrl + ") failed with jsonResult=" + jsonResult, eX);
                    }
                }
            });
        } catch (Exception eX) {
            eX.printStackTrace();
            AppLogger.error("sendClickAccess(url=" + commodityUrl + ") failed", eX);
        }
    }

    public static void refreshUDianDataInternal() {
        refreshUDianDataInternal(null);
    }

    public static void refreshUDianDataInternal(final Handler handlerNeedReInit) {
        class UDianDataAjaxCallback extends SFAjaxCallBack {
            /**
             * A failed fetch leaves both layers untouched, so the old settings stay in effect.
             */
            public void ajaxCallBack(Object state, String strJson, boolean isFailed) {
                if (isFailed) {
                    return;
                }
                try {
                    // Parsing happens before any write, so a malformed reply that makes Gson throw
                    // leaves both the global entry and storage as they were.
                    T_UDianData jobResponse = SFUtility.getGson()
                            .fromJson(strJson,
                                    new TypeToken<T_UDianData>() {
                                    }.getType());
                    // The global entry gets the parsed object, and storage gets the raw JSON; both
                    // later feed the lookups above.
                    SFxGlobalData.get().setGlobalData("UDianData", jobResponse);
                    SFStorageKeyValue.put(ApplicationMain.get(), "UDianData",
                            strJson);
                    // When a handler is given, the browser cache is re-initialised on that
                    // handler's thread after new settings land.
                    if (handlerNeedReInit != null) {
                        handlerNeedReInit.post(new Runnable() {
                            public void run() {
                                YiKeWebViewManager.initBrowserCache(null);
                            }
                        });
                    }
                } catch (Exception eX) {
                    eX.printStackTrace();
                }
            }
        }
        try {
            // Fetched from the html directory of the current war root, so the debug flags also
            // pick which settings file is read.
            SFAjax.doAjaxHtml(get().getHtmlDir() + "UDianData.html", 1, null, null, new UDianDataAjaxCallback());
        } catch (Exception eX) {
            eX.printStackTrace();
        }
    }

    /**
     * Equal masks mean nothing changed; of the two transitions, only off to on starts a refresh.
     */
    public void onNetChange(int oldNetMasks, int currentNetMasks) {
        if (oldNetMasks == currentNetMasks) {
            return;
        }
        if (SFxNetManager.get().isChangeFromOnToOff(oldNetMasks,
                currentNetMasks)) {
        } else if (SFxNetManager.get().isChangeFromOffToOn(oldNetMasks,
                currentNetMasks)) {
            refreshUDianData();
        }
    }

    /**
     * Always uses the remote prefix, whatever isLocalHtml says.
     */
    public String getAppDownLoadUrl() {
        return getHtmlUrlPrefixRemote() + "appdownload.html";
    }

    /**
     * Fragment example: "UDianHelpBuyer.html#UDianHelpBuyer|sfxtitle-" + base64 of the help title
     * + "_from-app".
     */
    public String getHelpUrl() {
        return getHtmlUrlPrefix() + "UDianHelpBuyer.html"
                + "#UDianHelpBuyer" + "|" + "sfxtitle" + "-"
                + Base64Utils.plainToBase64(ApplicationMain.get().getString(R.string.title_help)) + "_" + "from"
                + "-" + "app";
    }

    public String getFavoriateListUrl(boolean isGoodList) {
        // An empty suffix gives the goods list; the shop list appends "_target-shop" after
        // "_from-app".
        String fragmentTag = isGoodList ? "" : "_target-shop";
        return get().getHtmlUrlPrefix()
                + "UDianCreate.html#UDianFavoriate" + "|"
                + "sfxtitle" + "-"
                + Base64Utils.plainToBase64(ApplicationMain.get().getString(R.string.title_fav)) + "_" + "from"
                + "-" + "app"
                + fragmentTag;
    }

    public boolean isFavoriateListUrl(String url) {
        // A substring match, so URLs of both list variants from getFavoriateListUrl count, since
        // the suffix comes after the matched text.
        if (url.contains("UDianCreate.html#UDianFavoriate")) {
            return true;
        }
        return false;
    }

}

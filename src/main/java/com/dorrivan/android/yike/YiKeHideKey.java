/*
 * Maps URL regular expressions to element ids or class names on shop pages, then schedules
 * SFxWebUtil calls that remove or hide those elements in a WebView. The static block fills
 * allValues once when the class loads, taking the TaoBao and Tmall names from UDianData.
 * handleHide finds the first matching pattern through valueFromUrl, splits the names on '|' and
 * posts a delayed Runnable through SFxHandler.delayUIMS. TaoBao and Tmall pages are handled only
 * when UDianData reports isTaoBaoPageModify.
 */
package com.dorrivan.android.yike;

import android.os.Handler;
import android.webkit.WebView;

import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.web.SFxWebUtil;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.AppLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class YiKeHideKey {

    /**
     * className and divId serve as type markers in entry[1] and are compared with equals in
     * handleHide.
     */
    public static String className = "className";
    public static String divId = "divId";
    public static String tagTxt = "tagTxt";
    static int delayCount = 5;
    static int delayMiliseconds = 800;

    /**
     * Value layout: [site tag, className or divId, element names joined by '|']. Kept in insertion
     * order, so a specific pattern put before a general one wins.
     */
    static HashMap<String, String[]> allValues = new LinkedHashMap<String, String[]>();

    static {
        String taoBao = UDianData.getUDianData().getHideKeyTaoBao();
        String tmall = UDianData.getUDianData().getHideKeyTmall();

        allValues.put("^(.*)(.taobao.com/detail/detail.html|.taobao.com/awp/core/detail.htm){1}(.*)$", new String[]{"TAOBAO", className, taoBao});
        allValues.put("^(.*)(detail.m.tmall.com/item.htm){1}(.*)$", new String[]{"TMALL", divId, tmall});
        allValues.put("^(.*)(item.m.jd.com/product/|ccc-x.jd.com/dsp){1}(.*)$", new String[]{"JD", className, "download-pannel"});
        allValues.put("^(.*)(.jd.com){1}(.*)$", new String[]{"JD", divId, "m_common_tip"});
        allValues.put("^(.*)(.vip.com){1}(.*)$", new String[]{"VIP", divId, "J-download-bar"});
        allValues.put("^(.*)(.suning.com){1}(.*)$", new String[]{"SUNING", className, "v5-headDown|float-b|detail-fi-xed"});
        allValues.put("^(.*)(.yhd.com){1}(.*)$", new String[]{"YHD", divId, "div_DetailAppDown"});

        // This key is itself a pattern that matches only the literal URL "UNKnow". Its entry has
        // two elements, so handleHide's length check returns early for it.
        allValues.put("UNKnow", new String[]{divId, "UNKnow"});
    }

    public static void handleHide(final WebView webView, String url) {
        String[] entry = valueFromUrl(url);
        // valueFromUrl gives null for URLs that match no pattern, and the length check drops the
        // two-element fallback entry.
        if (entry == null
                || entry.length < 3)
            return;

        try {
            final String site = entry[0];
            String type = entry[1];
            // split takes a regex, so the pipe is escaped; "v5-headDown|float-b|detail-fi-xed"
            // yields three names.
            final String[] tags = entry[2].split("\\|");

            if (type.equals(divId)) {
                if (site.equals("TMALL")) {
                    //太猫喵儿太慢 只处理页面有问题的情况
                    Boolean isModify = UDianData.get().isTaoBaoPageModify();
                    if (!isModify) {
                        return;
                    }
                }

                // tags, site and webView are final so the Runnable can capture them. The call
                // passes an 800 ms delay and a count of 5.
                SFxHandler.delayUIMS(delayMiliseconds, new Handler(), new Runnable() {
                    @Override
                    public void run() {
                        for (String tag : tags) {
                            if (site.equals("TMALL")) {
                                SFxWebUtil.hideDivByIdForTmall(webView, tag);
                            } else if (site == "JD") {
                                SFxWebUtil.removeDivByIdHookForJD(webView, tag);
                            } else {
                                SFxWebUtil.removeDivByIdHook(webView, tag);
                            }
                        }
                    }
                }, delayCount);
            } else if (type.equals(className)) {
                if (site.equals("TAOBAO")) {
                    //太猫喵儿太慢 只处理页面有问题的情况
                    Boolean isModify = UDianData.get().isTaoBaoPageModify();
                    if (!isModify) {
                        return;
                    }
                }

                SFxHandler.delayUIMS(delayMiliseconds, new Handler(), new Runnable() {
                    @Override
                    public void run() {
                        for (String tag : tags) {
                            if (site == "TAOBAO") {
                                SFxWebUtil.removeDivByClassHookForTaoBao(webView, tag);
                            } else if (site == "JD") {
                                SFxWebUtil.removeDivByClassHookForJD(webView, tag);
                            } else {
                                SFxWebUtil.removeDivByClassHook(webView, tag);
                            }
                        }
                    }
                }, delayCount);
            }
        } catch (Throwable e) {
            // Any error while reading the entry or scheduling the hook is logged with the URL and
            // not rethrown.
            AppLogger.error("Failed to handleHide(url=" + url + ")", e);
        }
    }

    /**
     * Returns the live key set of allValues, in insertion order.
     */
    public static Set<String> keys() {
        return allValues.keySet();
    }

    public static String[] valueFromUrl(String url) {
        // Keys are tried in insertion order. An item.m.jd.com URL matches both JD patterns, and
        // the product-page entry, put first, is returned.
        for (String key : keys()) {
            String[] entry = allValues.get(key);
            if (url.matches(key)) {
                return entry;
            }
        }

        return null;
    }

}

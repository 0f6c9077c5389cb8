/*
 * Turns a URL into integer string ids for a page title and an optional message. Two static tables
 * are filled when the class initializes. One is keyed by the string YiKeMatchKey.valueFromUrl
 * derives from the URL; the other is keyed by the YiKeType derived from the same URL.
 * getTitleByUrl tries the string table, then the type table, then falls back to R.string.buy.
 * getMsgByUrl reads only the string table.
 */
package com.dorrivan.android.yike;

import com.dorrivan.android.R;

import java.util.Hashtable;

public class YiKeUrlDataMap {

    /**
     * Each value holds the title id at index 0, and for the login entries a message id at index 1.
     */
    private static Hashtable<String, Object[]> yiKeTitleMap = new Hashtable<>();
    /**
     * Filled by the second static block at the bottom. Static blocks run in textual order and
     * finish before any static method can be called, so both tables are complete on first lookup.
     */
    private static Hashtable<YiKeType, Object[]> yiKeTypeTitleMap = new Hashtable<>();

    static {

        yiKeTitleMap.put("MySiteYiKeDianShangTaoBao",
                new Object[]{R.string.YiKeDianShangTaoBao});
        yiKeTitleMap.put("MySiteYiKeDianShangJD",
                new Object[]{R.string.YiKeDianShangJD});
        yiKeTitleMap.put("MySiteYiKeDianShangYHD",
                new Object[]{R.string.YiKeDianShangYHD});
        yiKeTitleMap.put("MySiteYiKeDianShangVIP",
                new Object[]{R.string.YiKeDianShangVIP});
        yiKeTitleMap.put("MySiteYiKeDianShangMLS",
                new Object[]{R.string.YiKeDianShangMLS});

        // These login keys carry a second id, which is the only data getMsgByUrl can return.
        yiKeTitleMap.put("TaoBaoLoginUrl",
                new Object[]{R.string.loginTaoBao, R.string.loginMsgTaoBao});
        yiKeTitleMap.put("JDLoginUrl",
                new Object[]{R.string.loginJD, R.string.loginMsgJD});
        yiKeTitleMap.put("VIPLoginUrl",
                new Object[]{R.string.loginVIP, R.string.loginMsgVIP});
        yiKeTitleMap.put("YHDLoginUrl",
                new Object[]{R.string.loginYHD, R.string.loginMsgYHD});
        yiKeTitleMap.put("MLSLoginUrl",
                new Object[]{R.string.loginMLS, R.string.loginMsgMLS});
        yiKeTitleMap.put("MGJLoginUrl",
                new Object[]{R.string.loginMGJ, R.string.loginMsgMGJ});
        yiKeTitleMap.put("SUNINGLoginUrl",
                new Object[]{R.string.loginSUNING, R.string.loginMsgSUNING});
    }

    /**
     * For example, a URL whose match key is "JDLoginUrl" gives R.string.loginJD. One with no key
     * entry but type JD gives R.string.YiKeDianShangJD. One that matches neither gives
     * R.string.buy.
     */
    public static int getTitleByUrl(String url) {
        Object[] resIds = null;
        String valueFromUrl = YiKeMatchKey.valueFromUrl(url);
        resIds = yiKeTitleMap.get(valueFromUrl);
        if (resIds == null || resIds.length < 1) {
            YiKeType type = YiKeType.valueFromUrl(url);
            resIds = yiKeTypeTitleMap.get(type);
            if (resIds == null || resIds.length < 1) {
                return R.string.buy;
            }
        }
        // The values were stored as autoboxed Integers, so the cast holds for every entry.
        return ((Integer) resIds[0]).intValue();
    }

    /**
     * Returns -1 when there is no entry or the entry has only a title. For example,
     * "MySiteYiKeDianShangJD" holds one id and so yields -1.
     */
    public static int getMsgByUrl(String url) {
        Object[] resIds = null;
        String valueFromUrl = YiKeMatchKey.valueFromUrl(url);
        resIds = yiKeTitleMap.get(valueFromUrl);
        if (resIds == null || resIds.length < 2) {
            return -1;
        }
        return ((Integer) resIds[1]).intValue();
    }

    static {
        // MGJ and SUNING get site titles only through this table, since the string table has just
        // their login entries.
        yiKeTypeTitleMap.put(YiKeType.TaoBao,
                new Object[]{R.string.YiKeDianShangTaoBao});
        yiKeTypeTitleMap.put(YiKeType.JD,
                new Object[]{R.string.YiKeDianShangJD});
        yiKeTypeTitleMap.put(YiKeType.YHD,
                new Object[]{R.string.YiKeDianShangYHD});
        yiKeTypeTitleMap.put(YiKeType.VIP,
                new Object[]{R.string.YiKeDianShangVIP});
        yiKeTypeTitleMap.put(YiKeType.MLS,
                new Object[]{R.string.YiKeDianShangMLS});
        yiKeTypeTitleMap.put(YiKeType.MGJ,
                new Object[]{R.string.YiKeDianShangMGJ});
        yiKeTypeTitleMap.put(YiKeType.SUNING,
                new Object[]{R.string.YiKeDianShangSUNING});
    }
}

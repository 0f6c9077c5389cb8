/*
 * Classifies web addresses by matching them against per-site tables of regular expressions, where
 * each table maps a rule name such as "JDStopItemUrlFinal" to a pattern. The static block fills
 * one table per shopping site and registers each table in mapAll under a site name.
 * valueFromUrlAll picks a site table and collects every rule name whose pattern matches the
 * address. The many is* helpers then test those rule names by suffix, prefix or equality.
 * Instances wrap a single rule name and its pattern, resolved through mapAll, so the tables must
 * be filled before any instance is built.
 */
package com.dorrivan.android.yike;

import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.infrastructure.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedList;

public class YiKeMatchKey {
    /**
     * Site name to rule table; getUrlMap and the constructor look tables up here by exact site
     * name.
     */
    static HashMap<String, HashMap<String, String>> mapAll = new HashMap<String, HashMap<String, String>>();
    /**
     * Shared by the "AMAZON" and "UNKnow" entries of mapAll, so both sites are classified only
     * against the generic BlockedUrl rule.
     */
    static HashMap<String, String> mapUNKnow = new HashMap<String, String>();
    static HashMap<String, String> mapMySite = new HashMap<String, String>();
    static HashMap<String, String> mapTaoBao = new HashMap<String, String>();
    static HashMap<String, String> mapJD = new HashMap<String, String>();
    static HashMap<String, String> mapVIP = new HashMap<String, String>();
    static HashMap<String, String> mapMGJ = new HashMap<String, String>();
    static HashMap<String, String> mapSUNING = new HashMap<String, String>();
    static HashMap<String, String> mapPDD = new HashMap<String, String>();
    /**
     * Built at the end of the static block; valueFromUrlAll uses it to unwrap redirect addresses
     * that match the VIPFanLiUrlMiddle rule.
     */
    public static YiKeMatchKey VIPFanLiUrlMiddle;

    static {
        // Every pattern has the shape ^(.*)(a|b|...){1}(.*)$, so String.matches, which needs the
        // whole string to match, succeeds when the address contains any alternative anywhere; the
        // dots are unescaped, so each dot matches any character.
        mapUNKnow.put("BlockedUrl",
                "^(.*)(.1768.|atplay.cn|eqxiu.com|eclick.baidu.com){1}(.*)$");
        //添加依附规律的网址
        mapMySite.put("MySiteYiKeDianShangTaoBao",
                "^(.*)(YiKeDianShangTaoBao){1}(.*)$");
        mapMySite.put("MySiteYiKeDianShangJD",
                "^(.*)(YiKeDianShangJD){1}(.*)$");
        mapMySite.put("MySiteYiKeDianShangYHD",
                "^(.*)(YiKeDianShangYHD){1}(.*)$");
        mapMySite.put("MySiteYiKeDianShangVIP",
                "^(.*)(YiKeDianShangVIP){1}(.*)$");
        mapMySite.put("MySiteYiKeDianShangMLS",
                "^(.*)(YiKeDianShangMLS){1}(.*)$");
        mapMySite.put("MySiteBiJiaSearch",
                "^(.*)(UDianCatAll.html){1}(.*)$");
        // TaoBao网址类型正则匹配
        mapTaoBao.put("TaoBaoLoginUrl",
                "^(.*)(taobao.com/login.htm|taobao.com/member/login|" +
                        "login.taobao.com|login.m.taobao.com|" +
                        "login.tmall.com|login.m.tmall.com|" +
                        "login.etao.com|login.m.etao.com|h5.m.taobao.com/other/loginend.html){1}(.*)$");
        mapTaoBao.put("TaoBaoOrderUrl",
                "^(.*)(https://maliprod.alipay.com/w/trade_pay.do){1}(.*)$");
        mapTaoBao.put("TaoBaoOrderActionUrl",
                "^(.*)(.taobao.com/cart/order.html|taobao.com/address/choose-addr.html){1}(.*)$");
        mapTaoBao.put("TaoBaoItemListUrl",
                "^(.*)(ai.m.taobao.com/search.html|taobao.com/search/index.htm|ai.m.taobao.com/index.html|" +
                        "ai.m.taobao.com/channel.html|taobao.com/cheap.htm|" +
                        "jhs.m.taobao.com/m/index.htm|jhs.m.taobao.com/m/index.htm){1}(.*)$");
        mapTaoBao.put("TaoBaoStopItemUrlFinal",
                "^(.*)(tmall.com/item.htm|taobao.com/item.htm|" +
                        "taobao.com/awp/core/detail.htm|taobao.com/detail/detail.html|" +
                        "taobao.com/trip/travel-detail/index/index.html){1}(.*)$");
        mapTaoBao.put("TaoBaoMiddleUrl",
                "^(.*)(.click.taobao.com|.click.tmall.com|.alipay.com|pass.tmall.com/add){1}(.*)$");
        mapTaoBao.put("TaoBaoBlockedUrl",
                "^(.*)(.taobao.com/bcec/downloadTaobao.html|f.etao.com|awp.m.etao.com|" +
                        "taobao.com/hd/downLoadAnroidSimple.html|tmall/app-download|" +
                        "jusp/alone/appdownload|tmall.com/wow/portal/act/app-download|" +
                        "h5.m.taobao.com/trip/router/alitrip.html|" +
                        "itunes.apple.com/cn/app/tao-bao-lu-xing-ji-piao-jiu|play.google.com/store/apps/details|" +
                        "itunes.apple.com/app/tao-bao-quan-qiu-liu-xing){1}(.*)$");
        mapTaoBao.put("TaoBaoSamplePageUrl",
                "^(.*)(maliprod.alipay.com/w/trade_pay.do|taobao.com/buy.htm|ynuf.alipay.com|" +
                        "phs.tanx.com|pass.tmall.com/add|www.taobao.com/market/ju/detail_wap.php|" +
                        "news.766ba.net|jianyu.laiwang.com|" +
                        "log.mmstat.com|mmstat.alicdn.com){1}(.*)$");

        // These two rules share a pattern with each other and with alternatives in
        // TaoBaoSamplePageUrl and TaoBaoMiddleUrl, so an address such as one on ynuf.alipay.com
        // yields all four rule names from valueFromUrlAll.
        mapTaoBao.put("TaoBaoIgnoreLatestUrl",
                "^(.*)(ynuf.alipay.com){1}(.*)$");
        mapTaoBao.put("TaoBaoIgnoreCurUrl",
                "^(.*)(ynuf.alipay.com){1}(.*)$");


        mapTaoBao.put("TaoBaoAddShopCart",
                "^(.*)(mtop.trade.addbag){1}(.*)$");
        mapTaoBao.put("TaoBaoAddFavList",
                "^(.*)(taobao.mcl.fav.addcollect|mtop.taobao.mercury.wmac.add){1}(.*)$");
        mapTaoBao.put("TaoBaoDelFavList",
                "^(.*)(taobao.mcl.fav.delcollect){1}(.*)$");


        mapTaoBao.put("TaoBaoOpenInSameForLater",
                "^(.*)(taobao.com/logistics/select-shipping.html){1}(.*)$");
        mapTaoBao.put("TaoBaoMyTaoBaoUrl",
                "^(.*)(taobao.com/myTaobao.html){1}(.*)$");

        mapTaoBao.put("TaoBaoPageShopUrl",
                "^(.*)(shop.m.taobao.com/shop/shop_index.htm){1}(.*)$");
        mapTaoBao.put("TaoBaoMixShopUrl",
                "^(.*)(shop.m.taobao.com/shop/shopIndex.htm){1}(.*)$");
        // Needs both a ".m.tmall.com/?" part and a later "user_id=", in that order; the question
        // mark is escaped so it is matched literally.
        mapTaoBao.put("TaoBaoHookShopUrl",
                "^(.*)(.m.tmall.com/\\?){1}(.*)(user_id=){1}(.*)$");


        mapTaoBao.put("TaoBaoAddShopFavList",
                "^(.*)(shop.m.tmall.com/shop/add_fav_shop.do){1}(.*)(shop_id=){1}(.*)$");

        //京东正则匹配
        mapJD.put("JDLoginUrl",
                "^(.*)(jd.com/user/login){1}(.*)$");
        mapJD.put("JDStopItemUrlFinal",
                "^(.*)(item.jd.com|item.m.jd.com/product/|item.m.jd.com/ware/view.action|" +
                        "re.m.jd.com/cps/item){1}(.*)$");
        mapJD.put("JDOrderUrl",
                "^(.*)(jd.com/pay/pay.action|jd.com/norder/successOrder.action){1}(.*)$");
        mapJD.put("JDOrderActionUrl",
                "^(.*)(.jd.com/norder/order.action){1}(.*)$");
        mapJD.put("JDMiddleUrl",
                "^(.*)(union.click.jd.com){1}(.*)$");
        mapJD.put("JDBlockedUrl",
                "^(.*)(jd.com/download|jd.com/active/download){1}(.*)$");
        mapJD.put("JDSamplePageUrl",
                "^(.*)(jd.com/cpay/index.html|jd.com/norder/payOnLine.action){1}(.*)$");

        mapJD.put("JDAddShopCart",
                "^(.*)(jd.com/cart/add.json){1}(.*)$");
        mapJD.put("JDAddFavList",
                "^(.*)(jd.com/user/addFavorite.json){1}(.*)$");
        mapJD.put("JDDelFavList",
                "^(.*)(jd.com/user/cancelFavorite.json){1}(.*)$");
        mapJD.put("JDOpenShopCart",
                "^(.*)(.jd.com/cart/cart.action){1}(.*)$");
        mapJD.put("JDOpenOrderList",
                "^(.*)(.jd.com/newAllOrders/newAllOrders.action){1}(.*)$");

        //唯品会正则匹配
        mapVIP.put("VIPLoginUrl",
                "^(.*)(mlogin.vip.com|m.vip.com/user-register.html){1}(.*)$");
        mapVIP.put("VIPStopItemUrlFinal",
                "^(.*)(www.vip.com/detail-|m.vip.com/product-){1}(.*)$");
        // valueFromUrlAll recognises this rule name and never returns it, reporting instead the
        // rules matched by the decoded desturl parameter.
        mapVIP.put("VIPFanLiUrlMiddle",
                "^(.*)(click.union.vip.com/redirect.php){1}(.*)$");

        mapVIP.put("VIPOrderUrl",
                "^(.*)(mapi.vip.com/vips-mobile|m.vip.com/user-order-list-uncompleted.html){1}(.*)$");
        mapVIP.put("VIPOrderActionUrl",
                "^(.*)(npay.vip.com){1}(.*)$");
        mapVIP.put("VIPMiddleUrl",
                "^(.*)(mapi.vip.com/vips-mobile/|m.vip.com/cart.html|pay.vip.com/pay|dis.cn.criteo.com/dis/dis.aspx){1}(.*)$");
        mapVIP.put("VIPSamplePageUrl",
                "^(.*)(vip.com/preheating-product-|vpal.vip.com|wappaygw.alipay.com/service|pay.vip.com/pay/index|dis.cn.criteo.com/dis/dis.aspx|vip.com/cart-checkout.html){1}(.*)$");

        mapVIP.put("VIPJieChiUrl",
                "^(.*)(dis.cn.criteo.com|d2.mobaders.com|/js/banner/index.html){1}(.*)$");

        mapVIP.put("VIPBlockedUrl",
                "^(.*)(vip.com/deeplink/showWebview|vip.com/service-download.html|viva.vip.com/s/mdl){1}(.*)$");

        mapVIP.put("VIPAddShopCart",
                "^(.*)(product_add_cart_btn){1}(.*)$");
        mapVIP.put("VIPOpenShopCart",
                "^(.*)(.vip.com/cart.html){1}(.*)$");
        mapVIP.put("VIPOpenOrderList",
                "^(.*)(.vip.com/user-order-list-more.html){1}(.*)$");

        //拼多多规则
        mapPDD.put("PDDStopItemUrlFinal",
                "^(.*)(.yangkeduo.com/duo_coupon_landing.html|.yangkeduo.com/goods.html){1}(.*)$");
        mapPDD.put("PDDBlockedUrl",
                "^(.*)(.yangkeduo.com/market_download.html){1}(.*)$");


        //蘑菇街正则匹配
        mapMGJ.put("MGJLoginUrl",
                "^(.*)(.mogujie.com/user-process){1}(.*)$");
        mapMGJ.put("MGJMiddleUrl",
                "^(.*)(mogujie.com/cps/open/land|mogujie.com/cps/open/track){1}(.*)$");
        mapMGJ.put("MGJStopItemUrlFinal",
                "^(.*)(.mogu.com/detail-normal|.mogujie.com/detail-normal|shop.mogujie.com/detail/|" +
                        "(m.mogujie.com/(.*)/detail/)){1}(.*)$");

        mapMGJ.put("MGJOrderUrl",
                "^(.*)(.mogujie.com/buy/){1}(.*)$");
        mapMGJ.put("MGJOrderActionUrl",
                "^(.*)(.mogujie.com/buy/|" +
                        ".mogujie.com/mgj-address/|" +
                        "mapi.alipay.com/gateway.do|" +
                        "mclient.alipay.com/home/exterfaceAssign.htm){1}(.*)$");
        mapMGJ.put("MGJBlockedUrl",
                "^(.*)(mogujie.com/mage/app/tuiguang){1}(.*)$");
        mapMGJ.put("MGJSamplePageUrl",
                "^(.*)(m.mogujie.com/x6/order/init|mapi.alipay.com/gateway.do|mclient.alipay.com/home/exterfaceAssign.htm){1}(.*)$");

        mapMGJ.put("MGJAddShopCart",
                "^(.*)(mogujie.com/api/cart/addCart){1}(.*)$");
        mapMGJ.put("MGJAddFavList",
                "^(.*)(mogujie.com/jsonp/itemLike|mogujie.com/x6/fav/addfav){1}(.*)$");
        mapMGJ.put("MGJDelFavList",
                "^(.*)(mogujie.com/jsonp/itemUnLike|mogujie.com/x6/fav/delfav){1}(.*)$");

        mapMGJ.put("MGJOpenShopCart",
                "^(.*)(.mogujie.com/x6/cart/list){1}(.*)$");
        mapMGJ.put("MGJOpenOrderList",
                "^(.*)(.mogujie.com/order/list){1}(.*)$");


        // 苏宁易购正则匹配
        mapSUNING.put("SUNINGLoginUrl",
                "^(.*)(suning.com/ids/login|suning.com/asc/wap/bvmobile/check){1}(.*)$");

        mapSUNING.put("SUNINGStopItemUrlFinal",
                "^(.*)(m.suning.com/product/){1}(.*)$");

        mapSUNING.put("SUNINGOrderActionUrl",
                "^(.*)(.suning.com/project/cart/cart2.html){1}(.*)$");

        mapSUNING.put("SUNINGBlockedUrl",
                "^(.*)(mapp.suning.com/a.php|c.m.suning.com/channelwap.htm){1}(.*)$");
        mapSUNING.put("SUNINGJieChiUrl",
                "^(.*)(.duomai.com/){1}(.*)$");
        mapSUNING.put("SUNINGSamplePageUrl",
                "^(.*)(m.suning.com/search/){1}(.*)$");

        mapSUNING.put("SUNINGAddShopCart",
                "^(.*)(suning.com/app/addcart){1}(.*)$");
        mapSUNING.put("SUNINGAddFavList",
                "^(.*)(suning.com/favorite/ajax/addProductFavoriteJsonp){1}(.*)$");
        mapSUNING.put("SUNINGDelFavList",
                "^(.*)(suning.com/ajax/myDeleteProductFavoritesJsonp){1}(.*)$");

        mapSUNING.put("SUNINGOpenShopCart",
                "^(.*)(.suning.com/project/cart/cart1.html){1}(.*)$");
        mapSUNING.put("SUNINGOpenOrderList",
                "^(.*)(.suning.com/project/cart/orderList){1}(.*)$");


        // The map keys here are the site names that the constructor tests as prefixes of a rule
        // name and that getUrlMap and isYiKeItemUrl(YiKeType, String) look up.
        mapAll.put("TaoBao", mapTaoBao);
        mapAll.put("VIP", mapVIP);
        mapAll.put("PDD", mapPDD);
        mapAll.put("JD", mapJD);
        mapAll.put("AMAZON", mapUNKnow); // 暂时还不做匹配
        mapAll.put("MGJ", mapMGJ);
        mapAll.put("SUNING", mapSUNING);
        mapAll.put("MYSITE", mapMySite);
        mapAll.put("UNKnow", mapUNKnow);
        // Must follow the mapAll registrations above, because the constructor reads mapAll to find
        // this rule's pattern.
        VIPFanLiUrlMiddle = new YiKeMatchKey("VIPFanLiUrlMiddle");

    }

    /**
     * Rule name this instance stands for; name() returns it and equals compares it.
     */
    private String key;
    /**
     * Pattern resolved from the site table; null when the chosen table has no entry for key.
     */
    private String match;

    /**
     * Picks the first site name, in HashMap iteration order, that key starts with
     * (case-sensitive), defaulting to "UNKnow", and then reads key's pattern from that site's
     * table; for example "VIPFanLiUrlMiddle" starts with "VIP" and resolves to the
     * click.union.vip.com pattern.
     */
    public YiKeMatchKey(String key) {
        this.key = key;
        String siteName = "UNKnow";
        for (String name : mapAll.keySet()) {
            if (key.startsWith(name)) {
                siteName = name;
                break;
            }
        }
        this.match = mapAll.get(siteName).get(key);
    }

    public String name() {
        return key;
    }

    /**
     * Equal to a String or to another instance exactly when the rule names are equal, so an
     * instance can be compared directly with a rule name from valueFromUrlAll.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            String s = (String) o;
            return key.equals(s);
        } else if (o instanceof YiKeMatchKey) {
            String s = ((YiKeMatchKey) o).key;
            return key.equals(s);
        }
        return false;
    }


    /**
     * Null or empty input short-circuits to "UNKnow"; otherwise the first matching rule name is
     * returned, where "first" follows HashMap iteration order and is therefore unspecified when
     * several rules match.
     */
    static public String valueFromUrl(String url) {
        if (url == null || url.length() == 0)
            return "UNKnow";
        LinkedList<String> list = valueFromUrlAll(url, null, true);
        if (list.size() > 0)
            return list.get(0);
        return "UNKnow";
    }

    /**
     * Collects every matching rule name from the table chosen automatically for url.
     */
    public static LinkedList<String> valueFromUrlAll(String url) {
        return valueFromUrlAll(url, null, false);
    }

    /**
     * A null urlmap makes the site table come from YiKeType.keyFromUrl; if that yields no table
     * the list is empty. With returnfirst the scan stops after the first hit, so the list then
     * holds at most one name, or whatever the unwrapped redirect produced.
     */
    public static LinkedList<String> valueFromUrlAll(String url,
                                                     HashMap<String, String> urlmap,
                                                     boolean returnfirst) {
        LinkedList<String> list = new LinkedList<>();
        if (urlmap == null) {
            urlmap = YiKeMatchKey.getUrlMap(YiKeType.keyFromUrl(url));
        }
        if (urlmap == null) {
            return list;
        }
        for (String key : urlmap.keySet()) {
            String match = urlmap.get(key);
            if (url.matches(match)) {
                // The == test holds because the map key was put from the same string literal, and
                // Java interns literals.
                if(key=="VIPFanLiUrlMiddle"){
                    // Recursion is confined to mapVIP, so the redirect's destination is classified
                    // only by VIP rules; the redirect's own rule name is not added.
                    list.addAll(valueFromUrlAll(
                            VIPFanLiUrlMiddle.getVipDestUrlFromFanLiUrl(url),
                            mapVIP,returnfirst));
                    // After unwrapping, the scan ends when only one answer is wanted even if the
                    // destination matched nothing; otherwise continue skips the list.add below.
                    if(returnfirst){
                        break;
                    }
                    continue;
                }
                list.add(key);
                if (returnfirst) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a site name not registered in mapAll, which callers of valueFromUrlAll
     * treat as "choose automatically".
     */
    public static HashMap<String, String> getUrlMap(String urltypename) {
        return mapAll.get(urltypename);
    }

    /**
     * Same result as valueFromUrl but without its null and empty guard, so an empty address goes
     * on to be classified.
     */
    public static String keyFromUrl(String url) {
        LinkedList<String> list = valueFromUrlAll(url, null, true);
        if (list.size() > 0)
            return list.get(0);
        return "UNKnow";
    }

    /**
     * Tests the address against this instance's own pattern, which the constructor fixed.
     */
    public boolean isMySelf(String url) {
        return url.matches(this.match);
    }

    public static boolean isMyTaoBaoUrl(String url) {
        return url.matches(mapTaoBao.get("TaoBaoMyTaoBaoUrl"));
    }

    /**
     * Returns null when the address is not a VIP redirect. If URL decoding throws, the error is
     * logged and the raw, still-encoded desturl value is returned, since it was assigned before
     * decoding.
     */
    public String getVipDestUrlFromFanLiUrl(String fanliurl) {
        String desturl = null;
        if (fanliurl.matches(mapVIP.get("VIPFanLiUrlMiddle"))) {
            try {
                desturl = SFUtility.getParaFromUrl(fanliurl, "desturl");
                desturl = URLDecoder.decode(desturl, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                AppLogger.error("Failed to getVipDestUrlFromFanLiUrl() url=" + fanliurl, ex);
            }
        }
        return desturl;
    }

    public static boolean isTaoBaoUrl(String url) {
        return (YiKeType.keyFromUrl(url)).equals("TaoBao");
    }

    /**
     * Accepts either an own-site item page carrying a Taobao or Tmall item code, or a Taobao/Tmall
     * item page itself.
     */
    public static boolean isTaoBaoItemUrl(String url) {
        boolean isMySit;
        isMySit = isMySitItemUrlTaoBao(url);
        if (isMySit) {
            return isMySit;
        }
        return isTaoBaoItemUrlSelf(url);
    }

    public static boolean isTaoBaoItemUrlSelf(String url) {
        return url.matches(mapTaoBao.get("TaoBaoStopItemUrlFinal"));
    }

    public static boolean isTaoBaoCouponUrl(String url) {
        return url.matches("^(.*)(uland.taobao.com/coupon){1}(.*)$");
    }

    /**
     * Matches any address that contains the app callback path; the skip, share and login variants
     * below narrow it to a sub-path.
     */
    public static boolean isMySiteAppCallBack(String url) {
        return url.matches("^(.*)(.shopapp.example/appcallback/){1}(.*)$");
    }

    public static boolean isMySiteAppCallBackSkipUrl(String url) {
        return url.matches("^(.*)(.shopapp.example/appcallback/skip){1}(.*)$");
    }

    public static boolean isMySiteAppCallBackShareUrl(String url) {
        return url.matches("^(.*)(.shopapp.example/appcallback/share){1}(.*)$");
    }

    public static boolean isMySiteAppCallBackLoginUrl(String url) {
        return url.matches("^(.*)(.shopapp.example/appcallback/login){1}(.*)$");
    }

    /**
     * Requires the own-site item page first, then reads the "i" parameter; for example i=ItemT-123
     * or i=ItemM-123 gives true, and any other prefix gives false.
     */
    public static boolean isMySitItemUrlTaoBao(String url) {
        boolean isMySitItem = isMySitItemUrl(url);
        if (!isMySitItem) {
            return isMySitItem;
        }
        String iValue = SFUtility.getParaFromUrl(url, "i");
        return iValue.startsWith("ItemT-") || iValue.startsWith("ItemM-");
    }

    public static boolean isMySitUrl(String url) {
        return url.matches("^(.*)(file://|.shopapp.example/){1}(.*)$");
    }

    public static boolean isMySitItemUrl(String url) {
        return url.matches("^(.*)(UDianItem.html){1}(.*)$");
    }

    public static boolean isVIPRecommendItemUrl(String url) {
        return url.matches("^(.*)(.vip.com/recommend-product-){1}(.*)$");
    }

    public static boolean isMGJIndexUrl(String url) {
        return url.split("\\?")[0].equalsIgnoreCase("http://m.mogujie.com/");
    }

    public static boolean isTargetBeginWithUrl(String url,
                                               String targetStartsWith) {
        return isTargetBeginWithUrl(url, targetStartsWith, null);
    }

    /**
     * Passing a precomputed keys list lets a caller classify an address once and run many tests;
     * with null the address is classified with valueFromUrlAll. The test is a case-sensitive
     * prefix check on rule names, for example "JD" matches "JDLoginUrl".
     */
    public static boolean isTargetBeginWithUrl(String url,
                                               String targetStartsWith, LinkedList<String> keys) {
        if (keys == null) {
            keys = valueFromUrlAll(url);
        }
        for (String key : keys) {
            if (key.startsWith(targetStartsWith)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The suffix test is what the category helpers below rely on: "ShopUrl" matches
     * TaoBaoPageShopUrl, TaoBaoMixShopUrl and TaoBaoHookShopUrl, whereas "OrderUrl" matches
     * TaoBaoOrderUrl but not TaoBaoOrderActionUrl.
     */
    public static boolean isTargetEndWithUrl(String url, String targetEndWith,
                                             LinkedList<String> keys) {
        if (keys == null) {
            keys = valueFromUrlAll(url);
        }
        for (String key : keys) {
            if (key.endsWith(targetEndWith)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the two tests above, the whole rule name must equal targeturl, ignoring case, and the
     * keys argument comes first here.
     */
    public static boolean isTargetUrl(LinkedList<String> keys, String url,
                                      String targeturl) {
        if (keys == null) {
            keys = valueFromUrlAll(url);
        }
        for (String key : keys) {
            if (key.equalsIgnoreCase(targeturl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any of the page, mix or hook shop rules, since all three end with "ShopUrl".
     */
    public static boolean isYiKeShopUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "ShopUrl", keys);
    }

    public static boolean isYiKePageShopUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "PageShopUrl", keys);
    }

    public static boolean isYiKeMixShopUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "MixShopUrl", keys);
    }

    public static boolean isYiKeHookShopUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "HookShopUrl", keys);
    }

    /**
     * An own-site item page counts without classification. Otherwise the first rule ending in
     * "ItemUrlFinal" decides, and it counts only if YiKeType.getCommodityId extracts an id, so a
     * matching item pattern without an id gives false.
     */
    static public boolean isYiKeItemUrl(LinkedList<String> keys, String url) {
        boolean isMySit;
        isMySit = isMySitItemUrl(url);
        if (isMySit) {
            return isMySit;
        }
        if (keys == null) {
            keys = valueFromUrlAll(url);
        }
        for (String key : keys) {
            if (key.endsWith("ItemUrlFinal")) {
                return YiKeType.getCommodityId(url) != null;
            }
        }
        return false;
    }

    /**
     * Limits matching to the table named by itemType.name(), which must equal a mapAll key such as
     * "JD"; if no table has that name, getUrlMap returns null and valueFromUrlAll falls back to
     * automatic selection. For MYSITE only the own-site item page check applies.
     */
    static public boolean isYiKeItemUrl(YiKeType itemType, String url) {
        LinkedList<String> typekeys;
        if (itemType == YiKeType.MYSITE) {
            boolean isMySit = isMySitItemUrl(url);
            if (isMySit) {
                return isMySit;
            }
        } else {
            typekeys = valueFromUrlAll(url, getUrlMap(itemType.name()), false);
            for (String key : typekeys) {
                if (key.endsWith("ItemUrlFinal")) {
                    return YiKeType.getCommodityId(url) != null;
                }
            }
        }
        return false;
    }
    /**
     * Null-safe variant that classifies the address automatically, with the same own-site shortcut
     * and commodity-id requirement.
     */
    static public boolean isYiKeItemUrl( String url) {
        LinkedList<String> typekeys;
        if(url==null){
            return false;
        }
            boolean isMySit = isMySitItemUrl(url);
            if (isMySit) {
                return isMySit;
            }
            typekeys = valueFromUrlAll(url);
            for (String key : typekeys) {
                if (key.endsWith("ItemUrlFinal")) {
                    return YiKeType.getCommodityId(url) != null;
                }
            }

        return false;
    }


    /**
     * Same as isYiKeItemUrl(LinkedList, String) except that it looks for the "StopItemUrlFinal"
     * suffix; in the tables above every "ItemUrlFinal" rule is a StopItemUrlFinal rule.
     */
    public static boolean isYiKeItemUrlStop(LinkedList<String> keys, String url) {
        boolean isMySit;
        isMySit = isMySitItemUrl(url);
        if (isMySit) {
            return isMySit;
        }
        if (keys == null) {
            keys = valueFromUrlAll(url);
        }
        for (String key : keys) {
            if (key.endsWith("StopItemUrlFinal")) {
                return YiKeType.getCommodityId(url) != null;
            }
        }
        return false;
    }


    public static boolean isAddShopCartUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "AddShopCart", keys);
    }

    public static boolean isAddFavListUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "AddFavList", keys);
    }

    public static boolean isAddShopFavList(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "AddShopFavList", keys);
    }

    public static boolean isDelFavListUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "DelFavList", keys);
    }

    /**
     * Tests the Taobao add-to-cart pattern directly; keys is not consulted.
     */
    public static boolean isTaoBaoAddShopCartUrl(LinkedList<String> keys, String url) {
        return url.matches(mapTaoBao.get("TaoBaoAddShopCart"));
    }

    public static boolean isOpenShopCartUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "OpenShopCart", keys);
    }

    public static boolean isOpenOrderList(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "OpenOrderList", keys);
    }

    /**
     * These Taobao page tests use fixed patterns, not table rules, so keys does not affect the
     * result.
     */
    public static boolean isTaoBaoOpenShopCartUrl(LinkedList<String> keys, String url) {
        return url.matches("^(.*)(taobao.com/mlapp/cart.html){1}(.*)$");
    }

    public static boolean isTaoBaoSubmitOrderUrl(String url) {
        return url.matches("^(.*)(h5.m.taobao.com/cart/order.html|buy.m.tmall.com/order/confirmOrderWap.htm){1}(.*)$");
    }

    public static boolean isTaoBaoKeFuUrl(String url) {
        return url.matches("^(.*)(.taobao.com/ww/){1}(.*)$");
    }

    public static boolean isTaoBaoLoginUrl(String url) {
        return url.matches(mapTaoBao.get("TaoBaoLoginUrl"));
    }

    public static boolean isTaoBaoOpenOrderList(LinkedList<String> keys, String url) {
        return url.matches("^(.*)(taobao.com/mlapp/olist.html){1}(.*)$");
    }

    public static boolean isTaoBaoOpenFavListUrl(LinkedList<String> keys, String url) {
        return url.matches("^(.*)(taobao.com/fav/index.htm){1}(.*)$");
    }

    public static boolean isTaoBaoOpenFootPrintUrl(LinkedList<String> keys, String url) {
        return url.matches("^(.*)(taobao.com/footprint/waphome.html){1}(.*)$");
    }


    /**
     * True only when the previous page was Suning's cart2 step and the current address is one of
     * four payment or cashier pages; a null preurl gives false.
     */
    public static boolean isSUNINGOrderSubmitUrl(String url, String preurl) {
        if (preurl == null || !preurl.matches("^(.*)(.suning.com/project/cart/cart2.html){1}(.*)$")) {
            return false;
        }
        if (url.matches("^(.*)(mapi.alipay.com/gateway.do){1}(.*)$")) {
            return true;
        }
        if (url.matches("^(.*)(order.suning.com/wap/pay/toPay.do){1}(.*)$")) {
            return true;
        }
        if (url.matches("^(.*)(shopping.suning.com/project/cart/cart4.html){1}(.*)$")) {
            return true;
        }
        if (url.matches("^(.*)(.suning.com/project/cart/independent-cashier.html){1}(.*)$")) {
            return true;
        }
        return false;
    }

    /**
     * A jsbridge address is rejected first. A QQ, WeChat Pay or Alipay address counts only when
     * the previous page was a Mogujie buy page.
     */
    public static boolean isMGJOrderSubmitUrl(String url, String preurl) {
        if (url != null && url.matches("^jsbridge://(.*)$")) {
            return false;
        }
        if (url != null && url.matches("^(.*)(mqqapi://|wx.tenpay.com|mapi.alipay.com){1}(.*)$")) {
            if (preurl == null ||
                    !preurl.matches("^(.*)(.mogujie.com/buy){1}(.*)$")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Two independent cases: arriving at the JD cart from a mobile product page, or any address at
     * all when the previous page was the JD order page.
     */
    public static boolean isJDOrderSubmitUrl(String url, String preurl) {
        // 从商品页进入购物车
        if (url != null && url.matches("^(.*)(.jd.com/cart/cart.action){1}(.*)$")
                && preurl != null && preurl.matches("^(.*)(item.m.jd.com/product/){1}(.*)$")) {
            return true;
        }
        if (preurl != null && preurl.matches("^(.*)(.jd.com/norder/order.action){1}(.*)$")) {
            return true;
        }
        return false;
    }

    /**
     * Only the current address is checked; preurl does not affect the result.
     */
    public static boolean isYHDOrderSubmitUrl(String url, String preurl) {
        if (url != null && url.matches("^(.*)(.yhd.com/h5/gopay/saveOrder){1}(.*)$")) {
            return true;
        }
        return false;
    }

    /**
     * Either the VIP cashier entry or the payment-completed page counts; preurl does not affect
     * the result.
     */
    public static boolean isVIPOrderSubmitUrl(String url, String preurl) {
        if (url != null && url.matches("^(.*)(.vip.com/wap/cashier/entry){1}(.*)$")) {
            return true;
        }
        if (url != null && url.matches("^(.*)(.vip.com/order-paycompleted.html){1}(.*)$")) {
            return true;
        }
        return false;
    }

    public static boolean isItemListUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "ItemListUrl", keys);
    }

    public static boolean isMiddleUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "MiddleUrl", keys);
    }

    public static boolean isLoginUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "LoginUrl", keys);
    }

    public static boolean isSamplePageUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "SamplePageUrl", keys);
    }

    /**
     * No rule in the tables above ends with "NewPageUrl" or, below, "SamplePageFromUrl", so with
     * keys computed here these two return false.
     */
    public static boolean isNewPageUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "NewPageUrl", keys);
    }

    public static boolean isOpenInSameForLater(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "OpenInSameForLater", keys);
    }


    public static boolean isSamplePageFromUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "SamplePageFromUrl", keys);
    }

    /**
     * The yiKeType argument does not affect the result; only the rule-name suffix "JieChiUrl"
     * decides, which the VIP and Suning tables define.
     */
    static public boolean isJieChiUrl(LinkedList<String> keys, String url, YiKeType yiKeType) {
        return isTargetEndWithUrl(url, "JieChiUrl", keys);
    }

    /**
     * For Suning only, a visitor page carrying userId is accepted unless that id equals, ignoring
     * case, the fixed value in badUserId; any other address gives false.
     */
    static public boolean isJieChiUrlSUNING(LinkedList<String> keys, String url, YiKeType yiKeType) {
        if (yiKeType != YiKeType.SUNING) {
            return false;
        }
// 第一步，判断是否包含userid参数
// 第二步，判断是否userid在黑名单中，黑名单id在被写在code中
        if(url.matches("^(.*)(sucs.suning.com/visitor.htm\\?userId=){1}(.*)$")){
            String userId=SFUtility.getParaFromUrl(url,"userId");
            String badUserId="YOUR_SUNING_USER_ID";
            return !userId.equalsIgnoreCase(badUserId);
        }
        return false;
    }

    /**
     * Applies the generic BlockedUrl pattern directly, without choosing a site table first.
     */
    static public boolean isBlockedUrlCommon(String url) {
        return url.matches(mapUNKnow.get("BlockedUrl"));
    }

    static public boolean isBlockedUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "BlockedUrl", keys);
    }

    /**
     * The suffix "OrderUrl" does not match the "OrderActionUrl" rules; isOrderActionUrl below
     * covers those.
     */
    static public boolean isOrderSubmitUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "OrderUrl", keys);
    }

    static public boolean isOrderActionUrl(LinkedList<String> keys, String url) {
        return isTargetEndWithUrl(url, "OrderActionUrl", keys);
    }

    // 判定两个网址是否来源于同一个商品
    static public boolean isSameItemUrl(String url1, String url2) {
        String key1 = YiKeType.getYiKeUrlForFanLiCache(url1);
        if (key1 == null) {
            return false;
        }
        String key2 = YiKeType.getYiKeUrlForFanLiCache(url2);
        if (key2 == null) {
            return false;
        }
        if (key1.equalsIgnoreCase(key2)) {
            return true;
        }
        return false;
    }

    // 判断两个URL是否本质是同一个，仅仅参数不同
    static public boolean isSameUrlWithDifferentPara(String url1, String url2) {
        if (url1.split("\\?")[0].equalsIgnoreCase(url2.split("\\?")[0])) {
            return true;
        }
        return false;
    }


}

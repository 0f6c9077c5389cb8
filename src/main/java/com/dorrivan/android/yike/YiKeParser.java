/*
 * Builds a YiKeItem describing a TaoBao shop from the shop page URL and its HTML. parseShopData
 * wraps the chain in a catch that logs through L.e and returns null. parseShopDataTaoBao delegates
 * to parseShopDataTaoBaoSelf, which reads user_id or else shop_id from the URL, picks a mobile
 * shop URL for it and extracts the title and logo by text markers. The result is null when neither
 * id nor a title is found.
 */
package com.dorrivan.android.yike;

import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFUtilityText;
import com.dorrivan.android.bean.yike.YiKeItem;
import com.nostra13.universalimageloader.utils.L;

public class YiKeParser {

    public static YiKeItem parseShopData(String yikeHtmlUrl,String shopHtmlData) {
        try {
            return parseShopDataTaoBao(yikeHtmlUrl, shopHtmlData);
        } catch (Throwable t) {
            L.e(t);
        }

        return null;
    }

    public static YiKeItem parseShopDataTaoBao(String yikeHtmlUrl,String shopHtmlData) {
        YiKeItem item = parseShopDataTaoBaoSelf(yikeHtmlUrl, shopHtmlData);
        if (item != null) {
            return item;
        }
        return null;
    }

    public static YiKeItem parseShopDataTaoBaoSelf(String yikeHtmlUrl,String shopHtmlData) {
        String userId = SFUtility.getParaFromUrl(yikeHtmlUrl, "user_id");
        String taoBaoShopUrl = null;
        // user_id is preferred. shop_id is read only when user_id is missing or empty, and it
        // leads to a different shop URL path.
        if (userId == null || userId.length() == 0) {
            userId = SFUtility.getParaFromUrl(yikeHtmlUrl, "shop_id");
            if (userId == null || userId.length() == 0) {
                return null;
            }
            taoBaoShopUrl = "http://shop.m.taobao.com/shop/shopIndex.htm?shop_id=" + userId;
        } else {
            taoBaoShopUrl = "http://shop.m.taobao.com/shop/shop_index.htm?user_id=" + userId;
        }

        // The title is tried from three markers in order: the header h1, the clamped span, then
        // <title>.
        String shopTitle = SFUtilityText.getSubString(shopHtmlData,
                "<h1 class=\"mui-header-title\">", "</h1>");
        if (shopTitle == null || shopTitle.length() == 0) {
            shopTitle = SFUtilityText.getSubString(shopHtmlData,
                    "<span style=\"-webkit-line-clamp: 1; height: 1.2em;\">", "</span>");
            if (shopTitle == null || shopTitle.length() == 0) {
                shopTitle = SFUtilityText.getSubString(shopHtmlData,
                        "<title>", "</title>");
                if (shopTitle == null || shopTitle.length() == 0) {
                    return null;
                }
            }
        }

        String logPart = SFUtilityText.getSubString(shopHtmlData,
                "alicdn.com/bao/uploaded", ".jpg");
        String logoUrl = null;
        if (logPart != null && logPart.length() != 0) {
            logoUrl = "http://gw.alicdn.com/bao/uploaded" + logPart + ".jpg";
        }

        // User ids and shop ids share the "ShopT-" prefix; user_id 123 gives "ShopT-123".
        String shopId = "ShopT-" + userId;

        YiKeItem shopNode = new YiKeItem();
        shopNode.setId(shopId);
        shopNode.setYiKeType("TaoBao");
        shopNode.setType(0);

        shopNode.setImgUrl(logoUrl);
        shopNode.setName(shopTitle);
        shopNode.setPara2(taoBaoShopUrl);

        return shopNode;
    }

}

/*
 * Static actions behind a menu: opening favourites, help and FanLi-note pages, sharing the app
 * download link to WeChat, starting an upgrade check and clearing the web cache. Page URLs come
 * from UDianData, and every page is opened through openUrl, which hands it to
 * SFxRouter.openNewWebWindow. Free text placed into a URL is Base64-encoded with Base64Utils, for
 * example the title string in the FanLi-note fragment and the item title and FanLi text on the
 * help page.
 */
package com.dorrivan.android.yike;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.Toast;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.upgrade.SFxUpgradeManager;
import com.dorrivan.android.SFxLib.web.SFxWebUtil;
import com.dorrivan.android.SFxLib.weixin.SFxWeiXinManager;
import com.dorrivan.android.SFxLib.weixin.SFxWeiXinShareData;
import com.dorrivan.android.bean.table.T_UDianData;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.security.Base64Utils;

public class YiKeMoreMenu {
    public static void openFavoriateList(Activity context, boolean isGoodList) {
        String url = UDianData.get().getFavoriateListUrl(isGoodList);
        openUrl(context, url);
    }

    public static void shareApp(Activity context, int iconResourceId, int shareFlag) {
        String appDownLoadUrl = UDianData.get().getAppDownLoadUrl();
        T_UDianData uDianData = UDianData.getUDianData();
        String appShareTitle = uDianData.getAppShareTitle();
        String appShareMsg = uDianData.getAppShareMsg();
        // The shared link is the download URL followed by the suffix from
        // YiKeUtility.getTjrPara().
        String shareUrl = appDownLoadUrl + YiKeUtility.getTjrPara();
        // The WeChat thumbnail is decoded from R.drawable.ic_launcher_round2; shareFlag reaches
        // the share data object.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_round2);
        SFxWeiXinManager.get().sendWeiXinUrl(new SFxWeiXinShareData(shareFlag), context, shareUrl, appShareTitle, appShareMsg, bitmap);
    }

    public static void openFanLiNote(Activity context) {
        String url = UDianData.get().getHtmlUrlPrefix();
        // Appends "UDianHelpBuyer.html#NoteQA|sfxtitle-<Base64 title>_from-app" to the HTML
        // prefix.
        url = url + "UDianHelpBuyer.html#NoteQA|sfxtitle-" + Base64Utils.plainToBase64(ApplicationMain.get().getString(R.string.title_fanlinote)) + "_from-app";
        openUrl(context, url);
    }

    public static void openHelp(Activity context) {
        String url = UDianData.get().getHelpUrl();
        openUrl(context, url);
    }

    public static void openHelpFromItemPage(Activity context, String itemTitle, String fanliTxt) {
        String url = UDianData.get().getHelpUrl();
        if (itemTitle == null) {
            openUrl(context, url);
            return;
        }

        // Segments are added step by step: a null title opens the plain help URL, a title alone
        // adds "_item-…", and a title with text adds "_fanlitxt-…" as well. fanliTxt is not used
        // when the title is null.
        url = url + "_item-" + Base64Utils.plainToBase64(itemTitle);
        if (fanliTxt == null) {
            openUrl(context, url);
            return;
        }

        url = url + "_fanlitxt-" + Base64Utils.plainToBase64(fanliTxt);
        openUrl(context, url);
    }

    private static void openUrl(Activity activity, String url) {
        SFxRouter.openNewWebWindow(activity, url);
    }

    public static void checkUpgrade(Activity context) {
        SFxUpgradeManager.get().checkUpdate();
    }

    public static void clearCache(Activity activity, Handler handler) {
        // Clearing and the Toast run on the handler's thread, and a Toast needs a thread with a
        // Looper, such as the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SFxWebUtil.clearCache();
                Toast.makeText(activity, R.string.op_ok_clearcache, Toast.LENGTH_LONG).show();
            }
        });
    }
}

/*
 * Builds the "j" query parameter that tags requests with the user id, device id and client type.
 * It also has a title helper that returns its default argument.
 */
package com.dorrivan.android.yike;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.InternalProperty;

public class YiKeUtility {
    public static String getTjrParaInternal() {
        String did = SFUtility.getDeviceId(ApplicationMain.get());
        String ver = Configuration.getProperty(InternalProperty.APP_CLIENT_TYPE); //U点微网站的 ver
        int userId = SFxLogin.getUserId();
        String userPart = userId + "";
        // A user id of zero or below falls back to "1".
        if (userId <= 0) {
            userPart = "1";
        }
        // For example, user 42, device "abc" and ver "v" give "42_abc_v_", which always ends with
        // an underscore.
        String tjr = userPart + "_";
        tjr += did + "_";
        tjr += "" + ver + "_";
        return tjr;
    }

    public static String getTjrPara() {
        return "?j=" + getTjrParaInternal();
    }

    public static String getUDianTitleFromUrl(String url, String orig, String def) {
        return def;
    }
}

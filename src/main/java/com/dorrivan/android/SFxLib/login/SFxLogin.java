/*
 * Keeps the app's own-site login and a TaoBao session in key-value storage, and links the two on
 * the server. Own-site login info is stored Base64-encoded under "SFxLoginInfo", with a backup
 * copy, and the login checks only test whether that key is non-empty. After a successful TaoBao
 * login, doLoginTaoBaoCallBack either binds the session to the current site user or asks the
 * server to create a user. When the server creates a user, its reply is fed back through
 * handleSFxLoginInfo with binding turned off, so the bind request is not sent again.
 * getAppLoginTxtV1 builds a signed token that is valid for a 15-minute window.
 */
package com.dorrivan.android.SFxLib.login;

import android.widget.Toast;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.alibaichuan.SFxAliBaiChuanFacade;
import com.dorrivan.android.SFxLib.security.MD5Utils;
import com.dorrivan.android.bean.JobResponse;
import com.dorrivan.android.bean.table.T_UDianTaoBaoOpenid;
import com.dorrivan.android.bean.table.T_User_ThirdParty;
import com.dorrivan.android.bean.user.UserData;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Type;
import java.util.Date;

public class SFxLogin
{
    /**
     * Returns the decoded login string, such as the key:value list that turnOnLoginDebug writes,
     * or null when nothing is stored.
     */
    public static String getLoginDataMySite()
    {
        String sessionStr = SFStorageKeyValue.get("SFxLoginInfo", null);
        if (sessionStr == null || sessionStr.length() <= 0)
        {
            return null;
        }
        return Base64Utils.base64ToPlain(sessionStr);
    }

    /**
     * Returns -1 when no login is stored; otherwise returns the userId parameter parsed from the
     * decoded string.
     */
    public static int getUserId()
    {
        String loginData = SFxLogin.getLoginDataMySite();
        if (loginData == null || loginData.length() == 0)
        {
            L.e("SFxLogin", "Failed to bindUDianUserWithTaoBaoUser because getLoginDataMySite is null");
            return -1;
        }
        return SFUtility.getParameterValueToInt(loginData, "userId");
    }

    /**
     * Decodes in the same way as getLoginDataMySite but reads the backup key. handleSFxLoginInfo
     * writes the backup next to the main key, and only the main key is blanked on logout, so the
     * backup outlives a logout.
     */
    public static String getLoginDataMySiteBackup()
    {
        String sessionStr = SFStorageKeyValue.get("SFxLoginInfoSS", null);
        if (sessionStr == null || sessionStr.length() <= 0)
        {
            return null;
        }
        return Base64Utils.base64ToPlain(sessionStr);
    }

    /**
     * Uses the live session from the facade when it has an openId and caches it as JSON under
     * "SFxLoginInfoTaoBao". Otherwise it rebuilds a session from that cache and gives null if the
     * rebuilt one lacks an openId. A failure is printed, and whatever session was held at that
     * point is returned.
     */
    public static Session getLoginDataTaoBao()
    {
        Session taoBaoSession = SFxAliBaiChuanFacade.getLoginSession();
        try
        {
            if (taoBaoSession != null && taoBaoSession.openId != null && taoBaoSession.openId.length() > 0)
            {
                T_UDianTaoBaoOpenid ud = T_UDianTaoBaoOpenid.fromSession(taoBaoSession);
                String saveInfo = SFUtility.getJsonFromObject(ud);
                SFStorageKeyValue.put("SFxLoginInfoTaoBao", saveInfo);
            } else
            {
                String sessionStr = SFStorageKeyValue.get("SFxLoginInfoTaoBao", null);
                if (sessionStr != null && sessionStr.length() > 0)
                {
                    T_UDianTaoBaoOpenid ud = (T_UDianTaoBaoOpenid) SFUtility.getObjectFromJson(sessionStr, T_UDianTaoBaoOpenid.class);
                    taoBaoSession = T_UDianTaoBaoOpenid.toSession(ud);
                    if (taoBaoSession != null && taoBaoSession.openId != null && taoBaoSession.openId.length() > 0)
                    {

                    } else
                    {
                        taoBaoSession = null;
                    }
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return taoBaoSession;
    }

    /**
     * Login here means the own-site login only; the TaoBao state plays no part.
     */
    public static boolean isLogin()
    {
        return isLoginMySite();
    }

    public static boolean isLoginMySite()
    {
        // Only the presence of a stored value is tested; the value is not decoded, so any
        // non-empty string counts as logged in.
        String sessionStr = SFStorageKeyValue.get("SFxLoginInfo", null);
        if (sessionStr == null || sessionStr.length() <= 0)
        {
            return false;
        }
        return true;
    }

    public static boolean isLoginTaoBao()
    {
        return SFxAliBaiChuanFacade.isLogin();
    }

    public static void doLogoutTaoBao(final SFxLoginCallBack sfxLoginCallBack)
    {
        SFxAliBaiChuanFacade.logout(sfxLoginCallBack);
    }

    public static void doLoginTaoBao(final SFxLoginCallBack sfxLoginCallBack)
    {
        SFxAliBaiChuanFacade.login(sfxLoginCallBack);
    }

    /**
     * A direction of 0 means login and any other value means logout. The caller's callback runs
     * first and its exceptions are swallowed, so the storage updates below still happen.
     */
    public static void doLoginTaoBaoCallBack(int direction, boolean isSuccess, Session session, SFxLoginCallBack sfxLoginCallBack)
    {
        if (sfxLoginCallBack != null)
        {
            try
            {
                sfxLoginCallBack.doLoginTaoBaoCallBack(isSuccess, session);
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        if (direction == 0)// login
        {
            if (!isSuccess)
            {
                Toast.makeText(ApplicationMain.get(), R.string.op_failed_login_taobao, Toast.LENGTH_LONG).show();
            } else
            {
                // The session text is stored under two keys, and a logout below blanks only the
                // first one.
                SFStorageKeyValue.put("SFxLoginInfoTao", session.toString());
                SFStorageKeyValue.put("SFxLoginInfoTaoSS", session.toString());
                // With a site login, the TaoBao id is attached to that user. Without one, a
                // request with userId 0 asks the server to create a user from the session.
                if (isLoginMySite())
                {
                    bindUDianUserWithTaoBaoUser(session);
                } else
                {
                    createUDianUserWithTaoBaoUser(session);
                }
            }
        } else
        {
            if (!isSuccess)
            {
                Toast.makeText(ApplicationMain.get(), R.string.op_failed_logout_taobao, Toast.LENGTH_LONG).show();
            } else
            {
                SFStorageKeyValue.put("SFxLoginInfoTao", "");
            }
        }
    }

    public static void handleSFxLoginInfo(String sfxLoginInfo)
    {
        handleSFxLoginInfo(sfxLoginInfo, true);
    }

    /**
     * Empty or null input means logout: the site login is blanked and a TaoBao logout starts with
     * no callback. Non-empty input is stored along with a backup. It triggers a bind only when the
     * flag is set and TaoBao is logged in. bindOrCreateUserByThirdParty passes false so that
     * storing a login the server just made does not start another bind.
     */
    public static void handleSFxLoginInfo(String sfxLoginInfo, boolean isBindTaoBaoWithUData)
    {
        if (sfxLoginInfo == null || sfxLoginInfo.length() == 0)
        {
            SFStorageKeyValue.put("SFxLoginInfo", "");
            SFxLogin.doLogoutTaoBao(null);
        } else
        {
            SFStorageKeyValue.put("SFxLoginInfo", sfxLoginInfo);
            SFStorageKeyValue.put("SFxLoginInfoSS", sfxLoginInfo);// 备份
            if (isBindTaoBaoWithUData)
            {
                if (SFxLogin.isLoginTaoBao())
                {
                    SFxLogin.bindUDianUserWithTaoBaoUser(AlibcLogin.getInstance().getSession());
                }
            }
        }
    }

    /**
     * Sends userId 0, which makes the reply handler store a new site login. The third-party id is
     * the openId with a "tb-" prefix.
     */
    private static void createUDianUserWithTaoBaoUser(final Session session)
    {
        Session tbUser = getLoginDataTaoBao();
        if (tbUser == null)
        {
            L.e("SFxLogin", "Failed to createUDianUserWithTaoBaoUser because getLoginDataTaoBao is null");
            return;
        }
        bindOrCreateUserByThirdParty(0, "tb-" + tbUser.openId, tbUser.nick, tbUser.avatarUrl, tbUser.toString());
        return;
    }

    /**
     * Needs both a stored site login and a TaoBao session. It sends the site userId parsed from
     * the login string so the server links the two ids.
     */
    private static void bindUDianUserWithTaoBaoUser(final Session session)
    {
        String userData = getLoginDataMySite();
        if (userData == null || userData.length() == 0)
        {
            L.e("SFxLogin", "Failed to bindUDianUserWithTaoBaoUser because getLoginDataMySite is null");
            return;
        }
        Session tbUser = getLoginDataTaoBao();
        if (tbUser == null)
        {
            L.e("SFxLogin", "Failed to bindUDianUserWithTaoBaoUser because getLoginDataTaoBao is null");
            return;
        }
        bindOrCreateUserByThirdParty(SFUtility.getParameterValueToInt(userData, "userId"), "tb-" + tbUser.openId, tbUser.nick, tbUser.avatarUrl, tbUser.toString());
        return;
    }

    /**
     * Runs on the non-UI handler. It posts a T_User_ThirdParty to
     * "/security/doAddUserByThirdParty" and parses the reply as JobResponse<T_User_ThirdParty,
     * UserData>. A request error returns silently, and exceptions are logged and dropped, so
     * storage stays as it was.
     */
    private static void bindOrCreateUserByThirdParty(final int userId, final String thirdPartyId, final String nick, final String avatarUrl, final String thirdPartyPara)
    {
        SFxHandler.postNonUI(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    T_User_ThirdParty tup = new T_User_ThirdParty();
                    tup.setThirdPartyId(thirdPartyId);
                    tup.setUserId(userId);
                    tup.setName(nick);
                    tup.setImgUrl(avatarUrl);
                    tup.setThirdPartyPara(thirdPartyPara);
                    SFAjax.doAjax("/security/doAddUserByThirdParty", tup, null, null, new SFAjaxCallBack()
                    {
                        @Override
                        public void ajaxCallBack(Object state, String ajaxResultStr, boolean hasError)
                        {
                            if (hasError)
                            {
                                return;
                            }
                            try
                            {
                                Type ajaxType = new TypeToken<JobResponse<T_User_ThirdParty, UserData>>()
                                {
                                }.getType();
                                JobResponse<T_User_ThirdParty, UserData> response = SFUtility.getGson().fromJson(ajaxResultStr, ajaxType);
                                UserData ud = response.getResponseObj();
                                // A userId of 0 or less marks the create path. The login string is
                                // built from the id the server returned, for example userId 42
                                // plus autoLoginNextTime true and the thirdPartyId. It is then
                                // Base64-encoded and stored with binding off, because the server
                                // has already linked this user.
                                if (userId <= 0)
                                {
                                    String sfxLoginInfo = null;
                                    sfxLoginInfo = SFUtility.addParameterValue(sfxLoginInfo, "userId", "" + ud.getId());
                                    sfxLoginInfo = SFUtility.addParameterValue(sfxLoginInfo, "autoLoginNextTime", "true");
                                    sfxLoginInfo = SFUtility.addParameterValue(sfxLoginInfo, "thirdPartyId", thirdPartyId);
                                    String loginInfo = Base64Utils.plainToBase64(sfxLoginInfo);
                                    SFxLogin.handleSFxLoginInfo(loginInfo, false);
                                }
                                AppLogger.info("doAddUserByThirdParty successfully finished:ud=" + ud);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                AppLogger.info("doAddUserByThirdParty failed1:userId=" + userId + ";exception" + e.getMessage());
                            }
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                    AppLogger.info("doAddUserByThirdParty failed2:userId=" + userId + ";exception" + e.getMessage());
                }
            }

        });

    }

    /**
     * Gives "NOLOGIN" when there is no user id, and otherwise "sfxla;1;<userId>;<md5>". The user
     * id comes from SFUtility.getUserId, not this class's getUserId. The signed time is epoch
     * milliseconds rounded down to a 15-minute boundary, so the token stays the same within a
     * window. For example, 1,000,000 ms minus 1,000,000 % 900,000 gives 900,000.
     */
    public static String getAppLoginTxtV1()
    {
        int userId = SFUtility.getUserId();
        if (userId <= 0)
        {
            return "NOLOGIN";
        }
        String deviceId = SFUtility.getDeviceId();
        long nowMinutes = new Date().getTime();
        nowMinutes = nowMinutes - nowMinutes % (15 * 60 * 1000);
        String sign = MD5Utils.getMD5Str(nowMinutes + ";" + userId + ";" + deviceId + ";LOGIN_SALT_PLACEHOLDER");
        return "sfxla;1;" + userId + ";" + sign;
    }

    /**
     * Writes user id 1160 and a matching login string, so isLoginMySite and getUserId report a
     * logged-in user without any server call.
     */
    public static void turnOnLoginDebug()
    {
        SFStorageKeyValue.put("UserId", "1160");
        SFStorageKeyValue.put("SFxLoginInfo", Base64Utils.plainToBase64("userName:11,autoLoginNextTime:true,userId:1160"));
    }
}

package com.dorrivan.android.yike.qudao;

import android.view.View;

import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.activity.SFxWebViewActivity;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.bean.JobResponse;
import com.dorrivan.android.bean.table.T_UDianTaoBaoOpenid;
import com.dorrivan.android.bean.table.T_YiKeTaoBaoQuDaoData;
import com.dorrivan.android.infrastructure.AppLogger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The user's TaoBao channel (QuDao): built with the backend from the stored TaoBao session
 * ("SFxLoginInfoTaoBao"), and its relation/special ids kept in that stored record.
 */
public class YiKeQuDaoMgmt {

	/**
	 * Runs on a background thread. Nothing stored means nothing is sent.
	 */
	public static void buildQuDaoByTBOpenId() {
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				try {
					// Stores the live TaoBao session, if there is one, under "SFxLoginInfoTaoBao".
					SFxLogin.getLoginDataTaoBao();
					String sessionStr = SFStorageKeyValue.get("SFxLoginInfoTaoBao", null);
					if (sessionStr == null || sessionStr.length() == 0) {
						return;
					}
					final T_UDianTaoBaoOpenid tbOpenid = (T_UDianTaoBaoOpenid) SFUtility.getObjectFromJson(sessionStr, T_UDianTaoBaoOpenid.class);
					if (tbOpenid == null) {
						return;
					}
					SFAjax.doAjax("/yike/buildQuDaoByTBOpenId", tbOpenid, null, null, new SFAjaxCallBack() {
						@Override
						public void ajaxCallBack(Object state, String ajaxResultStr, boolean hasError) {
							if (hasError) {
								return;
							}
							try {
								Type ajaxType = new TypeToken<JobResponse<T_UDianTaoBaoOpenid, T_YiKeTaoBaoQuDaoData>>() {
								}.getType();
								JobResponse<T_UDianTaoBaoOpenid, T_YiKeTaoBaoQuDaoData> response = SFUtility.getGson().fromJson(ajaxResultStr, ajaxType);
								T_YiKeTaoBaoQuDaoData quDaoData = response.getResponseObj();
								if (quDaoData == null) {
									return;
								}
								tbOpenid.setTbRelation_id(quDaoData.getRelation_id());
								tbOpenid.setTbSpecial_id(quDaoData.getSpecial_id());
								SFStorageKeyValue.put("SFxLoginInfoTaoBao", SFUtility.getJsonFromObject(tbOpenid));
								AppLogger.info("buildQuDaoByTBOpenId successfully finished:tbOpenid=" + tbOpenid);
							} catch (Exception e) {
								e.printStackTrace();
								AppLogger.info("buildQuDaoByTBOpenId failed1:exception" + e.getMessage());
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.info("buildQuDaoByTBOpenId failed2:exception" + e.getMessage());
				}
			}
		});
	}

	/**
	 * The channel page is the only window SFxRouter opens in BaiChuan mode (its addQuDao branch),
	 * so that flag tells it apart; every other page is left alone. url may be null.
	 */
	public static void hookQuDaoPageClosed(WebItemActivity activity, View view,
			SFxWebViewActivity parent, String url) {
		if (activity != null && activity.isBaiChuan) {
			buildQuDaoByTBOpenId();
		}
	}
}

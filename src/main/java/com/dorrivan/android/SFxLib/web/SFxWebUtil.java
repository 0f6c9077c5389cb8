/*
 * Configures Android WebViews for the app's own pages: cookie acceptance, identity and login
 * cookies, a custom user agent cached in key-value storage, time-based cache clearing, and page
 * tweaks made with injected JavaScript. initMySiteWebView builds the settings and asks
 * updateWebUserAgent for the agent string. intWebCookie reads device, registration and login
 * values and writes each one through setCookie, which targets the CDN site URL and, in local-HTML
 * mode, the local asset and file site URLs too. The methods share the global CookieManager and the
 * stored keys "UserId", "SFxLoginInfo" and "SFxUserAgentV2". The DOM helpers each build a
 * standalone script and run it with loadUrl("javascript:...") against the document currently in
 * the view.
 */
package com.dorrivan.android.SFxLib.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.localhtml.SFxLocalHtmlMgmt;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.bean.html.HtmlTag;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.InternalProperty;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.nostra13.universalimageloader.utils.L;

import java.util.Date;

/**
 * Stateless helper class: every member is static and all persistent state lives in CookieManager,
 * SFStorageKeyValue or UDianData.
 */
public class SFxWebUtil {

    /**
     * Enables cookies for local HTML, or falls back to remote HTML when cookies cannot be enabled.
     */
    @SuppressLint("NewApi")
    public static void initWebForLocalHtml() {
		try {
			CookieManager.setAcceptFileSchemeCookies(true);
			// Cookies are accepted only on API 19 and above, and only when
			// SFUtility.isMethodExistForSetAcceptCookie() is true; on API 18 or lower, or when
			// that check is false, the app is forced onto remote HTML.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && SFUtility.isMethodExistForSetAcceptCookie()) {
				CookieManager.getInstance().setAcceptCookie(true);
			}
			else {
				UDianData.setForceRemoteHtml(true);
				Log.e("GangTest",
						"SFxWebUtil.initWebForLocalHtml()---setForceRemoteHtml to true by sdkVersion(>18=Android4.3)="
								+ Build.VERSION.SDK_INT);
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
			Log.e("GangTest", "SFxWebUtil.initWebForLocalHtml()----setAcceptFileSchemeCookies success but setAcceptCookie failed wtih e:"+t);
		}
    }

    /**
     * True only when the stored "UserId" is exactly "1" or "1160"; a missing id, or any other
     * value including " 1", gives false.
     */
    public static boolean isDebugUser() {
        String userId = SFStorageKeyValue.get("UserId", null);
        if (userId != null && (userId.equals("1") || userId.equals("1160"))) {
            return true;
        }
        return false;
    }
    
    /**
     * Pushes device, registration, login and local-page cookies for a URL, but only when
     * SFUtility.isMySiteCdnUrl(url) accepts it.
     */
    @SuppressLint("NewApi")
	public static void intWebCookie(WebView webView, String url) {
		if (!SFUtility.isMySiteCdnUrl(url)) {
			return;
		}
		// Third-party cookie acceptance is a per-WebView setting that only exists from Lollipop
		// on, so older devices skip it; a failure here is logged and the cookie writes below still
		// run.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				CookieManager.setAcceptFileSchemeCookies(true);
				if (SFUtility.isMethodExistForSetAcceptThirdPartyCookies()) {
					CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
				}
				Log.e("GangTest", "SFxWebUtil.intWebCookie()----setAcceptFileSchemeCookies and setAcceptThirdPartyCookies---");
			}
			catch (Throwable t) {
				t.printStackTrace();
				Log.e("GangTest", "SFxWebUtil.intWebCookie()----setAcceptFileSchemeCookies success but setAcceptThirdPartyCookies failed wtih e:"+t);
			}
		}
		SFxWebUtil.setCookie(webView.getContext(), url, "sfxt", SFUtility.getDeviceId(webView.getContext()));// sfxt|DeviceUUID
		SFxWebUtil.setCookie(webView.getContext(), url, "sfxrt", SFUtility.getRegType());
		SFxWebUtil.setCookie(webView.getContext(), url, "sfxrid", SFUtility.getRegId());
		// sfxu is first set from the stored "UserId" and may be overwritten below by the id found
		// inside the cached login info.
		String userid = SFStorageKeyValue.get("UserId", null);
		if (userid != null && userid.length() > 0) {
			SFxWebUtil.setCookie(webView.getContext(), url, "sfxu", userid);
		}
		// The variable is reused to hold the Base64 login info stored under "SFxLoginInfo"; a
		// non-empty value selects the logged-in branch.
		userid = SFStorageKeyValue.get("SFxLoginInfo", null);
		if (userid != null && userid.length() > 0) {// 添加缓存的登录信息逻辑
			// sfxla carries the current app login text from SFxLogin after
			// SFUtility.plainToUrlEncodeBase64, while sfxl below carries the stored value still
			// Base64-encoded.
			String loginInfoV1 = SFUtility.plainToUrlEncodeBase64(SFxLogin.getAppLoginTxtV1());
			SFxWebUtil.setCookie(webView.getContext(), url, "sfxla", loginInfoV1);
			// The decoded copy is used only to pull out the "userId" parameter; the cookie is
			// given the encoded original.
			String plainLoginInfo = Base64Utils.base64ToPlain(userid);
			SFxWebUtil.setCookie(webView.getContext(), url, "sfxl", userid);
			userid = SFUtility.getParameterValue(plainLoginInfo, "userId");
			if (userid != null && userid.length() > 0) {
				// -100 marks a failed parse. For example, if the decoded info yields userId "42",
				// number becomes 42, "42" is stored as "UserId" and sfxu is rewritten. A value
				// such as "abc" is logged and leaves both untouched.
				Integer number = -100;
				try {
					number = Integer.parseInt(userid);
				} catch (Throwable t) {
					AppLogger.error("Failed get userId for SFxWebViewApp page with sfxu=" + userid, t);
				}
				if (number != -100) {
					// Saving the parsed id back to "UserId" keeps later reads, such as isDebugUser
					// and the sfxu cookie on the next call, in step with the login info.
					SFStorageKeyValue.put(ApplicationMain.get(), "UserId", "" + number);
					SFxWebUtil.setCookie(webView.getContext(), url, "sfxu", "" + number);
				}
			}
		} // 添加缓存的登录信息逻辑
		else {
			// Without cached login info the three login cookies are blanked, not removed; sfxu
			// keeps whatever value it was given above.
			SFxWebUtil.setCookie(webView.getContext(), url, "LoginInfo", "");
			SFxWebUtil.setCookie(webView.getContext(), url, "sfxl", "");
			SFxWebUtil.setCookie(webView.getContext(), url, "sfxla", "");
		}
		// 添加本地Html的当前页面tag
		if (UDianData.isLocalHtml()) {
			// The tag cookie is set only in local-HTML mode and only when the latest tag has a
			// non-empty MD5, though the value written is the tag string itself.
			HtmlTag tag = SFxLocalHtmlMgmt.getLatestHtmlTag();
			if (tag != null && tag.getMd5() != null && tag.getMd5().length() != 0) {
				SFxWebUtil.setCookie(webView.getContext(), url, "sfxlhtag", tag.getHtmlTag());
			}
		}
	}
    
	/**
	 * Returns the cached agent, building and storing one when none exists yet.
	 */
	public static String initWebUserAgent() {
		return getWebUserAgent();
	}

	/**
	 * 获取当前App的UserAgent
	 * 
	 * @return
	 */
	public static String getWebUserAgent() {
		// A null here means no agent has been built yet, so one is built from a fresh WebView. An
		// empty result from a failed build is not stored, so the next call tries again.
		String appWebAgent = SFStorageKeyValue.get("SFxUserAgentV2", null);
		if (appWebAgent == null) {
			return updateWebUserAgent(null);
		}
		return appWebAgent;
	}

	/**
	 * 更新App的UserAgent
	 * 
	 * @param webView
	 * @return
	 */
	public static String updateWebUserAgent(WebView webView) {
		try {
			// With no view given, a throwaway WebView on the application context supplies the
			// platform's default agent string.
			if (webView == null) {
				webView = new WebView(ApplicationMain.get());
			}
			WebSettings settings = webView.getSettings();
			String appWebAgentFlag = Configuration.getProperty(
					InternalProperty.APP_WEB_USERAGENT_FLAG.toString());
			String version = SFUtility.getAppVerion(webView.getContext());
			// The view's current agent string gets the upper-cased manufacturer and "flag/version"
			// appended. With manufacturer "samsung", flag "X" and version "2.1", the result is
			// "<base>; SAMSUNG; X/2.1".
			String appWebAgent = settings.getUserAgentString() + "; "
					+ Build.MANUFACTURER.toUpperCase() + "; "
					+ appWebAgentFlag + "/" + version;
			// The older "SFxUserAgent" entry is dropped each time the V2 value is written, so only
			// the new key remains.
			SFStorageKeyValue.remove("SFxUserAgent");
			SFStorageKeyValue.put("SFxUserAgentV2", appWebAgent);
			return appWebAgent;
		} catch (Throwable e) {
			// Any failure is logged and the method returns "", leaving the stored agent as it was.
			AppLogger.error("Failed to updateWebUserAgent() with t=" + e, e);
		}
		return "";
	}
	
	/**
	 * 按时间间隔清除App WebView 缓存
	 */
	public static void clearCacheByTime() {
		// Clears only when SFUtility.isExccedTimeInterval reports that the interval configured
		// under "APP_WEBVIEW_CACHE_CLEAR_INTERVAL" has passed since the time stored under
		// "SFWebViewCacheClearTime".
		if (SFUtility.isExccedTimeInterval(
				"APP_WEBVIEW_CACHE_CLEAR_INTERVAL", 
				"SFWebViewCacheClearTime")) {
			clearCache();
		}
	}
	
	/**
	 * Clears WebView history, form data, the disk cache and the two WebView database files, with
	 * no interval check.
	 */
	public static void clearCache() {
		try{
			// The clear time is recorded before any clearing, so a failure further down still
			// restarts the interval rather than retrying on every call.
			SFUtility.setLatestCheckUpdateTime("SFWebViewCacheClearTime", ""
					+ new Date().getTime());
			// A new view on the application context is enough for clearCache(true), which clears
			// the disk cache shared by the app's WebViews; clearHistory and clearFormData act on
			// this throwaway view.
			WebView webView = new WebView(ApplicationMain.get());
			webView.clearHistory();
			webView.clearFormData();
			webView.clearCache(true);
			ApplicationMain.get().deleteDatabase("webview.db");
			ApplicationMain.get().deleteDatabase("webviewCache.db");
			L.e("SFxWebUtil.clearCache() clear successfully.");
		}
		catch(Throwable t){
			L.e(t);
		}
	}

    /**
     * Applies the app's settings to a view that shows the app's own site: a freshly built user
     * agent, JavaScript, script-opened windows, file access and default cache use.
     */
    @SuppressLint("SetJavaScriptEnabled") 
	public static void initMySiteWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		// Also rewrites the stored "SFxUserAgentV2", so getWebUserAgent returns what this view now
		// sends.
		String webUserAgent = updateWebUserAgent(webView);
		settings.setUserAgentString(webUserAgent);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

    /**
     * Writes "key=value;" as a cookie with no domain, path or expiry attributes to the CDN site
     * URL from UDianData and, in local-HTML mode, also to the local asset and file site URLs, so
     * pages served from any of these origins see the same value.
     */
    public static void setCookie(Context context, String url, String key, String value) {
        CookieManager cookieManager = CookieManager.getInstance();
        String setUrl = UDianData.get().getSiteUrlCdn();

        // The value is inserted as given, so a caller that needs ';' or '=' inside a value has to
        // encode it first (the login values above are Base64).
        String cookie = key + "=" + value + ";";
        cookieManager.setCookie(setUrl, cookie);

        if (UDianData.isLocalHtml()) {
            setUrl = SFxLocalHtmlMgmt.getLocalAssetSiteUrl();
            cookieManager.setCookie(setUrl, cookie);

            setUrl = SFxLocalHtmlMgmt.getLocalFileSiteUrl();
            cookieManager.setCookie(setUrl, cookie);
        }
    }

    /**
     * Returns defaultValue both when there is no cookie string and when the key is absent. Keys match
     * case-insensitively and the first match wins. Pairs must split into exactly two parts:
     * "a=b=c" is skipped and "k=" gives one part, but "k=YWJj==" gives two, because split drops
     * trailing empty strings.
     */
    public static String getCookie(Context context, String url, String key, String defaultValue) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Reads only the cookies CookieManager holds for this exact url, which may differ from the
        // fixed URLs setCookie writes to.
        String cookieStr = cookieManager.getCookie(url);
        if (cookieStr == null) {
            return defaultValue;
        }
        String[] cookies = cookieStr.split(";");
        for (String cookie : cookies) {
            String[] kv = cookie.trim().split("=");
            if (kv != null && kv.length == 2) {
                kv[0] = kv[0].trim();
                kv[1] = kv[1].trim();
                if (kv[0].equalsIgnoreCase(key)) {
                    return kv[1];
                }
            }
        }
        return defaultValue;
    }

    /**
     * Clears this view's cache, then every cookie held by the shared CookieManager for all sites.
     */
    public static void clearCookies(WebView webView) {
        webView.clearCache(true);
        clearCookies(webView.getContext());
    }

    public static void clearCookies(Context context) {
        // createInstance must run before CookieSyncManager.getInstance() below, which needs an
        // existing instance.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance(); 
        // Removes all cookies, not just this app's site cookies, so the identity and login cookies
        // must be set again with intWebCookie afterwards.
        cookieManager.removeAllCookie(); 
        CookieSyncManager.getInstance().sync();
    }
    
    /**
     * Removes the element with the given id from the current page once; a missing element only
     * logs to the page console.
     */
    public static void removeDivById(WebView wv, String divId){
    	String jss = "function removeDivById(divId){var gd=document.getElementById(divId);if(!gd){console.log('removeDivById--failed--NotFound--'+divId);return}gd.parentNode.removeChild(gd);console.log('removeDivById--success--'+divId)};";// removeDivById
    	// The id is placed between single quotes in the script, so an id containing a quote or
    	// backslash changes the script text.
    	jss += "removeDivById('" + divId + "');";
    	// The "javascript:{...}" URL runs the block in the loaded document rather than navigating
    	// away.
    	wv.loadUrl("javascript:{" + jss + "}");
    }
    
    /**
     * Removes a matching element now and keeps removing matching elements inserted later in the
     * page.
     */
    public static void removeDivByIdHook(WebView webView,String divId){
    	// The DOMNodeInserted listener on body checks only the inserted node itself, so an element
    	// with the id nested inside a larger inserted subtree is not caught.
    	String jss = "function removeDivByIdHook(divId){function removeDiv(event){var box=event.target;if(box.id==divId){box.parentNode.removeChild(box);console.log('removeDivByIdHook--success--'+divId)}};document.getElementsByTagName('body')[0].addEventListener('DOMNodeInserted',function(e){removeDiv(event)})};";
    	jss += "removeDivByIdHook('" + divId + "');";
    	// After the hook is registered, the one-off removal handles an element already in the
    	// page.
    	jss += "function removeDivById(divId){var gd=document.getElementById(divId);if(!gd){console.log('removeDivById--failed--NotFound--'+divId);return}gd.parentNode.removeChild(gd);console.log('removeDivById--success--'+divId)};";// removeDivById
    	jss += "removeDivById('" + divId + "');";
    	webView.loadUrl("javascript:{"+jss+"}");
    }
    
    /**
     * Same hook-and-remove steps as removeDivByIdHook, plus one page-specific layout change.
     */
    public static void removeDivByIdHookForJD(WebView webView,String divId){
    	String jss = "function removeDivByIdHook(divId){function removeDiv(event){var box=event.target;if(box.id==divId){box.parentNode.removeChild(box);console.log('removeDivByIdHook--success--'+divId)}};document.getElementsByTagName('body')[0].addEventListener('DOMNodeInserted',function(e){removeDiv(event)})};";
    	jss += "removeDivByIdHook('" + divId + "');";
    	jss += "function removeDivById(divId){var gd=document.getElementById(divId);if(!gd){console.log('removeDivById--failed--NotFound--'+divId);return}gd.parentNode.removeChild(gd);console.log('removeDivById--success--'+divId)};";// removeDivById
    	jss += "removeDivById('" + divId + "');";
    	// After removal, an element with id "fixedtop", if present, gets its whole style attribute
    	// replaced by "top:0px".
    	jss += "var tmpdiv=document.getElementById('fixedtop');if(tmpdiv){tmpdiv.setAttribute('style','top:0px');};";
    	webView.loadUrl("javascript:{"+jss+"}");
    }

    /**
     * Hides rather than removes: display is set to none, so the element stays in the DOM and can
     * be shown again.
     */
    public static void hideDivById(WebView wv, String divId){
    	String jss = "function hideDivById(divId){var gd=document.getElementById(divId);if(!gd){console.log('hideDivById--failed--NotFound--'+divId);return}gd.style.display='none';console.log('hideDivById--success--'+divId)};";// hideDivById
    	jss += "hideDivById('" + divId + "');";
    	wv.loadUrl("javascript:{" + jss + "}");
    }
    
    /**
     * Hides the element, sets its height to 0 and resets padding-top on the element with id
     * "content".
     */
    public static void hideDivByIdForTmall(WebView wv, String divId){
    	String jss = "function hideDivById(divId){var gd=document.getElementById(divId);if(!gd){console.log('hideDivById--failed--NotFound--'+divId);return}gd.style.display='none';gd.style.height=0;var content=document.getElementById('content');content.setAttribute('style','padding-top:0px');console.log('hideDivById--success--'+divId)};";// hideDivById
    	// Defines document.ready, which uses DOMContentLoaded where addEventListener exists and
    	// otherwise falls back to polling. The hide is queued for ready and also called once right
    	// away, so it takes effect whether or not the DOM has finished loading.
    	jss+="(function(){var ie=!!(window.attachEvent&&!window.opera);var wk=/webkit\\/(\\d+)/i.test(navigator.userAgent)&&(RegExp.$1<525);var fn=[];var run=function(){for(var i=0;i<fn.length;i++)fn[i]()};var d=document;d.ready=function(f){if(!ie&&!wk&&d.addEventListener)return d.addEventListener('DOMContentLoaded',f,false);if(fn.push(f)>1)return;if(ie)(function(){try{d.documentElement.doScroll('left');run()}catch(err){setTimeout(arguments.callee,0)}})();else if(wk)var t=setInterval(function(){if(/^(loaded|complete)$/.test(d.readyState))clearInterval(t),run()},0)}})();document.ready(function(){hideDivById('" + divId + "')});";
    	jss += "hideDivById('" + divId + "');";
    	wv.loadUrl("javascript:{" + jss + "}");
    }
    
    /**
     * Hides every element whose class list contains className as a whole token.
     */
    public static void hideDivByClass(WebView wv,String className){
    	// The pattern '(^| )name( |$)' matches whole space-separated tokens: "ad" matches class
    	// "ad banner" but not "adv". className is used as a regular expression, so characters such
    	// as '.' keep their regex meaning.
    	String jss="function hideDivByClass(className,tag,parent){function getElementsByClass(className,tag,parent){var tempElems=[];var pattern=new RegExp('(^| )'+className+'( |$)');var e=(parent||document).getElementsByTagName(tag||'*');for(var i=0;i<e.length;i++){if(pattern.test(e[i].className)){tempElems.push(e[i])}}return tempElems};var boxs=getElementsByClass(className,tag,parent);if(!boxs||boxs.length==0){console.log('hideDivByClass--failed--NotFound--'+className);return}for(var i=0;i<boxs.length;i++){var box=boxs[i];box.style.display='none';console.log('hideDivByClass--success--'+className)}};";
    	jss += "hideDivByClass('" + className + "');";
    	wv.loadUrl("javascript:{"+jss+"}");
    }
    
    /**
     * Same matching as hideDivByClass, but each match is detached from its parent instead of
     * hidden.
     */
    public static void removeDivByClass(WebView wv,String className){
    	String jss="function removeDivByClass(className,tag,parent){function getElementsByClass(className,tag,parent){var tempElems=[];var pattern=new RegExp('(^| )'+className+'( |$)');var e=(parent||document).getElementsByTagName(tag||'*');for(var i=0;i<e.length;i++){if(pattern.test(e[i].className)){tempElems.push(e[i])}}return tempElems};var boxs=getElementsByClass(className,tag,parent);if(!boxs||boxs.length==0){console.log('hideDivByClass--failed--NotFound--'+className);return}for(var i=0;i<boxs.length;i++){var box=boxs[i];box.parentNode.removeChild(box);console.log('hideDivByClass--success--'+className)}};";//hideDivByClass
    	jss += "removeDivByClass('" + className + "');";
    	wv.loadUrl("javascript:{"+jss+"}");
    }
    
    /**
     * Class-based hook: body's DOMNodeInserted listener removes inserted nodes carrying the class,
     * then existing matches are removed once.
     */
    public static void removeDivByClassHook(WebView webView,String className){
    	String jss = "function removeDivByClassHook(className){function isIncludeClass(div,className){var pattern=new RegExp('(^| )'+className+'( |$)');if(pattern.test(div.className)){return true}return false};function removeClass(event){var box=event.target;if(isIncludeClass(box,className)){box.parentNode.removeChild(box);console.log('removeDivByClassHook--success--'+className)}};document.getElementsByTagName('body')[0].addEventListener('DOMNodeInserted',function(e){removeClass(event)})};";
    	jss += "removeDivByClassHook('" + className + "');";
    	jss += "function removeDivByClass(className,tag,parent){function getElementsByClass(className,tag,parent){var tempElems=[];var pattern=new RegExp('(^| )'+className+'( |$)');var e=(parent||document).getElementsByTagName(tag||'*');for(var i=0;i<e.length;i++){if(pattern.test(e[i].className)){tempElems.push(e[i])}}return tempElems};var boxs=getElementsByClass(className,tag,parent);if(!boxs||boxs.length==0){console.log('hideDivByClass--failed--NotFound--'+className);return}for(var i=0;i<boxs.length;i++){var box=boxs[i];box.parentNode.removeChild(box);console.log('hideDivByClass--success--'+className)}};";//hideDivByClass
    	jss += "removeDivByClass('" + className + "');";
    	webView.loadUrl("javascript:{"+jss+"}");
    }
    
    /**
     * Same as removeDivByClassHook, with a layout reset on body before the hook is registered.
     */
    public static void removeDivByClassHookForTaoBao(WebView webView,String className){
    	String jss = "function removeDivByClassHook(className){function isIncludeClass(div,className){var pattern=new RegExp('(^| )'+className+'( |$)');if(pattern.test(div.className)){return true}return false};function removeClass(event){var box=event.target;if(isIncludeClass(box,className)){box.parentNode.removeChild(box);console.log('removeDivByClassHook--success--'+className)}};document.getElementsByTagName('body')[0].addEventListener('DOMNodeInserted',function(e){removeClass(event)})};";
    	// The whole style attribute of body is replaced, which drops any other inline body styles.
    	jss+="document.getElementsByTagName('body')[0].setAttribute('style','padding-top:0px');";
    	jss += "removeDivByClassHook('" + className + "');";
    	jss += "function removeDivByClass(className,tag,parent){function getElementsByClass(className,tag,parent){var tempElems=[];var pattern=new RegExp('(^| )'+className+'( |$)');var e=(parent||document).getElementsByTagName(tag||'*');for(var i=0;i<e.length;i++){if(pattern.test(e[i].className)){tempElems.push(e[i])}}return tempElems};var boxs=getElementsByClass(className,tag,parent);if(!boxs||boxs.length==0){console.log('hideDivByClass--failed--NotFound--'+className);return}for(var i=0;i<boxs.length;i++){var box=boxs[i];box.parentNode.removeChild(box);console.log('hideDivByClass--success--'+className)}};";//hideDivByClass
    	jss += "removeDivByClass('" + className + "');";
    	webView.loadUrl("javascript:{"+jss+"}");
    }
    
    /**
     * Same as removeDivByClassHook, with a height fix for a placeholder element.
     */
    public static void removeDivByClassHookForJD(WebView webView,String className){
    	// The first element with class "hold-div-top", if any, gets its style attribute replaced
    	// by "height:44px" before the hook is registered.
    	String jss = "function removeDivByClassHook(className){function isIncludeClass(div,className){var pattern=new RegExp('(^| )'+className+'( |$)');if(pattern.test(div.className)){return true}return false};function removeClass(event){var box=event.target;if(isIncludeClass(box,className)){box.parentNode.removeChild(box);console.log('removeDivByClassHook--success--'+className)}};document.getElementsByTagName('body')[0].addEventListener('DOMNodeInserted',function(e){removeClass(event)})};var tmpdiv=document.getElementsByClassName('hold-div-top');if(tmpdiv&&tmpdiv[0]){tmpdiv[0].setAttribute('style','height:44px')};";
    	jss += "removeDivByClassHook('" + className + "');";
    	jss += "function removeDivByClass(className,tag,parent){function getElementsByClass(className,tag,parent){var tempElems=[];var pattern=new RegExp('(^| )'+className+'( |$)');var e=(parent||document).getElementsByTagName(tag||'*');for(var i=0;i<e.length;i++){if(pattern.test(e[i].className)){tempElems.push(e[i])}}return tempElems};var boxs=getElementsByClass(className,tag,parent);if(!boxs||boxs.length==0){console.log('hideDivByClass--failed--NotFound--'+className);return}for(var i=0;i<boxs.length;i++){var box=boxs[i];box.parentNode.removeChild(box);console.log('hideDivByClass--success--'+className)}};";//hideDivByClass
    	jss += "removeDivByClass('" + className + "');";
    	webView.loadUrl("javascript:{"+jss+"}");
    }
    
    /**
     * Hides one chosen ancestor of one chosen match rather than every match.
     */
    public static void hideDivByClass(WebView wv,String className,String tag,int selfIndex,int parentCount){
    	// From the class matches in document order, takes boxs[selfIndex] and climbs parentCount
    	// parents before hiding. With selfIndex 1 and parentCount 2, the second match's
    	// grandparent is hidden; with parentCount 0, the match itself is hidden.
    	String jss="function hideDivByClass(className,tag,parent,selfIndex,parentCount){function getElementsByClass(className,tag,parent){var tempElems=[];var pattern=new RegExp('(^| )'+className+'( |$)');var e=(parent||document).getElementsByTagName(tag||'*');for(var i=0;i<e.length;i++){if(pattern.test(e[i].className)){tempElems.push(e[i])}}return tempElems};var boxs=getElementsByClass(className,tag,parent);if(!boxs||boxs.length==0){console.log('hideDivByClass--failed--NotFound--'+className);return}if(parentCount!=undefined&&selfIndex!=undefined){var box=boxs[selfIndex];for(var i=0;i<parentCount;i++){box=box.parentNode}box.style.display='none';box.style.height=0;console.log('hideDivByClass--success--'+className)}else{for(var i=0;i<boxs.length;i++){var box=boxs[i];box.style.display='none';box.style.height=0;console.log('hideDivByClass--success--'+className)}}};";
    	// Both ints are always written into the call, so the indexed branch runs; tag limits the
    	// search to that element name, for example 'div'.
    	jss+="hideDivByClass('"+className+"','"+tag+"',undefined,"+selfIndex+","+parentCount+");";
    	wv.loadUrl("javascript:{"+jss+"}");
    }
    
    /**
     * Indexed counterpart of removeDivByClass: the element reached by climbing parentCount parents
     * from match selfIndex is removed from the DOM.
     */
    public static void removeDivByClass(WebView wv,String className,String tag,int selfIndex,int parentCount){
    	String jss="function removeDivByClass(className,tag,parent,selfIndex,parentCount){function getElementsByClass(className,tag,parent){var tempElems=[];var pattern=new RegExp('(^| )'+className+'( |$)');var e=(parent||document).getElementsByTagName(tag||'*');for(var i=0;i<e.length;i++){if(pattern.test(e[i].className)){tempElems.push(e[i])}}return tempElems};var boxs=getElementsByClass(className,tag,parent);if(!boxs||boxs.length==0){console.log('hideDivByClass--failed--NotFound--'+className);return}if(parentCount!=undefined&&selfIndex!=undefined){var box=boxs[selfIndex];for(var i=0;i<parentCount;i++){box=box.parentNode}box.parentNode.removeChild(box);console.log('hideDivByClass--success--'+className)}else{for(var i=0;i<boxs.length;i++){var box=boxs[i];box.parentNode.removeChild(box);console.log('hideDivByClass--success--'+className)}}};";//hideDivByClass
    	jss+="removeDivByClass('"+className+"','"+tag+"',undefined,"+selfIndex+","+parentCount+");";
    	wv.loadUrl("javascript:{"+jss+"}");
    }
    
    /**
     * Like the indexed hideDivByClass, but selects elements whose innerText contains text.
     */
    public static void hideDivByTagTxt(WebView wv, String tag,String text,int selfIndex,int parentCount){
    	// Containment matching also catches ancestors, and getElementsByTagName lists them before
    	// their descendants. If an outer div and an inner div both contain "Sale", index 0 is the
    	// outer one, so selfIndex has to count those ancestors.
    	String jss="function hideDivByTxt(className,tag,parent,selfIndex,parentCount){function getElementsByTxt(className,tag,parent){var tempElems=[];var e=(parent||document).getElementsByTagName(tag||'*');for(var i=0;i<e.length;i++){if(e[i].innerText.indexOf(className)>=0){tempElems.push(e[i])}}return tempElems};var boxs=getElementsByTxt(className,tag,parent);if(!boxs||boxs.length==0){console.log('hideDivByTxt--failed--NotFound--'+className);return}if(parentCount!=undefined&&selfIndex!=undefined){var box=boxs[selfIndex];for(var i=0;i<parentCount;i++){box=box.parentNode}box.style.display='none';box.style.height=0;console.log('hideDivByTxt--success--'+className)}else{for(var i=0;i<boxs.length;i++){var box=boxs[i];box.style.display='none';box.style.height=0;console.log('hideDivByTxt--success--'+className)}}};";
    	jss+="hideDivByTxt('"+text+"','"+tag+"',undefined,"+selfIndex+","+parentCount+");";
    	wv.loadUrl("javascript:{"+jss+"}");
    }
    
    /**
     * Removal counterpart of hideDivByTagTxt, with the same text matching, indexing and parent
     * climbing.
     */
    public static void removeDivByTagTxt(WebView wv, String tag,String text,int selfIndex,int parentCount){
    	String jss="function removeDivByTxt(className,tag,parent,selfIndex,parentCount){function getElementsByTxt(className,tag,parent){var tempElems=[];var e=(parent||document).getElementsByTagName(tag||'*');for(var i=0;i<e.length;i++){if(e[i].innerText.indexOf(className)>=0){tempElems.push(e[i])}}return tempElems};var boxs=getElementsByTxt(className,tag,parent);if(!boxs||boxs.length==0){console.log('removeDivByTxt--failed--NotFound--'+className);return}if(parentCount!=undefined&&selfIndex!=undefined){var box=boxs[selfIndex];for(var i=0;i<parentCount;i++){box=box.parentNode}box.parentNode.removeChild(box);console.log('removeDivByTxt--success--'+className)}else{for(var i=0;i<boxs.length;i++){var box=boxs[i];box.parentNode.removeChild(box);console.log('removeDivByTxt--success--'+className)}}};";
    	jss+="removeDivByTxt('"+text+"','"+tag+"',undefined,"+selfIndex+","+parentCount+");";
    	wv.loadUrl("javascript:{"+jss+"}");
    }
}

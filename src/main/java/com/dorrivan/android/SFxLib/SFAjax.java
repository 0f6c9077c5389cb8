/*
 * Sends app requests to the server and hands each reply to a callback. doAjax (through doAjaxEx3)
 * and doAjaxHtml prefix the site URL from UDianData, while the two OtherSite variants take a full
 * URL. All of them only fix defaults and pass to doAjaxEx4. doAjaxEx4 wraps the payload, criteria
 * and a device id in a JobRequest and serializes it to JSON. Unless the plain flag is set, it
 * URL-encodes that JSON into a form parameter, adds identity cookies from getRequestHeaders, and
 * calls AlipaySubmit.getHtml on the caller's thread. The callback then runs at most once on that
 * same thread, with the reply text and a failure flag.
 */
package com.dorrivan.android.SFxLib;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.SFxLib.web.SFxWebUtil;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.bean.CriteriaDescriptor;
import com.dorrivan.android.bean.FilterDescriptor;
import com.dorrivan.android.bean.JobRequest;
import com.dorrivan.android.bean.JobResponse;
import com.dorrivan.android.bean.PaginationDescriptor;
import com.dorrivan.android.bean.SortDescriptor;
import com.dorrivan.android.bean.table.T_UDOwner;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.http.AlipaySubmit;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SFAjax {

    public static void main(String[] args) throws Exception {
        testJson();
    }

    // Runs two sample requests in order. doAjaxEx4 runs the callback before it returns, so the
    // first callback finishes before the second request starts.
    public static void testJson() {
        try {
            String requestUrl = "/udian/getUDianData";
            Integer data = 1;
            CriteriaDescriptor criteriaObj = null;
            Object state = null;
            SFAjaxCallBack cb = new SFAjaxCallBack() {
                @Override
                public void ajaxCallBack(Object state, String jsonResult, final boolean isFailed) {
                    System.out.println("-----jsonResult=" + jsonResult);
                    try {
                        if (isFailed) {
                            System.out.println("-----jsonResult=Failed");
                            return;
                        }

                        // The TypeToken subclass keeps the generic arguments at runtime, so Gson
                        // can build JobResponse<Integer, T_UDOwner> rather than raw maps.
                        JobResponse<Integer, T_UDOwner> response = SFUtility.getGson().fromJson(jsonResult, new TypeToken<JobResponse<Integer, T_UDOwner>>() {
                        }.getType());
                        T_UDOwner owner = response.getResponseObj();
                        System.out.print(response + "-----subJson=" + owner);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            doAjax(requestUrl, data, criteriaObj, state, cb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String requestUrl = "/yike/enumerateContentTBK";
            Content data = new Content();
            data.setContentType("YiKeAll");

            // The criteria ask for page 0 with 10 rows per page, sorted on timeOfAccess with order
            // code 2, and filtered by a like match on name with % wildcards on both sides.
            CriteriaDescriptor criteriaObj = new CriteriaDescriptor();

            PaginationDescriptor pagination = new PaginationDescriptor();
            pagination.setCurrentPage(0);
            pagination.setRowCountPerPage(10);

            criteriaObj.setPaginationObj(pagination);

            SortDescriptor sort = new SortDescriptor();
            sort.setField("timeOfAccess");
            sort.setOrder(2);

            criteriaObj.setSortObj(new SortDescriptor[]{sort});


            FilterDescriptor filter = new FilterDescriptor();
            filter.setField("name");
            filter.setOp("like");
            filter.setOpTarget(new String[]{"%\u016e\u05f0%"});

            criteriaObj.setFilterObj(new FilterDescriptor[]{filter});

            Object state = null;
            SFAjaxCallBack cb = new SFAjaxCallBack() {
                @Override
                public void ajaxCallBack(Object state, String jsonResult, final boolean isFailed) {
                    System.out.println("-----jsonResult=" + jsonResult);
                    try {

                        JobResponse<Content, Content[]> response = SFUtility.getGson().fromJson(jsonResult, new TypeToken<JobResponse<Content, Content[]>>() {
                        }.getType());
                        Content[] contents = response.getResponseObj();
                        System.out.print("--------" + contents.length);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            doAjax(requestUrl, data, criteriaObj, state, cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Proxy settings passed to AlipaySubmit.getHtml on every request; as declared they start as
    // null and 0.
    static int proxyPort;
    static String proxyHost;

    // Defaults to POST with the encoded payload parameter, and the path is relative to the site
    // URL, e.g. "/udian/getUDianData" is appended to that URL.
    public static void doAjax(String apiUrl, Object data, CriteriaDescriptor criteriaObj, Object state, SFAjaxCallBack cb) {
        doAjaxEx3(apiUrl, data, criteriaObj, state, cb,
                false, "POST", false, true,
                90000L, false, false);
    }

    // Uses GET with the plain flag set, so doAjaxEx4 adds no form parameters. data and criteriaObj
    // are still serialized, but the request carries only the URL and headers.
    public static void doAjaxHtml(String apiUrl, Object data, CriteriaDescriptor criteriaObj, Object state, SFAjaxCallBack cb) {
        doAjaxEx4(UDianData.get().getSiteUrlCdnsrc() + apiUrl, data, criteriaObj, state, cb,
                false, "GET", true, true,
                90000L, false, false);
    }

    // Same settings as doAjaxHtml, but apiUrl is used unchanged, so the caller passes a full URL.
    public static void doAjaxHtmlOtherSite(String apiUrl, Object data, CriteriaDescriptor criteriaObj, Object state, SFAjaxCallBack cb) {
        doAjaxEx4(apiUrl, data, criteriaObj, state, cb,
                false, "GET", true, true,
                90000L, false, false);
    }

    // Body identical to doAjaxHtmlOtherSite.
    public static void doAjaxOtherSite(String apiUrl, Object data, CriteriaDescriptor criteriaObj, Object state, SFAjaxCallBack cb) {
        doAjaxEx4(apiUrl, data, criteriaObj, state, cb,
                false, "GET", true, true,
                90000L, false, false);
    }

    // Prefixes apiUrl with the site URL and passes every flag to doAjaxEx4 unchanged.
    public static void doAjaxEx3(String apiUrl, Object data, CriteriaDescriptor criteriaObj, Object state, SFAjaxCallBack cb,
                                 boolean hasEncoded, String requestType, boolean isSendRequestPlainJson,
                                 boolean isSynSend, long connTimeOut, boolean isUpload, boolean isPostFileInBackground) {
        doAjaxEx4(UDianData.get().getSiteUrlCdnsrc() + apiUrl, data, criteriaObj, state, cb,
                hasEncoded, requestType, isSendRequestPlainJson,
                isSynSend, connTimeOut, isUpload, isPostFileInBackground);
    }

    public static void doAjaxEx4(String apiUrl, Object data, CriteriaDescriptor criteriaObj, Object state, SFAjaxCallBack cb,
                                 boolean hasEncoded, String requestType, boolean isSendRequestPlainJson,
                                 boolean isSynSend, long connTimeOut, boolean isUpload, boolean isPostFileInBackground) {
        final String requestUrl;
        if (Configuration.isDebugMgmtServer()) {
            requestUrl = apiUrl.replace("www.shop.example", "mgmt.shop.example");
        } else {
            requestUrl = apiUrl;
        }

        // A null request type falls back to POST.
        requestType = requestType != null ? requestType : "POST";

        HashMap<String, String> headers = getRequestHeaders();

        String deviceId = SFUtility.getDeviceId(ApplicationMain.get().getApplicationContext());
        // The payload carries a device id read with the application context, alongside the cookie
        // values built above.
        JobRequest jobRequest = new JobRequest(data, criteriaObj, deviceId);

        String sRequestData = SFUtility.getJsonFromObject(jobRequest);

        String responseText = null;
        boolean isCalledBack = false;
        try {
            // Form-encodes the JSON as UTF-8, so spaces become '+' and braces become %7B and %7D.
            String encodeData = URLEncoder.encode(sRequestData, "UTF-8");

            // plain requests carry no encoded request data
            Map<String, String> params = new HashMap<String, String>();
            if (!isSendRequestPlainJson) {
                params.put("requestDataByEncoded", encodeData);
            }

            // The call blocks until it returns the response text. A null or empty result is
            // treated as failure below.
            responseText = AlipaySubmit.getHtml(requestUrl, headers, params, requestType, "UTF-8", 1, proxyHost, proxyPort);

            boolean isFailed = responseText == null || responseText.length() == 0;
            if (cb != null) {
                isCalledBack = true;
                cb.ajaxCallBack(state, responseText, isFailed);
            }
        } catch (Throwable e) {
            // This also catches a Throwable thrown by cb, which is not run a second time.
            e.printStackTrace();

            // Failures before any reply, such as in serialization or in the request itself, reach
            // cb with isFailed true and responseText still null.
            if (cb != null && !isCalledBack) {
                cb.ajaxCallBack(state, responseText, true);
            }
        }
    }

    // Built fresh for each request. The cookie holds four pairs joined by ';' without spaces,
    // shaped like "sfxt=<device>;sfxu=<user>;sfxrt=<type>;sfxrid=<id>".
    private static HashMap<String, String> getRequestHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", SFxWebUtil.getWebUserAgent());
        headers.put("Cookie", "sfxt=" + SFUtility.getDeviceId() +
                ";sfxu=" + SFUtility.getUserId() +
                ";sfxrt=" + SFUtility.getRegType() +
                ";sfxrid=" + SFUtility.getRegId());

        return headers;
    }
}

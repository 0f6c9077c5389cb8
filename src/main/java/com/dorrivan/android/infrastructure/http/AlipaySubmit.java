/*
 * Static helpers that build HttpRequest objects from parameter maps, run them through the
 * singleton HttpProtocolHandler and return text, bytes or the raw HttpResponse. Without the proxy
 * flag a request runs on the caller's HttpClient; with it, that client's proxy host and port go to
 * execute instead. getHtml loops over getDataByHttpEx to follow redirects and retry null bodies,
 * and buildForm emits a self-submitting HTML form.
 */
package com.dorrivan.android.infrastructure.http;

import com.dorrivan.android.infrastructure.http.util.httpClient.HttpProtocolHandler;
import com.dorrivan.android.infrastructure.http.util.httpClient.HttpRequest;
import com.dorrivan.android.infrastructure.http.util.httpClient.HttpResponse;
import com.dorrivan.android.infrastructure.http.util.httpClient.HttpResultType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;

public class AlipaySubmit {

	public static void main(String[] args) throws Exception {
		testHtml();
	}

	public static void print(String format, Object... args) {
	}

	/**
	 * Manual check: posts one already URL-encoded parameter to a sample URL and prints the body
	 * between begin and end markers, or the stack trace on failure.
	 */
	public static void testHtml() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(
						"requestDataByEncoded",
						"%7B%22requestObj%22:1,%22criteriaObj%22:null,%22antiCSRFId%22:%22EB6BDC92DA8B7C97F4F9F3A29744FC4B%22%7D");

		try {
			String requestUrl = "http://www.store.example/data/getData";
			String html = AlipaySubmit.getHtml(requestUrl, null, params, "POST", "UTF-8", 3, null, 0);
			System.out.println("-----testHtml------begin");
			System.out.print(html);
			System.out.println();
			System.out.println("-----testHtml------end");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each pass requests url without the proxy flag; a Location header swaps in a new url,
	 * otherwise the body is decoded with charset. A null body is retried on the current url until
	 * tryCount passes maxRetryCount, and a limit of 0 or less sets no cap. With a limit of 3 and
	 * no body ever, passes run with tryCount 1 to 4, so four requests are made and the exception
	 * reports 5.
	 */
	public static String getHtml(String requestUrl,
									HashMap<String, String> headers, Map<String, String> params, String method, String charset, int maxRetryCount, String proxyHost, int proxyPort)
					throws Exception {
		String url = requestUrl;
		String html = null;
		HttpClient client;
		try {
			client = getHttpclient(proxyHost, proxyPort);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		boolean done;
		int tryCount = 1;
		// Redirect
		do {
			done = true;
			HttpResponse response = getDataByHttpEx(client, params, url, false, charset, method, headers);
			if (response != null) {
				Header[] rspHeaders = response.getResponseHeaders();
				String location = null;
				for (Header h : rspHeaders) {
					if (h.getName().equalsIgnoreCase("Location")) {
						location = h.getValue();
						break;
					}
				}
				if (location != null) {
					// follow the redirect, counting it as a try, so a redirect loop ends at
					// maxRetryCount like a null body
					url = location;
					done = maxRetryCount > 0 && tryCount++ > maxRetryCount;
					// The continue jumps to the while test, so the new url is requested next.
					continue;
				}
				// Reached only when no Location header came back; the body is decoded with the
				// caller's charset, while the request was encoded with AlipayConfig.input_charset.
				html = response.getStringResult(charset);
			}

			// A null body, whether from a null response or from getStringResult, keeps the loop
			// going; the message names the original requestUrl even after a redirect.
			if (html == null) {
				done = false;
				print("----getHtml: url (%s) return null! Try count (" + tryCount + ")----", requestUrl);
			}
			// check max retry count
			if (maxRetryCount > 0) {
				if (tryCount > maxRetryCount) {
					done = true;
				}
			}
			tryCount++;
		} while (!done);

		// html can only be null here when the retry limit ended the loop, or when a redirect pass
		// hit the limit before any body was read.
		if (html == null) {
			throw new Exception(String.format("----getHtml: url (%s) return null! Try count (" + tryCount + ")----", requestUrl));
		}
		return html;

	}

	/**
	 * 构造提交表单HTML数据
	 * @param sParaTemp 请求参数数组
	 * @param gateway 网关地址
	 * @param strMethod 提交方式。两个值可选：post、get
	 * @param strButtonName 确认按钮显示文字
	 * @return 提交表单HTML文本
	 */
	public static String buildForm(Map<String, String> sParaTemp, String gateway, String strMethod, String strButtonName) {
		// 待请求参数数组
		List<String> keys = new ArrayList<String>(sParaTemp.keySet());

		StringBuffer sbHtml = new StringBuffer();
		// gateway is joined directly to "_input_charset=" with no separator added, so it must
		// already end in "?" or "&" for the charset to arrive as a query parameter.
		sbHtml.append("<form id=\"alipaysubmit\" name=\"alipaysubmit\" action=\""
				+ gateway
				+ "_input_charset=" + AlipayConfig.input_charset
				+ "\" method=\"" + strMethod
				+ "\">");

		// One hidden input per key, in the map's key-set iteration order; an empty map yields a
		// form holding only the submit button.
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = sParaTemp.get(key);

			sbHtml.append("<input type=\"hidden\" name=\"" + key
					+ "\" value=\"" + value + "\"/>");
		}

		// submit按钮控件请不要含有name属性
		sbHtml.append("<input type=\"submit\" value=\"" + strButtonName
				+ "\" style=\"display:none;\"></form>");
		// The inline script submits the form as soon as the browser runs it, so the hidden button
		// never needs a click.
		sbHtml.append("<script>document.forms['alipaysubmit'].submit();</script>");

		return sbHtml.toString();
	}

	/**
	 * Copies each map entry into an array sized to the map, in entry-set order; an empty map gives
	 * an empty array, and a null map throws NullPointerException at size().
	 */
	private static NameValuePair[] generatNameValuePair(
					Map<String, String> properties) {
		NameValuePair[] nameValuePair = new NameValuePair[properties.size()];
		int j = 0;
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			nameValuePair[j++] = new NameValuePair(entry.getKey(),
							entry.getValue());
		}

		return nameValuePair;
	}

	/**
	 * 发送Post请求
	 * @param paramMap 请求参数
	 * @param strUrl 请求地址
	 * @return 远程响应结果
	 */
	public static String sendPostInfo(Map<String, String> paramMap, String strUrl)
					throws Exception {
		HttpProtocolHandler httpProtocolHandler = HttpProtocolHandler.getInstance();

		// Unlike the other senders, no method or timeout is set here and execute gets no client,
		// leaving those choices to HttpProtocolHandler.
		HttpRequest httpRequest = new HttpRequest(HttpResultType.BYTES);
		// 设置编码集
		httpRequest.setCharset(AlipayConfig.input_charset);
		httpRequest.setParameters(generatNameValuePair(paramMap));
		// The charset is appended with no separator, as in buildForm, so strUrl must end in "?" or
		// "&".
		httpRequest.setUrl(strUrl + "_input_charset="
						+ AlipayConfig.input_charset);

		HttpResponse response = httpProtocolHandler.execute(httpRequest);
		if (response == null) {
			return null;
		}
		return response.getStringResult();
	}

	/**
	 * HttpclientPost提交远程请求
	 * @param client HttpClient对象
	 * @param paramMap 请求参数
	 * @param strUrl 请求地址
	 * @return 远程响应结果
	 */
	public static String postDataByHttp(HttpClient client,
					Map<String, String> paramMap, String strUrl) throws Exception {
		// The overloads chain down to the five-argument form, defaulting first to no proxy and
		// then to the handler's default socket timeout.
		return postDataByHttp(client, paramMap, strUrl, false);
	}

	public static String postDataByHttp(HttpClient client,
					Map<String, String> paramMap, String strUrl, int soTimeout) throws Exception {
		return postDataByHttp(client, paramMap, strUrl, false, soTimeout);
	}

	public static String postDataByHttp(HttpClient client,
					Map<String, String> paramMap, String strUrl, boolean enableProxy)
					throws Exception {
		return postDataByHttp(client, paramMap, strUrl, enableProxy, HttpProtocolHandler.getInstance().getDefaultSoTimeout());
	}

	public static String postDataByHttp(HttpClient client,
					Map<String, String> paramMap, String strUrl, boolean enableProxy, int soTimeout)
					throws Exception {
		HttpProtocolHandler httpProtocolHandler = HttpProtocolHandler.getInstance();

		HttpRequest httpRequest = new HttpRequest(HttpResultType.BYTES);
		// 设置编码集
		httpRequest.setCharset(AlipayConfig.input_charset);

		httpRequest.setMethod("POST");
		httpRequest.setParameters(generatNameValuePair(paramMap));
		httpRequest.setUrl(strUrl);
		// The timeout is stored on the request, which both branches below pass on.
		httpRequest.setTimeout(soTimeout);

		HttpResponse response;
		if (!enableProxy) {
			response = httpProtocolHandler.executeBySameClient(client, httpRequest);
		} else {
			// In the proxy branch the client is only read for its proxy settings; the request runs
			// through execute rather than on client.
			HostConfiguration hostConfig = client.getHostConfiguration();
			String proxyHost = hostConfig.getProxyHost();
			int proxyPort = hostConfig.getProxyPort();
			// An empty proxy host is turned into null, so execute sees a single value for an unset
			// host.
			if (proxyHost == null || proxyHost.length() == 0) {
				proxyHost = null;
			}
			response = httpProtocolHandler.execute(httpRequest, proxyHost, proxyPort);
		}
		if (response == null) {
			return null;
		}
		return response.getStringResult();
	}

	/**
	 * Httpclient提交远程请求
	 * @param client HttpClient对象
	 * @param paramMap 请求参数
	 * @param strUrl 请求地址
	 * @param enableProxy 是否启用代理
	 * @param charset 响应字符集
	 * @return 远程响应结果
	 */
	public static String getDataByHttp(HttpClient client,
					Map<String, String> paramMap, String strUrl, boolean enableProxy, String charset, String method)
					throws Exception {
		// Sends no extra headers; the body is decoded with the given charset, not the request
		// charset.
		HttpResponse response = getDataByHttpEx(client, paramMap, strUrl, enableProxy, charset, method, null);
		if (response == null) {
			return null;
		}
		return response.getStringResult(charset);
	}

	public static HttpResponse getDataByHttpEx(HttpClient client,
					Map<String, String> paramMap, String strUrl, boolean enableProxy, String charset, String method, HashMap<String, String> headers)
					throws Exception {
		HttpProtocolHandler httpProtocolHandler = HttpProtocolHandler.getInstance();

		HttpRequest httpRequest = new HttpRequest(HttpResultType.BYTES);
		// 设置编码集
		httpRequest.setCharset(AlipayConfig.input_charset);

		// method must be non-null: it is both set on the request and compared with "GET" below.
		httpRequest.setMethod(method);
		httpRequest.setParameters(generatNameValuePair(paramMap));
		httpRequest.setUrl(strUrl);
		if (method.equalsIgnoreCase("GET")) {
			String[] urlParts = strUrl.split("\\?");
			if (urlParts.length == 2) {
				httpRequest.setQueryString(urlParts[1]);
			}
		}

		HttpResponse response;
		if (!enableProxy) {
			// Extra headers reach the request only on this path; the proxy branch does not pass
			// them, and getHtml always takes this path.
			response = httpProtocolHandler.executeBySameClient(client, httpRequest, headers);
		} else {
			HostConfiguration hostConfig = client.getHostConfiguration();
			String proxyHost = hostConfig.getProxyHost();
			int proxyPort = hostConfig.getProxyPort();
			if (proxyHost == null || proxyHost.length() == 0) {
				proxyHost = null;
			}
			response = httpProtocolHandler.execute(httpRequest, proxyHost, proxyPort);
		}
		return response;
	}

	/**
	 * HttpclientPost提交远程请求
	 * @param client HttpClient对象
	 * @param paramMap 请求参数
	 * @param strUrl 请求地址
	 * @param enableProxy 是否启用代理
	 * @return 远程响应结果
	 */
	public static HttpResponse postDataByHttpEx(HttpClient client,
					Map<String, String> paramMap, String strUrl, boolean enableProxy)
					throws Exception {
		// Same request as the five-argument postDataByHttp except that no timeout is set, and the
		// whole HttpResponse is returned so callers can read headers.
		HttpProtocolHandler httpProtocolHandler = HttpProtocolHandler.getInstance();

		HttpRequest httpRequest = new HttpRequest(HttpResultType.BYTES);
		// 设置编码集
		httpRequest.setCharset(AlipayConfig.input_charset);

		httpRequest.setMethod("POST");
		httpRequest.setParameters(generatNameValuePair(paramMap));
		httpRequest.setUrl(strUrl);

		HttpResponse response;
		if (!enableProxy) {
			response = httpProtocolHandler.executeBySameClient(client, httpRequest);
		} else {
			HostConfiguration hostConfig = client.getHostConfiguration();
			String proxyHost = hostConfig.getProxyHost();
			int proxyPort = hostConfig.getProxyPort();
			if (proxyHost == null || proxyHost.length() == 0) {
				proxyHost = null;
			}
			response = httpProtocolHandler.execute(httpRequest, proxyHost, proxyPort);
		}
		return response;
	}

	/**
	 * HttpclientGet提交远程请求
	 * @param client HttpClient对象
	 * @param paramMap 请求参数
	 * @param strUrl 取图片http地址
	 * @return 图片二进制数据
	 */
	public static byte[] getImageByHttp(HttpClient client,
					Map<String, String> paramMap, String strUrl) throws Exception {
		HttpProtocolHandler httpProtocolHandler = HttpProtocolHandler.getInstance();

		HttpRequest httpRequest = new HttpRequest(HttpResultType.BYTES);
		// 设置编码集
		httpRequest.setCharset(AlipayConfig.input_charset);

		// Parameters go on a GET request, always run on the given client, with no proxy choice.
		httpRequest.setMethod("GET");
		httpRequest.setParameters(generatNameValuePair(paramMap));
		httpRequest.setUrl(strUrl);

		HttpResponse response = httpProtocolHandler.executeBySameClient(client, httpRequest);
		if (response == null) {
			return null;
		}
		// Any "text/html" content type counts as an error page, with or without parameters such
		// as "; charset=UTF-8".
		String contentType = getHeaderValue(response.getResponseHeaders(), "Content-type");
		if (null != contentType && contentType.toLowerCase().startsWith("text/html")) {
			throw new Exception("Get image(" + strUrl + ") failed: " + response.getStringResult());
		}
		return response.getByteResult();
	}

	/**
	 * Returns the value of the first header whose name matches case-insensitively, or null when
	 * none do.
	 */
	private static String getHeaderValue(Header[] responseHeaders, String strHeader) {
		for (Header h : responseHeaders) {
			if (h.getName().equalsIgnoreCase(strHeader)) {
				return h.getValue();
			}
		}
		return null;
	}

	/**
	 * 上传文件到远程服务器
	 * @param client HttpClient
	 * @param bytes 文件二进制数据
	 * @param strUrl 请求地址
	 * @return 远程服务器返回数据
	 */
	public static String uploadFileByHttp(HttpClient client, byte[] bytes, String strUrl)
					throws Exception {
		return uploadFileByHttp(client, bytes, strUrl, false);
	}

	/**
	 * 上传文件到远程服务器
	 * @param client HttpClient
	 * @param bytes 文件二进制数据
	 * @param strUrl 请求地址
	 * @return 远程服务器返回数据
	 */
	public static String uploadFileByHttp(HttpClient client, byte[] bytes, String strUrl,
					boolean enableProxy) throws Exception {
		HttpProtocolHandler httpProtocolHandler = HttpProtocolHandler.getInstance();

		HttpRequest httpRequest = new HttpRequest(HttpResultType.BYTES);
		// 设置编码集
		httpRequest.setCharset(AlipayConfig.input_charset);

		// No parameters are set; the bytes are handed to the handler alongside the request on
		// either path.
		httpRequest.setMethod("POST");
		httpRequest.setUrl(strUrl);

		HttpResponse response;
		if (!enableProxy) {
			response = httpProtocolHandler.executeBySameClient(client, httpRequest, bytes);
		} else {
			HostConfiguration hostConfig = client.getHostConfiguration();
			String proxyHost = hostConfig.getProxyHost();
			int proxyPort = hostConfig.getProxyPort();
			if (proxyHost == null || proxyHost.length() == 0) {
				proxyHost = null;
			}
			response = httpProtocolHandler.execute(httpRequest, bytes, proxyHost, proxyPort);
		}
		if (response == null) {
			return null;
		}
		return response.getStringResult();
	}

	/**
	 * Synchronized on the AlipaySubmit class, so callers obtain clients one at a time; what a null
	 * host or port 0 means is left to the handler.
	 */
	public static synchronized HttpClient getHttpclient(String proxyHost, int proxyPort) throws Exception {
		return HttpProtocolHandler.getInstance().getHttpclient(proxyHost, proxyPort);
	}

}

package com.dorrivan.android.infrastructure.http.util.httpClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Sends HttpRequests through commons-httpclient 3.1 clients that share one pooled connection
 * manager. A GET follows redirects itself (the client's default); a POST's 3xx comes back with its
 * Location header. Any exception or a status of 400 or above answers null.
 */
public class HttpProtocolHandler {

	private static final int defaultConnectionTimeout = 8000;

	private static final int defaultSoTimeout = 30000;

	private static final HttpProtocolHandler instance = new HttpProtocolHandler();

	private final MultiThreadedHttpConnectionManager connectionManager;

	public static HttpProtocolHandler getInstance() {
		return instance;
	}

	private HttpProtocolHandler() {
		connectionManager = new MultiThreadedHttpConnectionManager();
		connectionManager.getParams().setDefaultMaxConnectionsPerHost(30);
		connectionManager.getParams().setMaxTotalConnections(80);
		connectionManager.getParams().setConnectionTimeout(defaultConnectionTimeout);
		connectionManager.getParams().setSoTimeout(defaultSoTimeout);
	}

	public int getDefaultSoTimeout() {
		return defaultSoTimeout;
	}

	/**
	 * A new client on the shared connections; it goes through the proxy when proxyHost is given.
	 * Cookies it receives stay with this client only.
	 */
	public HttpClient getHttpclient(String proxyHost, int proxyPort) {
		HttpClient client = new HttpClient(connectionManager);
		if (proxyHost != null) {
			client.getHostConfiguration().setProxy(proxyHost, proxyPort);
		}
		return client;
	}

	public HttpResponse execute(HttpRequest request) {
		return execute(request, null, 0);
	}

	public HttpResponse execute(HttpRequest request, String proxyHost, int proxyPort) {
		return executeBySameClient(getHttpclient(proxyHost, proxyPort), request);
	}

	public HttpResponse execute(HttpRequest request, byte[] body, String proxyHost, int proxyPort) {
		return executeBySameClient(getHttpclient(proxyHost, proxyPort), request, body);
	}

	public HttpResponse executeBySameClient(HttpClient client, HttpRequest request) {
		return executeBySameClient(client, request, null, null);
	}

	public HttpResponse executeBySameClient(HttpClient client, HttpRequest request, HashMap<String, String> headers) {
		return executeBySameClient(client, request, headers, null);
	}

	/**
	 * body, when not null, is sent as the whole POST body instead of the form parameters.
	 */
	public HttpResponse executeBySameClient(HttpClient client, HttpRequest request, byte[] body) {
		return executeBySameClient(client, request, null, body);
	}

	private HttpResponse executeBySameClient(HttpClient client, HttpRequest request, HashMap<String, String> headers, byte[] body) {
		String charset = request.getCharset();
		HttpMethod method = null;
		try {
			if ("GET".equalsIgnoreCase(request.getMethod())) {
				String url = request.getUrl();
				if (request.getQueryString() != null && url.indexOf('?') >= 0) {
					url = url.substring(0, url.indexOf('?'));
				}
				method = new GetMethod(url);
				if (request.getQueryString() != null) {
					method.setQueryString(request.getQueryString());
				}
			} else {
				PostMethod post = new PostMethod(request.getUrl());
				if (body != null) {
					post.setRequestEntity(new ByteArrayRequestEntity(body, "application/octet-stream; charset=" + charset));
				} else {
					// The charset in the content type is the one addParameters encodes with.
					post.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
					if (request.getParameters() != null) {
						post.addParameters(request.getParameters());
					}
				}
				method = post;
			}
			method.getParams().setSoTimeout(request.getTimeout() > 0 ? request.getTimeout() : defaultSoTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					method.setRequestHeader(header.getKey(), header.getValue());
				}
			}
			int status = client.executeMethod(method);
			if (status >= 400) {
				return null;
			}
			return new HttpResponse(method.getResponseHeaders(), method.getResponseBody(), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (method != null) {
				method.releaseConnection();
			}
		}
	}
}

package com.dorrivan.android.infrastructure.http.util.httpClient;

import org.apache.commons.httpclient.NameValuePair;

/**
 * One request for HttpProtocolHandler. method is "POST" unless set ("GET" sends queryString and
 * ignores parameters); parameters go out as a form in charset; timeout is the socket timeout in
 * ms, 0 meaning the handler's default.
 */
public class HttpRequest {
	private String url;

	private String method = "POST";

	private NameValuePair[] parameters;

	private String queryString;

	private String charset = "UTF-8";

	private int timeout;

	private HttpResultType resultType;

	public HttpRequest(HttpResultType resultType) {
		this.resultType = resultType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public NameValuePair[] getParameters() {
		return parameters;
	}

	public void setParameters(NameValuePair[] parameters) {
		this.parameters = parameters;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public HttpResultType getResultType() {
		return resultType;
	}
}

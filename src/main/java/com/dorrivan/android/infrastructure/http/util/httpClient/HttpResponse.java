package com.dorrivan.android.infrastructure.http.util.httpClient;

import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.Header;

/**
 * Headers and body of a response. getStringResult() decodes the body in the request's charset;
 * both string forms give null when there is no body.
 */
public class HttpResponse {
	private Header[] responseHeaders;

	private byte[] byteResult;

	private String charset;

	HttpResponse(Header[] responseHeaders, byte[] byteResult, String charset) {
		this.responseHeaders = responseHeaders;
		this.byteResult = byteResult;
		this.charset = charset;
	}

	public Header[] getResponseHeaders() {
		return responseHeaders;
	}

	public byte[] getByteResult() {
		return byteResult;
	}

	public String getStringResult() throws UnsupportedEncodingException {
		return getStringResult(charset);
	}

	public String getStringResult(String charset) throws UnsupportedEncodingException {
		return byteResult == null ? null : new String(byteResult, charset);
	}
}

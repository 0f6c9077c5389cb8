package com.dorrivan.android.infrastructure.http.util.httpClient;

/**
 * How HttpProtocolHandler keeps a response body: BYTES keeps the raw bytes.
 */
public enum HttpResultType {
	BYTES
}

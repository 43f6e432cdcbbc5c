/*
 * Passes only the body bytes of a successful reply to the one-argument onSuccess, which subclasses
 * override; the status code and headers are not passed on.
 */
package com.garsalia.ydw.loopj.net;

import org.apache.http.Header;

/**
 * 二进制响应回调, 不限内容类型
 */
public class ByteHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(byte[] binaryData) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onSuccess(responseBody);
	}
}

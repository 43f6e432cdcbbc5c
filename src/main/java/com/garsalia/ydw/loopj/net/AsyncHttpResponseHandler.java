package com.garsalia.ydw.loopj.net;

/**
 * 文本响应回调, 在主线程回调 (android-async-http)
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}

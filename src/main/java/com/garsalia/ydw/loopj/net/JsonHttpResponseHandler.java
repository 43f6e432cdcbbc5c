package com.garsalia.ydw.loopj.net;

/**
 * json响应回调, 在主线程回调 (android-async-http)
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}

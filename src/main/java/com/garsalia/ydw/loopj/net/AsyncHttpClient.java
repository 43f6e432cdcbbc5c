package com.garsalia.ydw.loopj.net;

/**
 * 异步http客户端 (android-async-http)
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}

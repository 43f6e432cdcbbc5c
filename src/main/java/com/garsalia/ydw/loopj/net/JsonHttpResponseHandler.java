package com.garsalia.ydw.loopj.net;

import android.os.Message;

/**
 * json响应回调, 在主线程回调 (android-async-http)
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	/**
	 * The library's Handler holds this callback only weakly, so a callback could be collected before its reply
	 * ran: post the message in a Runnable, which the main thread's queue holds until it has run.
	 */
	@Override
	protected void sendMessage(final Message msg) {
		if (getUseSynchronousMode()) {
			handleMessage(msg);
		} else if (!Thread.currentThread().isInterrupted()) {
			postRunnable(new Runnable() {
				@Override
				public void run() {
					handleMessage(msg);
				}
			});
		}
	}
}

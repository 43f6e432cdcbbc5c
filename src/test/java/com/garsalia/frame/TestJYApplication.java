package com.garsalia.frame;

import com.garsalia.server.Backend;

/**
 * The application under Robolectric (found by its name): starts the backend replacement once and points
 * JYUrls.URL_HOST at it before the app runs.
 */
public class TestJYApplication extends JYApplication {

	@Override
	public void onCreate() {
		try {
			Backend.startForApp();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}

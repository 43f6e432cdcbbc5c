package com.garsalia.frame;

import com.garsalia.server.Backend;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application under Robolectric (found by its name): starts the backend replacement once and points
 * JYUrls.URL_HOST at it before the app runs; each test class starts from the backend's seeded store.
 */
public class TestJYApplication extends JYApplication implements TestLifecycleApplication {

	private static final String CLASS_PROPERTY = "yxt.backend.testClass";

	@Override
	public void onCreate() {
		try {
			Backend.startForApp();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
		String testClass = method.getDeclaringClass().getName();
		if (!testClass.equals(System.getProperty(CLASS_PROPERTY))) {
			System.setProperty(CLASS_PROPERTY, testClass);
			((Runnable) System.getProperties().get(Backend.RELOAD_PROPERTY)).run();
		}
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}

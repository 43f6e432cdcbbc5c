/*
 * Posts through JYNetUtils with a listener that records whether any callback ran and which
 * exception it got, then runs the main looper through settle until the outcome shows. One post,
 * sent with nobody logged in, expects the login screen to be started and no callback to run. The
 * other post targets a port that was just freed and expects netException and the request_error
 * text on screen.
 */
package com.garsalia.frame.net;

import static com.garsalia.frame.Jobs.pairs;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.garsalia.frame.JYActivity;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.yxt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;

/** JYNetUtils against the backend replacement (started by TestJYApplication, JYUrls points at it). */
@RunWith(RobolectricTestRunner.class)
public class JYNetUtilsTest {

	private JYActivity activity;
	private Throwable error;
	private boolean answered;

	/**
	 * Both callbacks set answered so settle can wait on either one. netException then passes on to
	 * the base implementation, after which the second test expects the request_error text on
	 * screen.
	 */
	private final JYNetListener listener = new JYNetListener() {
		@Override
		public void netSuccess(JYNetEntity entity) {
			answered = true;
		}

		@Override
		public void netException(Throwable e, String msg) {
			error = e;
			answered = true;
			super.netException(e, msg);
		}
	};

	@Before
	public void setUp() {
		// A fresh JYActivity is built before each test so there is a screen whose started
		// activities and content can be inspected.
		activity = Robolectric.buildActivity(JYActivity.class).setup().get();
	}

	@Test
	public void minusOneAsksForLogin() throws Exception {
		// Nobody is logged in here. The expected result is a start of LoginActitvity rather than
		// either listener callback.
		JYNetUtils.postByAsyncWithJson(JYUrls.URL_USERDETAIL, new ArrayList<>(), listener);
		settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

		assertEquals("com.garsalia.ydw.main.LoginActitvity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(answered);
	}

	@Test
	public void unreachableHostReachesNetExceptionAndShowsTheRequestError() throws Exception {
		int port;
		// Binding port 0 asks the system for a free port. Closing the socket before posting leaves
		// nothing listening there, so the request cannot get a reply.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		JYNetUtils.postByAsyncWithJson("http://127.0.0.1:" + port + "/apiv2/client?cmd=login", pairs("userId", "13800000001"), listener);
		settle(() -> answered);

		assertNotNull(error);
		assertTrue(LaunchApp.texts(activity.findViewById(android.R.id.content)).contains(activity.getString(R.string.request_error)));
	}
}

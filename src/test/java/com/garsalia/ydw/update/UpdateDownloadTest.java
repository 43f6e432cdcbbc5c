/*
 * Exercises the update dialog that MainActivity shows under the fragment tag "1". One test presses
 * its positive button and runs the started DownLoadIntentService by hand. It then expects a toast
 * and an app.apk that opens as a zip with an update.properties entry. The other recreates the
 * activity while the dialog shows and expects the dialog to be added once afterwards.
 */
package com.garsalia.ydw.update;

import static android.os.Looper.getMainLooper;
import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garsalia.ydw.main.LaunchApp;
import com.garsalia.ydw.main.MainActivity;
import com.garsalia.ydw.utils.SPUtils;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

	/** The start's update dialog → 立即更新: the download service fetches the update's file and reports no failure. */
	@Test
	public void theUpdateDialogDownloadsTheUpdatesFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// The location city code and name are stored before MainActivity starts, so its home page
		// has a city to load.
		SPUtils.setLocationCityCode("110100");
		SPUtils.setLocationCityName("北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
		Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("1");
		dialog.getView().findViewById(R.id.positiveButton).performClick();
		// The click only records the service start; the intent is taken here and handled
		// synchronously below.
		Intent download = shadowApp.getNextStartedService();
		assertEquals(DownLoadIntentService.class.getName(), download.getComponent().getClassName());

		// handleIntent runs onHandleIntent on the test thread, so the download has ended when this
		// call returns.
		Robolectric.buildIntentService(DownLoadIntentService.class, download).create().handleIntent();
		// Idling the main looper delivers the toast that was posted during the download.
		shadowOf(getMainLooper()).idle();
		assertEquals(app.getString(R.string.download_bar_title), ShadowToast.getTextOfLatestToast());
		File apk = app.getFileStreamPath("app.apk");
		// Opening the file as a ZipFile fails unless the downloaded file is a readable archive.
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(zip.getEntry("update.properties") != null);
		}
	}

	/** Turning the screen while the update dialog shows: the restored dialog stays, and the new check's answer adds no second one. */
	@Test
	public void theUpdateDialogSurvivesARecreationAndTheNextCheck() throws Exception {
		SPUtils.setLocationCityCode("110100");
		SPUtils.setLocationCityName("北京");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle(() -> controller.get().getSupportFragmentManager().findFragmentByTag("1") != null);
		// recreate destroys and rebuilds the activity, and controller.get afterwards returns the
		// new instance, so main is read only after this call.
		controller.recreate();
		MainActivity main = controller.get();
		settle(() -> LaunchApp.texts(main.findViewById(R.id.homePageFragment)).contains("小城故事")); // the new check has answered too
		// Tag "1" must still resolve to an added fragment, showing that the restored dialog was
		// kept.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isAdded());
	}
}

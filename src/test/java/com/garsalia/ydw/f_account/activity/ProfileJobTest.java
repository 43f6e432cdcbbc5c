/*
 * Exercises the user info screen's edits end to end. Each test logs in and builds UserInfoActivity
 * through userInfo, which waits until the detail reply has reached the screen. It then taps a row
 * and follows the EditUserInfoActivity or dialog that the tap starts. After a commit and
 * Jobs.returnTo(info, edit), the new value is checked on the info screen and again in a fresh
 * URL_USERDETAIL reply, so a change made only on screen would fail. The avatar test runs the album
 * pick and the crop screen, and the last test feeds raw multi-pointer events to the crop view to
 * check how it pans after a pinch.
 */
package com.garsalia.ydw.f_account.activity;

import static com.garsalia.frame.Jobs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.Jobs;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.f_pay.CutImageActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Profile edits on the user info screen (我的 → head), against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

	@Test
	public void newNicknameShowsOnTheAccountTab() throws Exception {
		Jobs.login("13800000001", "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.btn_mine).performClick();
		main.get().findViewById(R.id.rl_head).performClick();
		// The account tab starts the head screen for a result; the intent is taken from the shadow
		// so the test can build that activity itself with the same extras.
		Intent head = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		assertEquals(UserInfoActivity.class.getName(), head.getComponent().getClassName());
		UserInfoActivity info = userInfo(head);
		// Main is paused while the info and edit screens are in front and resumed afterwards, so
		// the tv_name check below runs after main has gone through its resume.
		main.pause();

		EditUserInfoActivity edit = edit(info, R.id.ll_nickName);
		((EditText) edit.findViewById(R.id.ed_content)).setText("小王二号");
		edit.findViewById(R.id.btn_commit).performClick();
		Jobs.returnTo(info, edit);
		assertEquals("小王二号", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());

		main.resume();
		assertEquals("小王二号", ((TextView) main.get().findViewById(R.id.tv_name)).getText().toString());
		// The nickname is also read back from the user detail endpoint, which shows that the
		// backend holds the change and not just the two screens.
		assertEquals("小王二号", Jobs.post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getString("nickName"));
	}

	@Test
	public void newGenderShowsOnTheUserInfoScreen() throws Exception {
		Jobs.login("13800000001", "123456");
		UserInfoActivity info = userInfo(null);
		EditUserInfoActivity edit = edit(info, R.id.ll_sexy);
		edit.findViewById(R.id.rdo_girl).performClick();
		edit.findViewById(R.id.btn_commit).performClick();
		Jobs.returnTo(info, edit);
		assertEquals("女", ((TextView) info.findViewById(R.id.tv_sexy)).getText().toString());
		// After picking 女, the detail reply's sex field must be 1.
		assertEquals(1, Jobs.post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getInt("sex"));
	}

	@Test
	public void newPasswordNeedsTheOldOneAndThenLogsIn() throws Exception {
		Jobs.login("13800000003", "112233");
		EditUserInfoActivity edit = edit(userInfo(null), R.id.tv_editPwd);
		((EditText) edit.findViewById(R.id.ed_new_pwd)).setText("newpass88");
		((EditText) edit.findViewById(R.id.ed_again_pwd)).setText("newpass88");
		EditText old = edit.findViewById(R.id.ed_old_pwd);
		// A wrong old password first: the test waits for the 原密码错误 message and checks that the
		// edit screen stays open.
		old.setText("000000");
		edit.findViewById(R.id.btn_clik).performClick();
		settle(() -> LaunchApp.texts(edit.findViewById(android.R.id.content)).contains("原密码错误"));
		assertFalse(edit.isFinishing());

		old.setText("112233");
		edit.findViewById(R.id.btn_clik).performClick();
		// With the right old password, the edit screen finishing is the sign that the change was
		// accepted.
		settle(edit::isFinishing);
		// The login flag is cleared before logging in again with the new password; the nickname
		// then read from the stored login user confirms that this login went through.
		SPUtils.setisLogin(false);
		Jobs.login("13800000003", "newpass88");
		assertEquals("老陈", SPUtils.getLoginUser().getNickName());
	}

	@Test
	public void pickedBirthdayShowsAndStays() throws Exception {
		Jobs.login("13800000001", "123456");
		UserInfoActivity info = userInfo(null);
		info.findViewById(R.id.ll_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March and the screen must show 1992-03-15.
		picker.updateDate(1992, 2, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView birthday = info.findViewById(R.id.tv_birthday);
		settle(() -> "1992-03-15".equals(birthday.getText().toString()));

		// A second, fresh info screen fills the birthday from the detail reply, so the date must
		// have been saved and not only set on the first screen's view.
		UserInfoActivity again = userInfo(null);
		assertEquals("1992-03-15", ((TextView) again.findViewById(R.id.tv_birthday)).getText().toString());
	}

	/** 选择本地图片 → the album's pick → 裁剪 使用: the cut picture is uploaded, and its address becomes the user's head image. */
	@Test
	public void uploadedAvatarBecomesTheHeadImage() throws Exception {
		Jobs.login("13800000001", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		UserInfoActivity info = userInfo(null);
		info.findViewById(R.id.rl_head).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the head dialog is the local-picture choice, which starts the album for a
		// result.
		shadowOf(choose).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 300×300 PNG in the cache dir serves as the photo the album returns.
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result intent below is empty, so the picked file is supplied through
		// FileStore.fileMap, which is emptied first so that this path is its only entry.
		FileStore.fileMap.clear();
		FileStore.fileMap.put(photo.getAbsolutePath(), null);
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent());

		CutImageActivity cut = Jobs.opened(info, CutImageActivity.class);
		cut.findViewById(R.id.btn_commit).performClick();
		Jobs.returnTo(info, cut);
		// The upload finishes later, so the test waits until the stored login user's head image is
		// an address on URL_HOST, then checks that userDetail reports that same address.
		settle(() -> SPUtils.getLoginUser().getImgUrlKey().startsWith(JYUrls.URL_HOST));
		String imgUrl = SPUtils.getLoginUser().getImgUrlKey();
		assertEquals(imgUrl, Jobs.post(JYUrls.URL_USERDETAIL).getJSONObject("userData").getString("headImage"));
	}

	/** 裁剪: after a pinch, the finger left on the picture drags it by its own move, not from where the lifted one was. */
	@Test
	public void aDragWithTheFingerLeftAfterAPinchMovesThePictureByThatDrag() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class,
				new Intent().putExtra("path", photo.getAbsolutePath())).setup().get();
		ViewGroup clip = cut.findViewById(R.id.clipImageLayout);
		ImageView picture = (ImageView) clip.getChildAt(0);
		// The first finger, id 0, goes down at (100,100); the second, id 1, goes down at
		// (300,300), with its pointer index 1 packed into the action by
		// ACTION_POINTER_INDEX_SHIFT.
		clip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100, 100));
		clip.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 100, 300, 300));
		// Both fingers spread by 10 each way, which is a pinch; then the pointer at index 0, id 0,
		// is lifted.
		clip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 90, 90, 310, 310));
		clip.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 90, 90, 310, 310));
		float[] before = new float[9];
		picture.getImageMatrix().getValues(before);
		// Only id 1 remains, and it moves from (310,310) to (320,310): a drag of 10 right and 0
		// down, which the matrix translation must match. Measuring from the lifted finger's last
		// point, (90,90), would instead give 230 and 220.
		clip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 320, 310));
		float[] after = new float[9];
		picture.getImageMatrix().getValues(after);
		assertEquals(10, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
		assertEquals(0, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
	}

	/** A touch of the given pointers, with ids from firstId on, at x, y pairs. */
	private static MotionEvent touch(int action, int firstId, float... xy) {
		// xy holds x,y pairs, so four numbers make two pointers; an odd trailing value is dropped
		// by the integer division.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = firstId + i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// The down and event times are 0, pressure and size are 1, and the pointer count equals
		// the number of pairs passed.
		return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The user info screen, as the account tab's head opens it (with this intent), with userDetail's reply shown. */
	private static UserInfoActivity userInfo(Intent intent) throws Exception {
		// Most tests pass null; only the nickname test passes the intent that the account tab
		// started.
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		// The nickname row gaining a click listener is taken as the sign that the detail reply has
		// been shown and the rows can be tapped.
		settle(() -> info.findViewById(R.id.ll_nickName).hasOnClickListeners());
		return info;
	}

	/** Taps the row and opens the edit screen it starts. */
	private static EditUserInfoActivity edit(UserInfoActivity info, int row) throws Exception {
		info.findViewById(row).performClick();
		return Jobs.opened(info, EditUserInfoActivity.class);
	}
}

/*
 * Checks the photo-choice screen built from a static album list: one bucket of two images, a
 * choice limit of 1 and an emptied FileStore map are set before the activity starts. It builds
 * grid cells through the adapter and taps their images. The commit button is expected to count the
 * picks, and a second pick is expected to be refused with a message added on top of the content
 * view. Commit is then expected to finish the screen with RESULT_OK.
 */
package com.garsalia.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.garsalia.frame.common.ImageBucket;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChoicePhotoActivityTest {

	/** the grid and button reach the screen only through @InjectView after setContentView */
	@Test
	public void injectedViewsShowTheBucketAndCommitTheChoiceWithinTheLimit() {
		// dataList, fileMap and MAX_CHOOSE are static, so they are set or cleared here before the
		// activity is built, and picks left over from other tests cannot count toward the limit.
		ImageBucket bucket = new ImageBucket();
		bucket.bucketName = "Camera";
		bucket.imageList = new ArrayList<>(Arrays.asList(new FileItemBean("a.jpg", 10, "/sdcard/a.jpg"),
				new FileItemBean("b.jpg", 20, "/sdcard/b.jpg")));
		ChoicePhotoAlbumActivity.dataList = Collections.singletonList(bucket);
		FileStore.fileMap.clear();
		FileStore.MAX_CHOOSE = 1;

		// The position extra is 0, the index of the only bucket put in dataList.
		ChoicePhotoActivity activity = Robolectric.buildActivity(ChoicePhotoActivity.class,
				new Intent().putExtra("position", 0)).setup().get();
		assertSame(activity, JYApplication.getInstance().currActivity);
		GridView grid = activity.findViewById(R.id.gv_photo);
		Button commit = activity.findViewById(R.id.btn_commit2);
		assertEquals(2, grid.getAdapter().getCount());

		// getView with a null convertView builds a fresh cell for position 1, which is b.jpg.
		// Clicking its image adds that path to fileMap and makes the button read 完成(1).
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
		assertEquals("完成(1)", commit.getText().toString());
		assertTrue(FileStore.fileMap.containsKey("/sdcard/b.jpg"));

		// over the limit: the pick is refused with the top message on the current screen
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The refusal message is taken as the last child of the content frame, which is the view
		// most recently added on top of the screen.
		TextView msg = (TextView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("此次最多支持选择1个图片.", msg.getText().toString());
		assertEquals(1, FileStore.fileMap.size());

		commit.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}

/*
 * Shows the photo at the intent's "path" in a ClipImageLayout for cropping and returns the cropped
 * area as JPEG bytes. initImage reads the screen size and decodes the file downsampled to about
 * that size. It then rotates the bitmap by the degree PictureUtil reads from the file and hands it
 * to the layout. The title's submit button clips the image, compresses it at quality 90 and
 * finishes with result code 2 and the bytes under "bitmap".
 */
package com.garsalia.ydw.f_pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.ydw.view.ClipImageLayout;
import com.garsalia.yxt.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 裁剪
 */
public class CutImageActivity extends JYActivity {
	@InjectView(id = R.id.clipImageLayout)
	private ClipImageLayout clipImageLayout;
	private String path; // 照片路径
	public int screenWidth = 0;
	public int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_cutimage);
		TitleFragment titleFragment = (TitleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_title);
		titleFragment.replaceSubmitText("使用");
		titleFragment.setTitleText("裁剪");
		titleFragment.showSubmitBtn(new SaveBtnClickListener());
		initImage();
	}

	/**
	 * 裁剪保存按钮事件
	 * 
	 */
	class SaveBtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bitmap bitmap = clipImageLayout.clip();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			byte[] fileStrings = os.toByteArray();
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 关闭之前需要把设置的值返回出去
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putByteArray("bitmap", fileStrings);
			intent.putExtras(bundle);
			// The result code is 2, not RESULT_OK, so the caller must check for 2.
			setResult(2, intent);
			finish();
		}
	}

	/**
	 * 获得窗口宽高
	 */
	private void getWindowWH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 解析图片
	 */
	private void initImage() {
		getWindowWH();
		// A missing or empty path shows an error and closes the screen.
		path = getIntent().getExtras().getString("path");
		if (TextUtils.isEmpty(path)) {
			showError();
			return;
		} else {
			try {
				// The rotation is read before decoding and applied afterwards, so createBitmap
				// scales from the unrotated width and height.
				int degree = PictureUtil.readPictureDegree(path);
				Bitmap mmp = createBitmap(path, screenWidth, screenHeight);
				mmp = PictureUtil.rotateBitmap(mmp, degree);
				clipImageLayout.setImageBitmap(mmp);
			} catch (Exception e) {
				// If decoding or rotating fails, the error is only printed and the layout gets no
				// image.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 图片出错
	 */
	private void showError() {
		JYTools.showAppMsg("此路径有错");
		finish();
	}

	/**
	 * 处理图片拉伸问题
	 * 
	 * @param path
	 *            路径
	 * @param sX
	 *            目标宽
	 * @param sY
	 *            目标高
	 */
	public Bitmap createBitmap(String path, int sX, int sY) {
		BitmapFactory.Options opts;
		int imageWidth = sX, imageHeight = sY;

		double scale; // 缩放比例
		try {
			// 先获取图片的大小
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without loading the pixels.
			options.inJustDecodeBounds = true; // 只解码图片边沿
			BitmapFactory.decodeFile(path, options);

			int imageW = options.outWidth;
			int imageH = options.outHeight;

			if (imageH == 0 && imageW == 0) {
				showError();
			}
			// 判断图片的大小
			if (imageW < imageWidth && imageH < imageHeight) {
				// An image smaller than the screen in both dimensions gets scale 0, so
				// inSampleSize is 1 and it loads at full size.
				scale = 0;
				imageWidth = imageW;
				imageHeight = imageH;
			} else if (imageW > imageH) { // 图片的长大于图片的宽，也就是长屏
				scale = imageW / (double) imageWidth;
				imageHeight = (int) (imageH / scale);
			} else {
				// A portrait or square image is fitted to the screen height minus the status bar
				// and 120 px. Example: 3000 px high on a 1920 screen with a 60 px bar gives
				// 3000/1740, a scale of 1.72.
				scale = imageH
						/ (((double) sY) - (measureStatusHeight() + 120));
				imageWidth = (int) (imageW / scale);
			}
			// inSampleSize is the whole part of scale plus 1, so a scale of 2.78 gives 3 and a
			// scale of 0 gives 1.
			opts = new BitmapFactory.Options();
			// 位移1为2的一次方，也就是2，位移2为2的2次方，也就是4，以此类推。
			opts.inSampleSize = (int) scale + 1;
			opts.inJustDecodeBounds = false;
			opts.outHeight = imageHeight;
			opts.outWidth = imageWidth;
			// 加载图片的资源生成一个bitmap对象
			return BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
			// Any exception during decoding returns null.
			return null;
		}
	}

	/**
	 * 获得状态栏的高度
	 */
	private int measureStatusHeight() {
		try {
			// Reads the status_bar_height id through reflection. If that fails the method returns
			// 0, so only the 120 px margin is taken off.
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenInstance = dimenClass.newInstance();
			int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height")
					.get(dimenInstance).toString());
			return getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}

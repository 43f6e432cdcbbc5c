/*
 * Stacks a matrix-scaled ImageView under a BorderView that dims everything but a centred square
 * frame. One Matrix holds the image transform: setImageBitmap fits it after layout, pinches scale
 * it around their focus and one-finger drags translate it. clip() renders the image view at the
 * layout's size and cuts out the frame, so the result is what the user sees inside the square.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：图片可拖动、缩放，clip() 取居中正方形框内的图像
 */
public class ClipImageLayout extends RelativeLayout {

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * 20 dp in pixels; the frame's side is the layout width minus this on each side.
	 */
	private final int horizontalPadding;
	/**
	 * Last touch point, used to turn MOVE events into translation deltas.
	 */
	private float lastX;
	private float lastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setImageBitmap(final Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		// Posted so the layout already has its size when the fit is computed.
		post(new Runnable() {
			@Override
			public void run() {
				// 图片至少铺满裁剪框并居中
				Rect frame = frame();
				// The larger ratio makes the image cover the frame in both directions. Example:
				// frame 320 px square, bitmap 640x480: ratios 0.5 and 0.667, scale 0.667, image
				// about 427x320.
				float scale = Math.max((float) frame.width() / bitmap.getWidth(), (float) frame.height() / bitmap.getHeight());
				matrix.setScale(scale, scale);
				// Centres the scaled image in the whole layout, which is also the centre of the
				// frame.
				matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
				imageView.setImageMatrix(matrix);
			}
		});
	}

	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// Only the image view is drawn, so the dim overlay and border are not in the result.
		imageView.draw(new Canvas(bitmap));
		Rect frame = frame();
		return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
	}

	private Rect frame() {
		// The square's side follows the width only. Example: width 1080, padding 60 px, height
		// 1600: side 960, top 320.
		int size = getWidth() - 2 * horizontalPadding;
		int top = (getHeight() - size) / 2;
		return new Rect(horizontalPadding, top, horizontalPadding + size, top + size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the scale detector first so it can track pinches.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Pans only while no pinch runs and one finger is down, so a pinch does not also
				// drag the image.
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					imageView.setImageMatrix(matrix);
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When a finger lifts, the anchor moves to the other finger so the next MOVE does
				// not jump: index 0 lifted gives index 1, otherwise index 0.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				break;
			default:
				break;
		}
		// Consumes every event so the layout keeps receiving the rest of the gesture.
		return true;
	}

	private class BorderView extends View {
		private final Paint paint = new Paint();

		BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Rect frame = frame();
			paint.setStyle(Paint.Style.FILL);
			// Semi-transparent black for the four bands around the frame.
			paint.setColor(0xAA000000);
			// Top, bottom, left and right bands cover everything outside the frame without
			// overlapping.
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(frame, paint);
		}
	}
}

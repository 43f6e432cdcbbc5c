/*
 * Image view that handles its own touches once enable() is called. Pinches and double taps change
 * a zoom factor kept between 1 and maxScale, and drags pan only while zoomed. Confirmed single
 * taps and long presses are passed on as click and long click. Each change rebuilds the image
 * matrix as a fit-centre mapping of the drawable to the view, followed by the zoom matrix.
 */
package com.garsalia.frame.review.view.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：enable() 后双指缩放（最大 setMaxScale 倍）、放大后拖动、双击放大/还原
 */
public class PhotoView extends ImageView {

	private boolean enabled;
	private float maxScale = 2.5f;
	/**
	 * Current zoom factor, where 1 means no zoom; zoom holds the matching scale and pan.
	 */
	private float scale = 1f;
	private final Matrix zoom = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, the factor 1/scale returns to 1. Otherwise the factor is
				// maxScale/scale, for example 2.5 from scale 1.
				zoomBy(scale > 1f ? 1f / scale : maxScale / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					zoom.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void enable() {
		enabled = true;
	}

	private void zoomBy(float factor, float x, float y) {
		// Clamps the new factor: at scale 2 with maxScale 2.5, factor 1.5 gives 3, which is
		// clamped to 2.5, so the matrix scales by 1.25 around the focus point.
		float target = Math.max(1f, Math.min(maxScale, scale * factor));
		zoom.postScale(target / scale, target / scale, x, y);
		scale = target;
		// Back at 1, the reset drops any pan left over from dragging.
		if (scale == 1f) {
			zoom.reset();
		}
		apply();
	}

	private void apply() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		m.postConcat(zoom);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// Tap and scroll detection pause during a pinch so fingers moving apart do not also pan.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// 放大时不让外层ViewPager翻页
		getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		return true;
	}
}

/*
 * Draws text items around a base index, initPosition, shifted by a pixel offset, totalScrollY. A
 * drag moves the offset. On release, a message to the main-thread handler runs settle, which
 * rounds the offset to whole items, moves the base, zeroes the offset and reports a changed
 * selection. Touches pass first through a GestureDetector. scrollBy runs an InertiaTimerTask every
 * 10 ms on a background thread, and handler codes 1000 and 2000 ask the main thread for a redraw
 * or a settle.
 */
package com.garsalia.ydw.view.picker.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garsalia.ydw.view.picker.adapter.WheelAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮：拖动或甩动选择一项，停下后对齐到最近的一项
 */
public class WheelView extends View {

	public interface OnItemSelectedListener {
		void onItemSelected(int index);
	}

	/**
	 * The view is seven rows tall; onDraw paints one extra row above and below (i from -4 to 4) so
	 * partly scrolled rows at the edges are filled.
	 */
	private static final int VISIBLE_ITEMS = 7;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				invalidate();
			} else if (msg.what == 2000) {
				settle();
			}
		}
	};

	int totalScrollY;
	boolean isLoop;
	float itemHeight;
	int initPosition;

	private WheelAdapter adapter;
	private OnItemSelectedListener onItemSelectedListener;
	private int selectedItem;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	/**
	 * One single-thread executor is shared by every wheel; its daemon thread does not keep the VM
	 * from exiting.
	 */
	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "WheelView");
		thread.setDaemon(true);
		return thread;
	});
	private ScheduledFuture<?> future;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = 40 * density;
		gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(0);
	}

	public void setCyclic(boolean cyclic) {
		isLoop = cyclic;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setCurrentItem(int index) {
		cancelFuture();
		int count = getItemsCount();
		// Clamps into range and fires no listener: with 5 items, 9 becomes 4 and -2 becomes 0;
		// with no items the base is 0.
		initPosition = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
		selectedItem = initPosition;
		totalScrollY = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return selectedItem;
	}

	int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	void cancelFuture() {
		if (future != null && !future.isCancelled()) {
			future.cancel(true);
			future = null;
		}
	}

	void scrollBy(float velocityY) {
		cancelFuture();
		future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
	}

	/**
	 * 对齐到最近的一项并通知选中
	 */
	private void settle() {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Rounds to the nearest row: itemHeight 120 and totalScrollY 190 give 1.58, so the item
		// two below the base is chosen.
		int index = itemAt(Math.round(totalScrollY / itemHeight));
		initPosition = index;
		totalScrollY = 0;
		invalidate();
		if (index != selectedItem) {
			selectedItem = index;
			if (onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(index);
			}
		}
	}

	/**
	 * 距当前初始项 offset 项的下标，循环时回绕，否则限定在两端
	 */
	private int itemAt(int offset) {
		int count = getItemsCount();
		int index = initPosition + offset;
		if (isLoop) {
			// The double modulo keeps negatives in range: 5 items and index -1 give ((-1 % 5) + 5)
			// % 5 = 4. count must be non-zero here, which settle checks first.
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is fixed at seven rows whatever the height spec says.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (itemHeight * VISIBLE_ITEMS));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An event the detector consumes skips the handling below, including the settle message.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cancelFuture();
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen Y: moving the finger up makes the offset grow and brings later items
				// to the centre.
				totalScrollY += (int) (lastY - event.getRawY());
				lastY = event.getRawY();
				if (!isLoop) {
					int count = getItemsCount();
					// Without looping, the offset is bounded by the first and last items: 5 items,
					// base 1 and itemHeight 120 give -120 to 360.
					totalScrollY = (int) Math.max(-initPosition * itemHeight,
							Math.min(totalScrollY, (count - 1 - initPosition) * itemHeight));
				}
				invalidate();
				break;
			default:
				// Up, cancel and any other action snap to the nearest item through the handler.
				handler.sendEmptyMessage(2000);
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		// floor keeps negative offsets right: totalScrollY -50 with itemHeight 120 gives first -1
		// and offset 70.
		int first = (int) Math.floor(totalScrollY / itemHeight);
		float offset = totalScrollY - first * itemHeight;
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = initPosition + first + i;
			if (isLoop) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight - offset;
			paint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? 0xFF333333 : 0xFFAAAAAA);
			// Subtracting half of descent plus ascent centres the text vertically on y.
			canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f,
					y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the inertia task so it does not keep running for a detached view.
		cancelFuture();
	}
}

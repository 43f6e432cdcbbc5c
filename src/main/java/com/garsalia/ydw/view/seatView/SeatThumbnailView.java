/*
 * Draws a scaled-down seat map with a red rectangle marking the visible part, and appears only
 * briefly. It starts invisible; each setViewport call shows it and restarts a one-second timer
 * that hides it again, so it stays up while calls keep coming.
 */
package com.garsalia.ydw.view.seatView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 选座缩略图：整个影厅的座位与当前可见区域，拖动或缩放选座图时显示
 */
public class SeatThumbnailView extends View {

	private static final long HIDE_DELAY = 1000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF viewport = new RectF();
	private final RectF cell = new RectF();
	private List<SeatData> seats;
	private List<SeatData> selected;
	private int rows;
	private int cols;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(INVISIBLE);
		}
	};

	public SeatThumbnailView(Context context) {
		this(context, null);
	}

	public SeatThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(INVISIBLE);
	}

	public void setSeats(List<SeatData> seats, List<SeatData> selected, int rows, int cols) {
		this.seats = seats;
		this.selected = selected;
		this.rows = rows;
		this.cols = cols;
		invalidate();
	}

	/**
	 * 可见区域，以整个影厅为 0..1
	 */
	public void setViewport(float left, float top, float right, float bottom) {
		viewport.set(left, top, right, bottom);
		setVisibility(VISIBLE);
		// Removing the pending hide first means only the last call's timer counts.
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, HIDE_DELAY);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Zero rows or columns would make the cell size infinite below.
		if (seats == null || rows == 0 || cols == 0) {
			return;
		}
		canvas.drawColor(0x99000000);
		float w = (float) getWidth() / cols;
		float h = (float) getHeight() / rows;
		paint.setStyle(Paint.Style.FILL);
		for (SeatData seat : seats) {
			// contains relies on equals, which SeatData does not override, so selected must hold
			// the same instances as seats.
			paint.setColor(SeatData.seatColor(seat, selected != null && selected.contains(seat)));
			// Column comes from point.y and row from point.x, inset 1 px on each side to leave
			// gaps: width 300 and 10 columns give 30 px cells, so column 3 spans 91 to 119.
			cell.set(seat.point.y * w + 1, seat.point.x * h + 1, (seat.point.y + 1) * w - 1, (seat.point.x + 1) * h - 1);
			canvas.drawRect(cell, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.RED);
		canvas.drawRect(viewport.left * getWidth(), viewport.top * getHeight(),
				viewport.right * getWidth(), viewport.bottom * getHeight(), paint);
	}
}

/*
 * Draws a cinema hall from SeatData placed by grid point (x is the row, y the column), with a
 * screen band above row 0, under a transform of scale plus translation. Taps go through findSeat
 * to clickSeat, which enforces the maximum count, keeps lover-seat pairs together and rejects
 * choices that leave a single empty seat between taken ones; tap changes reach the listener
 * through notifyChanged. Pinch and drag change the transform and push the visible area to an
 * attached thumbnail. Call setSeatData before autoScale or selectRecommendSeats, since both read
 * the rows and columns it derives.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.garsalia.ydw.view.seatView.OnChooseSeatListener;
import com.garsalia.ydw.view.seatView.SeatData;
import com.garsalia.ydw.view.seatView.SeatThumbnailView;
import com.garsalia.ydw.view.seatView.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选座图：按座位的行列下标画出影厅，点选/取消座位，双指缩放、拖动
 */
public class SeatView2 extends View {

	/** 默认最多可选座位数 */
	private static final int MAX_SELECTED = 4;
	/** setSeatState 的可选座状态 */
	private static final int STATE_CHOOSE = 1;
	/**
	 * Pinch zoom and autoScale clamp scale to this range.
	 */
	private static final float MIN_SCALE = 0.3f;
	private static final float MAX_SCALE = 3f;

	/**
	 * seats keeps input order for drawing and hit tests; grid finds a seat by row and column;
	 * selected is the current choice in the order added.
	 */
	private final List<SeatData> seats = new ArrayList<>();
	private final Map<Long, SeatData> grid = new HashMap<>();
	private final ArrayList<SeatData> selected = new ArrayList<>();
	/**
	 * One more than the largest row and column index seen, so gaps in the grid still count.
	 */
	private int rows;
	private int cols;
	private int seatState;

	private OnChooseSeatListener listener;
	private SeatThumbnailView thumbnailView;

	/**
	 * Seat cell side and screen band height in pixels before scaling.
	 */
	private final float cell;
	private final float screenHeight;
	/**
	 * Content point (x, y) is drawn at transX + x * scale, transY + y * scale in view pixels.
	 */
	private float scale = 1f;
	private float transX;
	private float transY;
	/**
	 * Row and column kept when autoScale runs before layout; onSizeChanged replays the call.
	 */
	private int[] pendingCenter;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public SeatView2(Context context) {
		this(context, null);
	}

	public SeatView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		cell = Utils.dp2px(context, 32);
		screenHeight = Utils.dp2px(context, 40);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Utils.dp2px(context, 12));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector report the later tap or scroll.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				SeatData seat = findSeat(e.getX(), e.getY());
				if (seat != null) {
					clickSeat(seat);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are old minus new position, so subtracting moves the content
				// with the finger.
				transX -= distanceX;
				transY -= distanceY;
				onTransformChanged();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new scale, then uses the factor actually applied so the point under
				// the fingers stays put. Example: scale 1, transX 0, focus 100, factor 2: transX
				// becomes -100, and content x 100 maps to -100 + 200 = 100.
				float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = newScale / scale;
				transX = detector.getFocusX() - (detector.getFocusX() - transX) * factor;
				transY = detector.getFocusY() - (detector.getFocusY() - transY) * factor;
				scale = newScale;
				onTransformChanged();
				return true;
			}
		});
	}

	public void attachThumbnailView(SeatThumbnailView thumbnailView) {
		this.thumbnailView = thumbnailView;
	}

	public void setOnChooseSeatListener(OnChooseSeatListener listener) {
		this.listener = listener;
	}

	/**
	 * 1 为可选座，其余只显示
	 */
	public void setSeatState(int seatState) {
		this.seatState = seatState;
	}

	public void setSeatData(List<SeatData> seatDatas) {
		seats.clear();
		grid.clear();
		selected.clear();
		rows = 0;
		cols = 0;
		if (seatDatas != null) {
			for (SeatData seat : seatDatas) {
				seats.add(seat);
				// A later seat at the same point replaces the earlier one in grid, while both stay
				// in seats.
				grid.put(key(seat.point.x, seat.point.y), seat);
				rows = Math.max(rows, seat.point.x + 1);
				cols = Math.max(cols, seat.point.y + 1);
			}
		}
		if (thumbnailView != null) {
			thumbnailView.setSeats(seats, selected, rows, cols);
		}
		invalidate();
	}

	/**
	 * 缩放到整个影厅宽度可见
	 */
	public void autoScale(int centerRow, int centerCol) {
		// Before layout the view has no size, so the request is stored for onSizeChanged.
		if (getWidth() == 0 || getHeight() == 0) {
			pendingCenter = new int[]{centerRow, centerCol};
			return;
		}
		pendingCenter = null;
		// Fits the hall's width but never enlarges past 1. Example: width 1080, 12 columns of 96
		// px: 1080 / 1152 = 0.9375.
		scale = cols == 0 ? 1f : Math.max(MIN_SCALE, Math.min(1f, getWidth() / (cols * cell)));
		// 放得下时整体居中，否则以给定行列为中心
		float contentWidth = cols * cell * scale;
		float contentHeight = (screenHeight + rows * cell) * scale;
		transX = contentWidth <= getWidth() ? (getWidth() - contentWidth) / 2
				: getWidth() / 2f - (centerCol + 0.5f) * cell * scale;
		transY = contentHeight <= getHeight() ? (getHeight() - contentHeight) / 2
				: getHeight() / 2f - (screenHeight + (centerRow + 0.5f) * cell) * scale;
		onTransformChanged();
	}

	/**
	 * 从代码中取消选座（连同情侣座的另一半），不回调 onSelectedSeatChanged
	 */
	public void removeSelectedSeat(SeatData seat) {
		// When the seat is not selected nothing is removed, but the redraw still happens.
		selected.remove(seat);
		SeatData partner = loverPartner(seat);
		if (partner != null) {
			selected.remove(partner);
		}
		invalidate();
		if (thumbnailView != null) {
			thumbnailView.invalidate();
		}
	}

	/**
	 * 推荐座位：离影厅中心最近的一排中连续的 count 个可选普通座，没有时为空列表
	 */
	public List<SeatData> selectRecommendSeats(int count) {
		List<SeatData> best = new ArrayList<>();
		float bestDistance = Float.MAX_VALUE;
		for (int row = 0; row < rows; row++) {
			// When count exceeds cols no run is tried and the result stays empty.
			for (int col = 0; col + count <= cols; col++) {
				List<SeatData> run = new ArrayList<>();
				for (int i = col; i < col + count; i++) {
					SeatData seat = grid.get(key(row, i));
					// A missing, sold, lover or already selected seat ends the run early, so it
					// falls short of count and is skipped.
					if (seat == null || seat.isSold() || seat.isLoverSeat() || selected.contains(seat)) {
						break;
					}
					run.add(seat);
				}
				if (run.size() == count) {
					// Row distance from the middle is multiplied by cols so it outweighs column
					// offset; strict less-than keeps the first of equal runs. Example: rows 10,
					// cols 20, count 2 at row 5, col 9: 0 * 20 + |9 + 1 - 10| = 0.
					float distance = Math.abs(row - rows / 2f) * cols + Math.abs(col + count / 2f - cols / 2f);
					if (distance < bestDistance) {
						bestDistance = distance;
						best = run;
					}
				}
			}
		}
		return best;
	}

	/**
	 * 以给定座位为已选座位，并回调 onSelectedSeatChanged
	 */
	public void setSelectedData(List<SeatData> seatDatas) {
		// A null list leaves the selection as it is and sends no callback.
		if (seatDatas == null) {
			return;
		}
		selected.clear();
		// Replaces the selection without clickSeat's count, sold or gap checks.
		selected.addAll(seatDatas);
		notifyChanged();
	}

	private void clickSeat(SeatData seat) {
		// A listener is required too, since every outcome below reports to it.
		if (seatState != STATE_CHOOSE || listener == null) {
			return;
		}
		SeatData partner = loverPartner(seat);
		// Tapping a selected seat deselects it and its lover partner without any other check.
		if (selected.contains(seat)) {
			selected.remove(seat);
			if (partner != null) {
				selected.remove(partner);
			}
			notifyChanged();
			return;
		}
		// A lover seat counts as sold when either half is.
		if (seat.isSold() || (partner != null && partner.isSold())) {
			listener.onSelectedSeatSold();
			return;
		}
		if (seat.isLoverSeat()) {
			// A lover pair needs two free places, so with 3 of 4 chosen it is refused.
			if (selected.size() + 2 > MAX_SELECTED) {
				listener.onPickLoverSeatOverMaxCount(MAX_SELECTED);
				return;
			}
		} else if (selected.size() >= MAX_SELECTED) {
			listener.onSelectedSeatOverMaxCount(MAX_SELECTED);
			return;
		}
		List<SeatData> added = new ArrayList<>();
		// The pair is always added left half first, whichever half was tapped.
		if (partner != null && !seat.isLoverLeftSeat()) {
			added.add(partner);
			added.add(seat);
		} else {
			added.add(seat);
			if (partner != null) {
				added.add(partner);
			}
		}
		// Added first so leavesSingleGap sees the new choice; on failure exactly these seats are
		// taken out again and no change is reported.
		selected.addAll(added);
		// Only the tapped seat's row is checked; a lover partner lies in the same row.
		if (leavesSingleGap(seat.point.x)) {
			selected.removeAll(added);
			listener.onSelectSeatNotMatchRegular();
			return;
		}
		notifyChanged();
	}

	/**
	 * 一排中有空座夹在已选座位与已选或已售座位之间
	 */
	private boolean leavesSingleGap(int row) {
		// Example: row of seats 0 to 4, seat 0 sold, seat 2 just selected: seat 1 sits between
		// sold 0 and selected 2, so the result is true.
		for (int col = 0; col < cols; col++) {
			SeatData seat = grid.get(key(row, col));
			if (seat == null || seat.isSold() || selected.contains(seat)) {
				continue;
			}
			// Columns -1 and cols find no seat, so a seat at a row end or beside a missing seat is
			// never trapped.
			SeatData left = grid.get(key(row, col - 1));
			SeatData right = grid.get(key(row, col + 1));
			if (isTaken(left) && isTaken(right) && (selected.contains(left) || selected.contains(right))) {
				return true;
			}
		}
		return false;
	}

	private boolean isTaken(SeatData seat) {
		return seat != null && (seat.isSold() || selected.contains(seat));
	}

	private SeatData loverPartner(SeatData seat) {
		if (!seat.isLoverSeat()) {
			return null;
		}
		// A left half looks one column right, a right half one column left; the neighbour must
		// also be a lover seat.
		SeatData partner = grid.get(key(seat.point.x, seat.point.y + (seat.isLoverLeftSeat() ? 1 : -1)));
		return partner != null && partner.isLoverSeat() ? partner : null;
	}

	private void notifyChanged() {
		invalidate();
		if (thumbnailView != null) {
			thumbnailView.invalidate();
		}
		if (listener != null) {
			// Passes a copy, so the listener cannot change the view's own selection list.
			listener.onSelectedSeatChanged(new ArrayList<>(selected));
		}
	}

	private static long key(int row, int col) {
		// Row fills the high 32 bits and column the low 32; the mask keeps a negative column, such
		// as -1 from leavesSingleGap, from spilling into the row bits.
		return ((long) row << 32) | (col & 0xFFFFFFFFL);
	}

	/**
	 * 座位在屏幕上的位置
	 */
	void mapSeat(SeatData seat, RectF out) {
		// Each seat is inset by an eighth of the cell on every side.
		float gap = cell / 8;
		float left = seat.point.y * cell + gap;
		float right = (seat.point.y + 1) * cell - gap;
		if (loverPartner(seat) != null) {
			// 情侣座两半相连
			if (seat.isLoverLeftSeat()) {
				// Example: cell 96, gap 12: a left half spans 12 to 96 in its cell and its right
				// half 0 to 84 in the next, so the two meet.
				right += gap;
			} else {
				left -= gap;
			}
		}
		float top = screenHeight + seat.point.x * cell + gap;
		out.set(transX + left * scale, transY + top * scale,
				transX + right * scale, transY + (top + cell - 2 * gap) * scale);
	}

	private SeatData findSeat(float x, float y) {
		// Linear scan in input order; the first seat whose rectangle holds the point wins.
		for (SeatData seat : seats) {
			mapSeat(seat, rect);
			if (rect.contains(x, y)) {
				return seat;
			}
		}
		return null;
	}

	private void onTransformChanged() {
		invalidate();
		if (thumbnailView != null && rows > 0 && cols > 0) {
			float width = cols * cell * scale;
			float height = rows * cell * scale;
			// Viewport edges as fractions of the seat area without the screen band: 0 is its
			// start, 1 its end, values outside 0 to 1 mean the view shows beyond the hall.
			// Example: transX -540, width 2160, view 1080: 0.25 to 0.75.
			float top = transY + screenHeight * scale;
			thumbnailView.setViewport(-transX / width, -top / height,
					(getWidth() - transX) / width, (getHeight() - top) / height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Replays an autoScale that arrived before the first layout.
		if (pendingCenter != null) {
			autoScale(pendingCenter[0], pendingCenter[1]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Taps and scrolls are ignored while a pinch runs, so zooming neither pans nor picks
		// seats.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (seats.isEmpty()) {
			return;
		}
		// 银幕
		paint.setColor(0xFFDDDDDD);
		// The screen band spans the middle half of the hall's width and half the band height, with
		// its label just below.
		float screenLeft = transX + cols * cell * scale / 4;
		float screenRight = transX + cols * cell * scale * 3 / 4;
		canvas.drawRect(screenLeft, transY, screenRight, transY + screenHeight * scale / 2, paint);
		paint.setColor(0xFF666666);
		canvas.drawText("银幕", (screenLeft + screenRight) / 2, transY + screenHeight * scale / 2 + paint.getTextSize(), paint);
		for (SeatData seat : seats) {
			mapSeat(seat, rect);
			// Skips seats whose rectangle lies wholly outside the view.
			if (rect.right < 0 || rect.bottom < 0 || rect.left > getWidth() || rect.top > getHeight()) {
				continue;
			}
			paint.setColor(SeatData.seatColor(seat, selected.contains(seat)));
			// Corner radius scales with the zoom.
			canvas.drawRoundRect(rect, 4 * scale, 4 * scale, paint);
		}
	}
}

package com.garsalia.ydw.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garsalia.ydw.view.seatView.OnChooseSeatListener;
import com.garsalia.ydw.view.seatView.SeatData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeatView2Test {

	private SeatView2 view;
	private final List<SeatData> seats = new ArrayList<>();
	private final List<String> events = new ArrayList<>();
	private List<SeatData> lastSelection;

	/** row 0: 8 free seats; row 1: sold, 3 free; row 2: lover pair at cols 0-1, 3 free */
	@Before
	public void setUp() throws Exception {
		JSONArray areas = new JSONArray("[{areaId:'A',price:'35',orderPrice:'30',color:1}]");
		for (int col = 0; col < 8; col++) {
			add(0, col, 0, 0, areas);
		}
		add(1, 0, 1, 0, areas);
		for (int col = 1; col < 4; col++) {
			add(1, col, 0, 0, areas);
		}
		add(2, 0, 0, 1, areas);
		add(2, 1, 0, 2, areas);
		for (int col = 2; col < 5; col++) {
			add(2, col, 0, 0, areas);
		}
		view = new SeatView2(RuntimeEnvironment.getApplication());
		view.setSeatState(1);
		view.setOnChooseSeatListener(new OnChooseSeatListener() {
			public void onSelectedSeatChanged(List<SeatData> seatDatas) {
				events.add("changed");
				lastSelection = seatDatas;
			}

			public void onSelectedSeatOverMaxCount(int maxCount) {
				events.add("over" + maxCount);
			}

			public void onSelectedSeatSold() {
				events.add("sold");
			}

			public void onSelectSeatNotMatchRegular() {
				events.add("gap");
			}

			public void onPickLoverSeatOverMaxCount(int maxLoverSeatCount) {
				events.add("loverOver" + maxLoverSeatCount);
			}
		});
		view.setSeatData(seats);
		view.layout(0, 0, 1000, 1000);
		view.autoScale(1, 4);
	}

	private void add(int row, int col, int status, int loveFlag, JSONArray areas) throws Exception {
		JSONObject json = new JSONObject().put("seatId", row + "-" + col).put("seatRow", "" + (row + 1))
				.put("seatCol", "" + (col + 1)).put("rowIndex", row).put("colIndex", col)
				.put("status", status).put("loveFlag", loveFlag).put("areaId", "A");
		seats.add(SeatData.JsonToBean(json, areas));
	}

	private SeatData seat(int row, int col) {
		for (SeatData s : seats) {
			if (s.point.x == row && s.point.y == col) {
				return s;
			}
		}
		throw new AssertionError();
	}

	private void tap(int row, int col) {
		RectF rect = new RectF();
		view.mapSeat(seat(row, col), rect);
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
	}

	@Test
	public void picksUpToTheLimitThenRefuses() {
		for (int col = 0; col < 5; col++) {
			tap(0, col);
		}
		assertEquals("[changed, changed, changed, changed, over4]", events.toString());
		assertEquals(4, lastSelection.size());
		assertEquals("35", lastSelection.get(0).getPrice());
		assertEquals("30", lastSelection.get(0).getOrderPrice());
	}

	@Test
	public void refusesSoldSeatAndSingleGap() {
		tap(1, 0);
		tap(1, 2);
		assertEquals("[sold, gap]", events.toString());
		tap(1, 1);
		tap(1, 2);
		assertEquals(2, lastSelection.size());
	}

	@Test
	public void loverSeatsGoInPairsLeftFirstWithinTheLimit() {
		tap(2, 1);
		assertEquals(2, lastSelection.size());
		assertTrue(lastSelection.get(0) == seat(2, 0));
		assertTrue(lastSelection.get(1) == seat(2, 1));
		tap(2, 1);
		assertEquals(0, lastSelection.size());
		tap(0, 0);
		tap(0, 1);
		tap(0, 2);
		tap(2, 0);
		assertEquals("loverOver4", events.get(events.size() - 1));
		tap(0, 2);
		tap(2, 0);
		assertEquals(4, lastSelection.size());
		assertTrue(lastSelection.get(2) == seat(2, 0));
		assertTrue(lastSelection.get(3) == seat(2, 1));
	}
}

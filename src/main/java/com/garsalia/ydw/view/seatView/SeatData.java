/*
 * Holds one seat parsed from a seat JSON object, plus its area's price, order price and colour
 * code, and turns that code into a drawing colour or a legend drawable. JsonToBean reads the seat
 * fields and takes the price data from the first areaSchdule entry whose areaId matches. The
 * object can be passed between components either by Java serialization or as a Parcelable.
 */
package com.garsalia.ydw.view.seatView;

import android.os.Parcel;
import android.os.Parcelable;

import com.garsalia.yxt.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 座位：seatList 中的一项。point.x 为行下标，point.y 为列下标（从 0 起，空位即过道）。
 * 分区价格与颜色取自 areaSchdule 中 areaId 相同的一项。
 */
public class SeatData implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	/** 分区颜色编号对应的座位颜色，编号 1..4，其余为默认 */
	private static final int[] AREA_COLORS = {0xFF8BC34A, 0xFFFF9800, 0xFF2196F3, 0xFF9C27B0, 0xFF795548};
	/**
	 * Both tables are indexed through areaIndex, which bounds by this array's length, so
	 * AREA_COLORS must be at least as long.
	 */
	private static final int[] AREA_DRAWABLES = {R.drawable.seat_area_default, R.drawable.seat_area_1,
			R.drawable.seat_area_2, R.drawable.seat_area_3, R.drawable.seat_area_4};

	/**
	 * Serializable as well, since it is a field of the serializable SeatData.
	 */
	public static class Point implements Serializable {
		private static final long serialVersionUID = 1L;
		public int x;
		public int y;
	}

	public Point point = new Point();
	private String seatId;
	private String seatRow;
	private String seatCol;
	private String sectionId;
	private String price;
	private String orderPrice;
	/** 0 可选，其余已售 */
	private int status;
	/** 0 普通座，1 情侣座左座，2 情侣座右座 */
	private int loveFlag;
	/**
	 * -1 means no matching area; it and any code outside 1..4 map to the default entry.
	 */
	private int areaColor = -1;

	public SeatData() {
	}

	public static SeatData JsonToBean(JSONObject seat, JSONArray areaSchdule) {
		SeatData data = new SeatData();
		data.seatId = seat.optString("seatId");
		data.seatRow = seat.optString("seatRow");
		data.seatCol = seat.optString("seatCol");
		data.sectionId = seat.optString("sectionId");
		data.point.x = seat.optInt("rowIndex");
		data.point.y = seat.optInt("colIndex");
		// optInt yields 0 for a missing key, so a seat without status counts as available and one
		// without loveFlag as ordinary.
		data.status = seat.optInt("status");
		data.loveFlag = seat.optInt("loveFlag");
		String areaId = seat.optString("areaId");
		if (areaSchdule != null) {
			for (int i = 0; i < areaSchdule.length(); i++) {
				JSONObject area = areaSchdule.optJSONObject(i);
				// Only the first matching area is used; with no match, price and orderPrice stay
				// null and areaColor stays -1.
				if (area != null && areaId.equals(area.optString("areaId"))) {
					data.price = area.optString("price");
					data.orderPrice = area.optString("orderPrice");
					// A colour field that is missing or not a number also leaves -1.
					data.areaColor = area.optInt("color", -1);
					break;
				}
			}
		}
		return data;
	}

	/**
	 * 分区颜色编号对应的图例图片，-1 或未知编号为默认座位
	 */
	public static int parseSeatDrawable(int color) {
		return AREA_DRAWABLES[areaIndex(color)];
	}

	/**
	 * 绘制颜色：已选、已售或分区颜色
	 */
	public static int seatColor(SeatData seat, boolean selected) {
		// Selection takes precedence over the sold and area colours.
		if (selected) {
			return 0xFFE91E63;
		}
		return seat.isSold() ? 0xFFBDBDBD : AREA_COLORS[areaIndex(seat.areaColor)];
	}

	private static int areaIndex(int color) {
		// Example: code 3 gives index 3, while 0, -1 or 7 give 0.
		return color >= 1 && color < AREA_DRAWABLES.length ? color : 0;
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public String getSeatRow() {
		return seatRow;
	}

	public void setSeatRow(String seatRow) {
		this.seatRow = seatRow;
	}

	public String getSeatCol() {
		return seatCol;
	}

	public void setSeatCol(String seatCol) {
		this.seatCol = seatCol;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getPrice() {
		return price;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public boolean isSold() {
		return status != 0;
	}

	public boolean isLoverSeat() {
		return loveFlag == 1 || loveFlag == 2;
	}

	public boolean isLoverLeftSeat() {
		return loveFlag == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in CREATOR exactly, field for field.
		dest.writeInt(point.x);
		dest.writeInt(point.y);
		dest.writeString(seatId);
		dest.writeString(seatRow);
		dest.writeString(seatCol);
		dest.writeString(sectionId);
		dest.writeString(price);
		dest.writeString(orderPrice);
		dest.writeInt(status);
		dest.writeInt(loveFlag);
		dest.writeInt(areaColor);
	}

	public static final Creator<SeatData> CREATOR = new Creator<SeatData>() {
		@Override
		public SeatData createFromParcel(Parcel in) {
			SeatData data = new SeatData();
			data.point.x = in.readInt();
			data.point.y = in.readInt();
			data.seatId = in.readString();
			data.seatRow = in.readString();
			data.seatCol = in.readString();
			data.sectionId = in.readString();
			data.price = in.readString();
			data.orderPrice = in.readString();
			data.status = in.readInt();
			data.loveFlag = in.readInt();
			data.areaColor = in.readInt();
			return data;
		}

		@Override
		public SeatData[] newArray(int size) {
			return new SeatData[size];
		}
	};
}

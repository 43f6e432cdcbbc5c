package com.garsalia.ydw.view.seatView;

import java.util.List;

/**
 * 选座结果回调
 */
public interface OnChooseSeatListener {

	/** 已选座位变化（情侣座左座在前，右座紧随其后） */
	void onSelectedSeatChanged(List<SeatData> seatDatas);

	/** 超过最多可选座位数 */
	void onSelectedSeatOverMaxCount(int maxCount);

	/** 座位已售出 */
	void onSelectedSeatSold();

	/** 不能留空座 */
	void onSelectSeatNotMatchRegular();

	/** 情侣座超出可选座位数 */
	void onPickLoverSeatOverMaxCount(int maxLoverSeatCount);
}

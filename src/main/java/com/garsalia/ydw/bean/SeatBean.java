package com.garsalia.ydw.bean;

import com.garsalia.ydw.view.seatView.SeatData;

/**
 * A seat chosen on a partner's web page. It is a SeatData, so it travels under "BEAN_SEAT" like the
 * seats picked on the seat map.
 */
public class SeatBean extends SeatData {
}

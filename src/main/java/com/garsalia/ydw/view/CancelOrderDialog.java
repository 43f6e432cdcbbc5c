/*
 * A plain Dialog with no content or behavior of its own.
 */
package com.garsalia.ydw.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 取消订单对话框
 */
public class CancelOrderDialog extends Dialog {

	public CancelOrderDialog(Context context) {
		super(context);
	}
}

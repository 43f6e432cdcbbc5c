/*
 * Puts a delete icon on a TitleFragment. Tapping it asks for confirmation, then posts the order
 * number, and the year when one is given, to the delete-order address. On success it shows a
 * toast, sets RESULT_OK and finishes the activity. Both public methods build their listener
 * through getDelOrderClickListener and differ only in the year they pass.
 */
package com.garsalia.ydw.f_pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.ydw.bean.JYUrls;
import com.garsalia.ydw.main.TitleFragment;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描	述：删除订单显示的工具
 * 
 */
public class DelOrderUtils {

	/**
	 * 添加删除事件
	 * 
	 * @param titleFragment
	 * @param orderNo
	 */
	public static void addDelOrderClick(final Activity activity,
			TitleFragment titleFragment, final String orderNo) {
		// Passes an empty year, so no year parameter is sent.
		titleFragment.showQuestion(R.drawable.icon_title_del,
				getDelOrderClickListener(activity, orderNo, ""));
	}
	
	/**
	 * 添加删除事件
	 * 
	 * @param titleFragment
	 * @param orderNo
	 * @param year
	 *            年度，为空时不上传
	 */
	public static void addDelOrderClickWithYear(final Activity activity,
			TitleFragment titleFragment, final String orderNo, final String year) {
		titleFragment.showQuestion(R.drawable.icon_title_del,
				getDelOrderClickListener(activity, orderNo, year));
	}

	private static View.OnClickListener getDelOrderClickListener(
			final Activity activity, final String orderNo, final String year) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("确定要删除此订单吗?");

				// The delete action is on the negative button, labelled "确定". The positive button,
				// "取消", has no listener and only closes the dialog.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								List<NameValuePair> pairs = new ArrayList<NameValuePair>();
								pairs.add(new BasicNameValuePair("orderNum",
										orderNo));
								// The year is sent only when it is not null or empty.
								if(!TextUtils.isEmpty(year)) {
									pairs.add(new BasicNameValuePair("year",
											year));
								}
								JYNetUtils.postByAsyncWithJson(
										JYUrls.URL_DEL_ORDER,
										pairs, new JYNetListener() {
											@Override
											public void netSuccess(
													JYNetEntity currentEntity) {
												JYTools.showToastAtTop(
														activity, "订单删除成功");
												// RESULT_OK tells the activity that opened this
												// screen that the order was deleted.
												activity.setResult(
														Activity.RESULT_OK);
												activity.finish();
											}
										});
							}
						});
				builder.setPositiveButton("取消", null);
				builder.create().show();
			}
		};
	}
}

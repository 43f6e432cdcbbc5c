/*
 * Builds a settings screen inside a caller-supplied LinearLayout from sections of RowItemBean
 * rows. Callers add sections, either as beans or as plain title arrays, optionally adjust the
 * divider inset, and then call create(). create() inflates one view per row, gives it a click
 * listener that carries its section index, row index and title, and puts thin divider lines
 * between rows of the same section. Clicks go to whichever OnItemClickListener is set when the
 * click happens. The view of an ACCOUNT row is kept so that setThirdAccountShow can toggle it
 * later.
 */
package com.garsalia.ydw.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.common.JYTools;
import com.garsalia.ydw.bean.RowItemBean;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面控制层
 */
public class JYSettingViewCreator {

	/**
	 * Left and right inset in dp given to row dividers when they are not set to fill the width.
	 */
	private static final int DIVIDER_MARGIN_LEFT_DIP_DEFAULT = 16;
	/**
	 * Top margin in dp that getDividerView puts above its 1-pixel line.
	 */
	private int dividerViewHeightDip = 10;
	private boolean isNeedFirstDividerView = false;
	private int dividerMarginLeftDip;
	private LinearLayout mRootLayout;
	private Context mContext;
	/**
	 * Each entry is one section, and its rows are rendered in list order; create() walks the
	 * sections in the order they were added.
	 */
	private ArrayList<List<RowItemBean>> sectionsList = new ArrayList<List<RowItemBean>>();
	private OnItemClickListener mOnItemClickListener;

	public JYSettingViewCreator(Context context, LinearLayout rootLayout) {
		mContext = context;
		mRootLayout = rootLayout;
		// Starts dividers at the 16 dp inset; setDividerFill(true) or setDividerMarginLeftDip can
		// change this before create().
		setDividerFill(false);
	}

	/**
	 * 获取设置界面每个项的View
	 */
	@SuppressLint("InflateParams")
	private View getView(RowItemBean bean) {
		View view = null;
		// ACCOUNT rows use their own layout, and their view and three image views are stored in
		// fields; each ACCOUNT row overwrites them, so the fields hold the last one created.
		if (bean.getType() == RowItemBean.RowItemType.ACCOUNT) { // 三方帐号绑定项的view
			view = LayoutInflater.from(mContext).inflate(R.layout.item_setting_views_layout, null);
			bindAccountView = view;
			iv_account_wechat = (ImageView) view.findViewById(R.id.iv_account_wechat);
			iv_account_qq = (ImageView) view.findViewById(R.id.iv_account_qq);
			iv_account_weibo = (ImageView) view.findViewById(R.id.iv_account_weibo);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_setting_view_layout, null);
		}

		ImageView ivItemIcon = (ImageView) view.findViewById(R.id.iv_item_icon);
		TextView tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
		// A resId of 0 means the row has no icon, so the icon view is set to GONE and takes no
		// space.
		if (bean.getResId() == 0) {
			ivItemIcon.setVisibility(View.GONE);
		} else {
			ivItemIcon.setImageResource(bean.getResId());
		}
		tvItemTitle.setText(bean.getTitle());

		return view;
	}

	/**
	 * 设置界面的一节，传入实体数据集
	 */
	public void addSection(List<RowItemBean> list) {
		// The list is stored as given and nothing is rendered until create(); an empty list adds a
		// section with no rows.
		sectionsList.add(list);
	}

	/**
	 * 生成设置界面
	 */
	public void create() {
		// create() only appends to mRootLayout and never clears it, so each call adds another full
		// set of rows.
		if (sectionsList.size() == 0) {
			return;
		}

		for (int sectionI = 0; sectionI < sectionsList.size(); sectionI++) { // 每节
			List<RowItemBean> list = sectionsList.get(sectionI);

			for (int rowI = 0; rowI < list.size(); rowI++) { // 每行
				RowItemBean bean = list.get(rowI);
				View view = getView(bean);
				// section and row are zero-based positions in sectionsList and in that section's
				// list, fixed when the view is built.
				view.setOnClickListener(new RowOnClickListener(sectionI, rowI, bean.getTitle()));
				mRootLayout.addView(view);

				// A divider follows every row except the last of its section; for 3 rows this
				// gives row, divider, row, divider, row, and a 1-row section gets none.
				if (list.size() > 1) {
					if (rowI < list.size() - 1) { // 每节中，每两个item项之间的微调节线
						mRootLayout.addView(getDivider(dividerMarginLeftDip));
					}
				}
			}
		}
	}

	/**
	 * 每项的微调节线
	 * 
	 * @param marginLeftDip
	 *            左右边距，单位dp
	 */
	public View getDivider(int marginLeftDip) {
		View viewDivider = new View(mContext);
		// The height is 1 pixel, not 1 dp, so the line stays one pixel thick at any density.
		LinearLayout.LayoutParams paramsDivider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// The same converted inset is used for both the left and right margins, for example 16 dp
		// on each side by default.
		int marginLeft = JYTools.dip2px(mContext, marginLeftDip);
		paramsDivider.setMargins(marginLeft, 0, marginLeft, 0);
		viewDivider.setLayoutParams(paramsDivider);
		viewDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_interval));
		return viewDivider;
	}

	/**
	 * 每节之间的区间线段
	 */
	public View getDividerView() {
		// No background is set, so only the top margin (10 dp by default) shows, as a gap.
		View viewDivider = new View(mContext);
		LinearLayout.LayoutParams paramsDivider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		int marginTop = JYTools.dip2px(mContext, dividerViewHeightDip);
		paramsDivider.setMargins(0, marginTop, 0, 0);
		viewDivider.setLayoutParams(paramsDivider);
		return viewDivider;
	}

	/**
	 * 分隔线是否至左边填满
	 */
	public void setDividerFill(boolean isFill) {
		// This overrides any value set earlier with setDividerMarginLeftDip; true means full width
		// (0) and false means the 16 dp default.
		if (isFill) {
			dividerMarginLeftDip = 0;
		} else {
			dividerMarginLeftDip = DIVIDER_MARGIN_LEFT_DIP_DEFAULT;
		}
	}

	/**
	 * 分隔线，左边的间距
	 */
	public void setDividerMarginLeftDip(int dividerMarginLeftDip) {
		// This only affects dividers built by a later create() call.
		this.dividerMarginLeftDip = dividerMarginLeftDip;
	}

	/**
	 * 第一个头分隔线是否需要显示，默认不显示
	 */
	public void setNeedFirstDividerView(boolean isNeedFirstDividerView) {
		this.isNeedFirstDividerView = isNeedFirstDividerView;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int section, int row, CharSequence title);
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * The class is an inner class, so onClick reads the outer mOnItemClickListener at click time;
	 * a listener set after create() still gets clicks.
	 */
	class RowOnClickListener implements View.OnClickListener {

		private int section;
		private int row;
		private CharSequence title;

		RowOnClickListener(int section, int row, CharSequence title) {
			this.section = section;
			this.row = row;
			this.title = title;
		}

		@Override
		public void onClick(View view) {
			// Clicks made while no listener is set are ignored.
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(view, section, row, title);
			}
		}

	}

	/**
	 * 第三方帐号的view
	 */
	private ImageView iv_account_wechat;
	private ImageView iv_account_qq;
	private ImageView iv_account_weibo;

	private View bindAccountView;

	/**
	 * 是否需要显示三方帐号绑定项
	 */
	public void setThirdAccountShow(boolean isThirdAccountShow) {
		// bindAccountView is only set when create() has inflated an ACCOUNT row, so this needs
		// such a row to have been built first.
		if (isThirdAccountShow) {
			bindAccountView.setVisibility(View.VISIBLE);
		} else {
			bindAccountView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置界面的一节
	 */
	public void addSection(String[] titles) {
		// Null or empty arrays add no section, whereas addSection(List) stores any list.
		if (titles == null || titles.length == 0) {
			return;
		}
		List<RowItemBean> list = new ArrayList<RowItemBean>();
		for (int i = 0; i < titles.length; i++) {
			list.add(new RowItemBean(titles[i]));
		}
		sectionsList.add(list);
	}

}

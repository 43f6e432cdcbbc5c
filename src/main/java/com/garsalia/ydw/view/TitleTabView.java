/*
 * Builds a horizontal row of equal-width Buttons from a comma-separated names attribute, styled
 * from attributes with drawable and colour defaults. The first tab gets the left background, the
 * last gets the right one, and middle tabs get a center drawable. createTab rebuilds every child
 * and records the selected tab in lastClickTab. A click, or a call to selectPostion, moves the
 * selected state and selectTextColor to the new tab and reports its index and name to the
 * listener.
 */
package com.garsalia.ydw.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garsalia.yxt.R;

/**
 * 顶部分类导航
 */
@SuppressWarnings("ALL")
public class TitleTabView extends LinearLayout
{
	public interface OnTabClickListener
	{
		void OnTabClick(int index, String object);
	}

	/**
	 * The currently selected button. createTab sets it at index 0 and again at the preselected
	 * index, so with at least one tab it is set before any click dereferences it.
	 */
	private View lastClickTab;
	private OnTabClickListener mTabClickListener;
	Context mContext;
	int index;
	ColorStateList mTextColor;
	int selectTextColor;
	float mTabTextSize;
	/**
	 * -1 means nothing was chosen, and createTab then shows the first tab as selected.
	 */
	int position = -1;
	private String[] nameArray;

	Drawable mTabLeftSelector;
	Drawable mTabCenterSelector;
	Drawable mTabRightSelector;

	public TitleTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	private TitleTabView(Context context)
	{
		super(context);
	}

	private void initView(Context context, AttributeSet attrs)
	{
		Drawable leftSelector;
		Drawable centerSelector;
		Drawable rightSelector;
		ColorStateList textColor;
		Drawable background;
		float textSize;
		// Attributes are read by raw index. The names string at index 2 has no fallback, so the
		// layout must supply it. The center selector also has no default here.
		TypedArray a = context.obtainStyledAttributes(attrs, com.garsalia.activity.R.styleable.TitleTabView);
		nameArray = a.getString(2).split(",");
		textColor = a.getColorStateList(4);
		textSize = a.getDimension(5, 16);
		background = a.getDrawable(6);
		leftSelector = a.getDrawable(1);
		centerSelector = a.getDrawable(0);
		rightSelector = a.getDrawable(3);
		a.recycle();

		if (textColor == null)
			textColor = ContextCompat.getColorStateList(getContext(), R.drawable.title_tabview_textcolor_selector);

		if (background == null)
			background = getResources().getDrawable(R.drawable.title_tabview_bg);

		if (leftSelector == null)
			leftSelector = getResources().getDrawable(R.drawable.title_tabview_left_selector);

		if (rightSelector == null)
			rightSelector = getResources().getDrawable(R.drawable.title_tabview_right_selector);

		setOrientation(HORIZONTAL);
		setBackgroundDrawable(background);
		// One dip of inset around the row of tabs.
		int padding = DipToPixels(context, 1);
		setPadding(padding, padding, padding, padding);

		mContext = context;
		mTextColor = textColor;
		mTabTextSize = textSize;
		mTabLeftSelector = leftSelector;
		mTabCenterSelector = centerSelector;
		mTabRightSelector = rightSelector;
		// Applied over mTextColor on whichever tab is selected.
		selectTextColor = mContext.getResources().getColor(R.color.color_1);
		createTab(nameArray);
	}

	/**
	 * Rounds half up; for example, 7 dip at density 1.5 gives 10.5 + 0.5, which truncates to 11
	 * px.
	 */
	private static int DipToPixels(Context context, int dipValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private void createTab(String[] nameArray)
	{
		removeAllViews();
		int length = nameArray.length;
		for (int index = 0; index < length; index++)
		{
			Button tabView = new Button(mContext);
			// Width 0 with weight 1 splits the row equally; -2 is WRAP_CONTENT height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
			tabView.setLayoutParams(params);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSize);
			tabView.setText(nameArray[index]);
			tabView.setTextColor(mTextColor);
			tabView.setGravity(Gravity.CENTER);
			int padding = DipToPixels(mContext, 7);
			tabView.setPadding(0, padding, 0, padding);

			if (position == index)
			{
				// With a single tab and position 0, the left branch is taken.
				if (position == 0 || position == nameArray.length - 1)
				{
					if (position == 0)
					{
						tabView.setBackgroundDrawable(mTabLeftSelector);
						tabView.setSelected(true);
						tabView.setTextColor(selectTextColor);
						lastClickTab = tabView;
					}
					else
					{
						tabView.setBackgroundDrawable(mTabRightSelector);
						tabView.setSelected(true);
						lastClickTab = tabView;
					}
				}
				else
				{
					// Loaded fresh for each middle tab, because one Drawable instance would
					// otherwise be shared between several views.
					mTabCenterSelector = getResources().getDrawable(R.drawable.title_tabview_center_selector);
					tabView.setBackgroundDrawable(mTabCenterSelector);
					tabView.setSelected(true);
					lastClickTab = tabView;
				}
			}
			else
			{
				if (index == 0)
				{
					tabView.setBackgroundDrawable(mTabLeftSelector);
					// 没有默认选择第一个
					if (position == -1)
					{
						tabView.setSelected(true);
						tabView.setTextColor(selectTextColor);
					}
					// Overwritten later in the loop if a later tab matches position.
					lastClickTab = tabView;
				}
				else if (index == nameArray.length - 1)
				{
					tabView.setBackgroundDrawable(mTabRightSelector);
				}
				else
				{
					mTabCenterSelector = getResources().getDrawable(R.drawable.title_tabview_center_selector);
					tabView.setBackgroundDrawable(mTabCenterSelector);
				}
			}
			// Each listener captures its own index and name at build time.
			tabView.setOnClickListener(new TabClickListener(index, nameArray[index]));
			this.addView(tabView);
		}
	}

	/**
	 * Does not update the nameArray field, so setPosition and selectPostion keep using the names
	 * read from the attribute.
	 */
	public void setTabNames(String[] nameArray)
	{
		createTab(nameArray);
	}

	public void setSeleced(int i)
	{
		index = i;
	}

	/**
	 * Rebuilds all tabs with the given preselection without notifying the listener.
	 */
	public void setPosition(int position)
	{
		this.position = position;
		createTab(nameArray);
	}

	public void setOnTabClickListener(OnTabClickListener onFooterClickListener)
	{
		this.mTabClickListener = onFooterClickListener;
	}

	public class TabClickListener implements OnClickListener
	{
		private int position;
		private String tabName;

		public TabClickListener(int i, String name)
		{
			this.position = i;
			this.tabName = name;
		}

		@Override
		public void onClick(View v)
		{
			// Deselecting the old tab before selecting v means clicking the already selected tab
			// leaves it selected.
			lastClickTab.setSelected(false);
			v.setSelected(true);
			((Button) lastClickTab).setTextColor(mTextColor);
			((Button) v).setTextColor(selectTextColor);

			lastClickTab = v;
			if (mTabClickListener != null)
			{
				mTabClickListener.OnTabClick(position, tabName);
			}
		}
	}

	/**
	 * Returns silently if the child count differs from nameArray, for example after setTabNames
	 * with a different count, or if postion is past the end. A negative postion clears every tab,
	 * matches none, and leaves position unchanged. For postion 1 of three tabs, only child 1 is
	 * reselected, and the listener fires once with (1, nameArray[1]).
	 */
	public void selectPostion(int postion)
	{
		int size = getChildCount();
		if (nameArray.length > 0)
		{
			if (size != nameArray.length)
				return;

			if (postion > nameArray.length - 1)
				return;

			if (size > 0)
			{
				for (int i = 0; i < size; i++)
				{
					View view = getChildAt(i);
					((Button) view).setTextColor(mTextColor);
					view.setSelected(false);
					if (postion == i)
					{
						position = postion;
						view.setSelected(true);
						((Button) view).setTextColor(selectTextColor);
						lastClickTab = view;
						if (mTabClickListener != null)
							mTabClickListener.OnTabClick(postion, nameArray[postion]);
					}
				}
			}
		}
	}
}

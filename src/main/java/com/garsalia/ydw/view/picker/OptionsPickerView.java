/*
 * Builds, in code, a dialog anchored to the bottom of the screen, with a title bar and three
 * side-by-side wheels, and uses it to pick up to three levels of options. setPicker stores the
 * lists and hides the second or third wheel when its list is null. setSelectOptions then fills
 * each wheel, taking sublists by the chosen upper index when linkage is on. With linkage, a
 * selection on wheel 1 or 2 swaps the adapters of the wheels below it. The confirm button reports
 * the three current indices to the listener and closes the dialog.
 */
package com.garsalia.ydw.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.ydw.view.picker.adapter.WheelAdapter;
import com.garsalia.ydw.view.picker.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的一至三级联动选择器，各项显示其 toString()
 */
public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private Dialog dialog;
	private final TextView tvTitle;
	private WheelView wheel1;
	private WheelView wheel2;
	private WheelView wheel3;
	private ArrayList<T> items1;
	private ArrayList<ArrayList<T>> items2;
	private ArrayList<ArrayList<ArrayList<T>>> items3;
	private boolean linkage;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFFF5F5F5);
		TextView cancel = button(context, "取消");
		// The dialog field is assigned later in the constructor; the lambda reads it only on
		// click, by which time it is set.
		cancel.setOnClickListener(v -> dialog.dismiss());
		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(0xFF333333);
		TextView submit = button(context, "确定");
		submit.setOnClickListener(v -> {
			if (listener != null) {
				// A hidden wheel that never got an adapter still reports its initial index 0, so
				// unused levels arrive as 0.
				listener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem());
			}
			dialog.dismiss();
		});
		bar.addView(cancel);
		bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submit);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		wheel1 = wheel(context, wheels);
		wheel2 = wheel(context, wheels);
		wheel3 = wheel(context, wheels);
		root.addView(wheels);

		// setAdapter resets wheel 2 to item 0 without firing its listener, so wheel 3 is refilled
		// here from sublist 0 to match.
		wheel1.setOnItemSelectedListener(index -> {
			if (linkage && items2 != null) {
				wheel2.setAdapter(new ListAdapter<>(items2.get(index)));
			}
			if (linkage && items3 != null) {
				wheel3.setAdapter(new ListAdapter<>(items3.get(index).get(0)));
			}
		});
		wheel2.setOnItemSelectedListener(index -> {
			if (linkage && items3 != null) {
				wheel3.setAdapter(new ListAdapter<>(items3.get(wheel1.getCurrentItem()).get(index)));
			}
		});

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private static TextView button(Context context, String text) {
		TextView tv = new TextView(context);
		// 16 dp converted to pixels, for example 48 px at density 3.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextColor(0xFF1E88E5);
		tv.setText(text);
		return tv;
	}

	private static WheelView wheel(Context context, LinearLayout parent) {
		WheelView wheel = new WheelView(context);
		// Zero width with weight 1 lets the visible wheels share the row equally; a GONE wheel
		// takes no share.
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
						  ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		this.items1 = options1Items;
		this.items2 = options2Items;
		this.items3 = options3Items;
		this.linkage = linkage;
		wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
		wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
		setSelectOptions(0, 0, 0);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		wheel1.setCyclic(cyclic1);
		wheel2.setCyclic(cyclic2);
		wheel3.setCyclic(cyclic3);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		if (items1 == null) {
			return;
		}
		wheel1.setAdapter(new ListAdapter<>(items1));
		wheel1.setCurrentItem(option1);
		// Read back rather than using option1, because setCurrentItem clamps it: option1 10 with
		// three items gives index 2, so items2.get(2) is used.
		int index1 = wheel1.getCurrentItem();
		if (items2 != null) {
			// Without linkage, every first-level choice shows the first sublist of items2, and
			// likewise the first of items3.
			wheel2.setAdapter(new ListAdapter<>(linkage ? items2.get(index1) : items2.get(0)));
			wheel2.setCurrentItem(option2);
		}
		if (items3 != null) {
			wheel3.setAdapter(new ListAdapter<>(linkage ? items3.get(index1).get(wheel2.getCurrentItem()) : items3.get(0).get(0)));
			wheel3.setCurrentItem(option3);
		}
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	private static class ListAdapter<E> implements WheelAdapter<E> {
		private final List<E> items;

		ListAdapter(List<E> items) {
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			// A null list counts as empty, so onDraw returns early and never calls getItem.
			return items == null ? 0 : items.size();
		}

		@Override
		public E getItem(int x) {
			return items.get(x);
		}

		@Override
		public int indexOf(E item) {
			return items.indexOf(item);
		}
	}
}

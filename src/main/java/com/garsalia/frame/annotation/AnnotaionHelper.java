/*
 * Fills annotated fields of an Activity or a support Fragment through reflection and connects
 * their views to handler methods named in the annotations. A public injectAll scans the target's
 * own declared fields and routes each one to view lookup, resource loading or no-argument
 * instantiation. View fields then pass through setViewCLick, which attaches one EventListener per
 * named event, bound back to the same target. The Fragment variant inflates the layout itself and
 * searches that root. Exceptions inside each injector are caught and printed, so one bad field
 * does not stop the scan.
 */
package com.garsalia.frame.annotation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garsalia.frame.log.JYLog;

import java.lang.reflect.Field;

public class AnnotaionHelper {

	/**
	 * Single shared instance, created by the first getInstance call and returned unchanged
	 * afterwards; the helper keeps no other state.
	 */
	private static AnnotaionHelper helper;

	private AnnotaionHelper() {
	}

	/** 获得Helper对象 */
	public static AnnotaionHelper getInstance() {
		if (helper == null) {
			helper = new AnnotaionHelper();
		}
		return helper;
	}

	/**
	 * Assigns a new object built with the field type's accessible no-argument constructor. An
	 * interface, an abstract type or a missing constructor makes newInstance throw; the exception
	 * is printed and the field is left unchanged.
	 */
	private void injectInstance(Object target, Field f) {
		try {
			f.setAccessible(true);
			f.set(target, f.getType().newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 注入多个View */
	private void injectMultiViews(Fragment target, View root, Field f) {
		if(!f.isAnnotationPresent(InjectMultiViews.class)){
			return ;
		}
		try {
			InjectMultiViews multiViews = f.getAnnotation(InjectMultiViews.class);
			int[] ids = multiViews.ids();
			String[] fields = multiViews.fields();
			Class<?> c = target.getClass();
			// ids and fields pair by position: fields[i] gets root.findViewById(ids[i]) and then
			// the group's listeners. For ids {a, b} and fields {"title", "icon"}, title gets view
			// a and icon gets view b. If ids is shorter, the out-of-range read throws, the catch
			// ends the loop, and the remaining names stay unset.
			for (int index = 0; index < fields.length; index++) {
				String fieldName = fields[index];
				int id = ids[index];
				// Names resolve only among fields declared on the fragment's concrete class, so a
				// name declared in a superclass throws NoSuchFieldException and stops the group.
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, root.findViewById(id));
				setViewCLick(target, field, multiViews);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 注入资源 */
	private void injectResource(Object target, Activity activity, Field f) {
		if (f.isAnnotationPresent(InjectResource.class)) {
			InjectResource in = f.getAnnotation(InjectResource.class);
			int id = in.id();
			try {
				f.setAccessible(true);
				// The resource's type name, such as "string" or "color", picks the getter. The
				// field's type must accept that getter's result or set throws; any other type name
				// leaves the field untouched.
				String typeName = activity.getResources().getResourceTypeName(id);
				if (typeName.equalsIgnoreCase("string")) {
					f.set(target, activity.getResources().getString(id));
				} else if (typeName.equalsIgnoreCase("drawable")) {
					f.set(target, activity.getResources().getDrawable(id));
				} else if (typeName.equalsIgnoreCase("layout")) {
					f.set(target, activity.getResources().getLayout(id));
				} else if (typeName.equalsIgnoreCase("array")) {
					// An int[] field gets integer values; every other field type, String[]
					// included, receives the string array.
					if (f.getType().equals(int[].class)) {
						f.set(target, activity.getResources().getIntArray(id));
					} else if (f.getType().equals(String[].class)) {
						f.set(target, activity.getResources().getStringArray(id));
					} else {
						f.set(target, activity.getResources().getStringArray(id));
					}
				} else if (typeName.equalsIgnoreCase("color")) {
					// Only a primitive int field gets the packed color value; any other field type
					// receives a ColorStateList.
					if (f.getType().equals(int.class)) {
						f.set(target, activity.getResources().getColor(id));
					} else {
						f.set(target, activity.getResources().getColorStateList(id));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 注入单一View */
	private void injectView(Fragment target, View root, Field f) {
		// Searches the root passed from injectAll, which was inflated with no parent, so its views
		// are reachable only through that root and not through the activity.
		if(!f.isAnnotationPresent(InjectView.class)){
			return ;
		}
		InjectView annotation = f.getAnnotation(InjectView.class);
		int id = annotation.id();
		try {
			f.setAccessible(true);
			f.set(target, root.findViewById(id));
			// Listeners come after the assignment because each setter reads the view back out of
			// the field.
			setViewCLick(target, f, annotation);
		} catch (Exception e) {
			JYLog.e(target.getClass().getSimpleName(), "injectView时异常: " + f.getName() + "----" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	private void setItemClickListener(Object target, Field field, String method) {
		try {
			Object obj = field.get(target);
			// A null field, left so when the id was not found, or a view that is not an
			// AdapterView gets no listener and raises no error.
			if (obj instanceof AdapterView<?>) {
				AdapterView<?> adapterView = (AdapterView<?>) obj;
				EventListener listener = new EventListener(target).itemClick(method);
				adapterView.setOnItemClickListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setItemLongClickListener(Object target, Field field, String method) {
		try {
			Object obj = field.get(target);
			if (obj instanceof AdapterView<?>) {
				AdapterView<?> adapterView = (AdapterView<?>) obj;
				EventListener listener = new EventListener(target).itemLongClick(method);
				adapterView.setOnItemLongClickListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**  设置监听事件 */
	private void setViewCLick(Object target, Field field, InjectView annotation) {
		// Each non-empty method name adds its own EventListener bound to target, so one view can
		// carry several listeners that call different methods. A null or empty name skips that
		// event.
		String click = annotation.click();
		if (!TextUtils.isEmpty(click)) {
			setViewClickListener(target, field, click);
		}
		String longClick = annotation.longClick();
		if (!TextUtils.isEmpty(longClick)) {
			setViewLongClickListener(target, field, longClick);
		}

		String itemClick = annotation.itemClick();
		if (!TextUtils.isEmpty(itemClick)) {
			setItemClickListener(target, field, itemClick);

		}

		String itemLongClick = annotation.itemLongClick();
		if (!TextUtils.isEmpty(itemLongClick)) {
			setItemLongClickListener(target, field, itemLongClick);
		}

		// Selection handling is keyed on selected alone; noSelected is passed through without its
		// own emptiness check and names the method for onNothingSelected.
		Select select = annotation.select();
		String selected = select.selected();
		if (!TextUtils.isEmpty(selected)) {
			setViewSelectListener(target, field, select.selected(), select.noSelected());
		}

		String onKey = annotation.key();
		if (!TextUtils.isEmpty(onKey)) {
			setViewKeyListener(target, field, onKey);

		}

		String focusChange = annotation.focusChange();
		if (!TextUtils.isEmpty(focusChange)) {
			setViewFoucusChangeListener(target, field, focusChange);

		}

		String touch = annotation.touch();
		if (!TextUtils.isEmpty(touch)) {
			setViewTouchListener(target, field, touch);

		}
	}

	/** 为View设置OnClickListener */
	private void setViewClickListener(Object target, Field f, String method) {
		try {
			Object obj = f.get(target);

			// The instanceof test also filters out a null left by a failed findViewById, so a
			// missing id means no click listener rather than an exception.
			if (obj instanceof View) {
				View v = (View) obj;
				EventListener listener = new EventListener(target).click(method);
				v.setOnClickListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setViewFoucusChangeListener(Object target, Field field, String method) {
		try {
			Object obj = field.get(target);
			if (obj instanceof View) {
				View v = (View) obj;
				EventListener listener = new EventListener(target).focusChange(method);
				v.setOnFocusChangeListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setViewKeyListener(Object target, Field field, String method) {
		try {
			Object obj = field.get(target);
			if (obj instanceof View) {
				View view = (View) obj;
				EventListener listener = new EventListener(target).key(method);
				view.setOnKeyListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setViewLongClickListener(Object target, Field f, String method) {
		try {
			Object obj = f.get(target);

			if (obj instanceof View) {
				View v = (View) obj;
				EventListener listener = new EventListener(target).longClick(method);
				v.setOnLongClickListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setViewSelectListener(Object target, Field f, String selected, String noSelected) {
		try {
			Object obj = f.get(target);
			// One EventListener carries both names, so onItemSelected and onNothingSelected
			// dispatch to their own handler methods.
			if (obj instanceof AdapterView<?>) {
				AdapterView<?> adapterView = (AdapterView<?>) obj;
				EventListener listener = new EventListener(target).select(selected).noSelect(noSelected);
				adapterView.setOnItemSelectedListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setViewTouchListener(Object target, Field field, String method) {
		try {
			Object obj = field.get(target);
			if (obj instanceof View) {
				View view = (View) obj;
				EventListener listener = new EventListener(target).touch(method);
				view.setOnTouchListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 注入Activity中的所有资源 */
	public void injectAll(Activity target) {
		if (target == null) {
			return;
		}
		// getDeclaredFields returns only fields of the activity's own class, not inherited ones.
		// The branches exclude each other, so a field with several annotations is handled only by
		// the first match among view, resource, instance and multi-view.
		Field[] fields = target.getClass().getDeclaredFields();
		// Holds the index of the last processed InjectMultiViews group; a field is skipped when
		// its index is -1 or equals that value. With indexes 1, 1, 2 in the order
		// getDeclaredFields returns them, groups 1 and 2 run once each; with 1, 2, 1, group 1 runs
		// twice.
		int index4Multi = -1;
		for (Field f : fields) {
			if(f.isAnnotationPresent(InjectView.class)) {
				injectView(target, f);
			} else if (f.isAnnotationPresent(InjectResource.class)) {
				injectResource(target, target, f);
			} else if (f.isAnnotationPresent(InjectInstance.class)) {
				injectInstance(target, f);
			} else if (f.isAnnotationPresent(InjectMultiViews.class)) {
				InjectMultiViews multiViews = f.getAnnotation(InjectMultiViews.class);
				int index = multiViews.index();
				if (index == index4Multi || index == -1) {
					continue;
				}
				injectMultiViews(target, f);
				index4Multi = index;
			}
		}
	}

	public void injectInstance(Activity target) {
		Field[] fields = target.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field f : fields) {
				if (f.isAnnotationPresent(InjectInstance.class)) {
					injectInstance(target, f);
				}
			}
		}
	}

	/** 注入单一View */
	private void injectView(Activity target, Field f) {
		if (f.isAnnotationPresent(InjectView.class)) {
			InjectView in = f.getAnnotation(InjectView.class);
			try {
				f.setAccessible(true);
				// findViewById searches the activity's current content view, so setContentView
				// must run first. Otherwise the field becomes null and setViewCLick attaches
				// nothing.
				f.set(target, target.findViewById(in.id()));
				setViewCLick(target, f, in);
			} catch (Exception e) {
				Log.e(target.getClass().getSimpleName(), f.getName() + "----" + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	/** 注入多个View */
	private void injectMultiViews(Activity target, Field f) {
		if (!f.isAnnotationPresent(InjectMultiViews.class)) {
			return;
		}
		try {
			InjectMultiViews multiViews = f.getAnnotation(InjectMultiViews.class);
			int[] ids = multiViews.ids();
			String[] fields = multiViews.fields();
			Class<?> c = target.getClass();

			for (int index = 0; index < fields.length; index++) {
				String fieldName = fields[index];
				int id = ids[index];
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, target.findViewById(id));
				setViewCLick(target, field, multiViews);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 注入Fragment中的所有资源 */
	public View injectAll(Fragment fragment, int layoutResID) {
		// Returns null for a null fragment. Otherwise returns the inflated root, which holds every
		// injected view; showing any other view leaves those fields pointing at views never
		// displayed.
		if (fragment == null) {
			return null;
		}
		Field[] fields = fragment.getClass().getDeclaredFields();
		// getActivity must be non-null here, so the fragment has to be attached; inflating with a
		// null parent returns a detached hierarchy.
		View view = fragment.getActivity().getLayoutInflater().inflate(layoutResID, null);
		int index4Multi = -1;
		for (Field f : fields) {
			if(f.isAnnotationPresent(InjectView.class)){
				injectView(fragment, view, f);
			} else if (f.isAnnotationPresent(InjectResource.class)) {
				injectResource(fragment, fragment.getActivity(), f);
			} else if (f.isAnnotationPresent(InjectInstance.class)) {
				injectInstance(fragment, f);
			} else if (f.isAnnotationPresent(InjectMultiViews.class)) {
				InjectMultiViews multiViews = f.getAnnotation(InjectMultiViews.class);
				int index = multiViews.index();
				if (index == index4Multi || index == -1) {
					continue;
				}
				injectMultiViews(fragment, view, f);
				index4Multi = index;
			}
		}
		return view;
	}

	/**  设置监听事件 */
	private void setViewCLick(Object target, Field field, InjectMultiViews annotation) {
		// Mirrors the InjectView overload; because one annotation describes the whole group, every
		// view in it calls the same handler methods.
		String click = annotation.click();
		if (!TextUtils.isEmpty(click)) {
			setViewClickListener(target, field, click);
		}
		String longClick = annotation.longClick();
		if (!TextUtils.isEmpty(longClick)) {
			setViewLongClickListener(target, field, longClick);
		}

		String itemClick = annotation.itemClick();
		if (!TextUtils.isEmpty(itemClick)) {
			setItemClickListener(target, field, itemClick);

		}

		String itemLongClick = annotation.itemLongClick();
		if (!TextUtils.isEmpty(itemLongClick)) {
			setItemLongClickListener(target, field, itemLongClick);
		}

		Select select = annotation.select();
		String selected = select.selected();
		if (!TextUtils.isEmpty(selected)) {
			setViewSelectListener(target, field, select.selected(), select.noSelected());
		}

		String onKey = annotation.key();
		if (!TextUtils.isEmpty(onKey)) {
			setViewKeyListener(target, field, onKey);

		}

		String focusChange = annotation.focusChange();
		if (!TextUtils.isEmpty(focusChange)) {
			setViewFoucusChangeListener(target, field, focusChange);

		}

		String touch = annotation.touch();
		if (!TextUtils.isEmpty(touch)) {
			setViewTouchListener(target, field, touch);

		}
	}
}

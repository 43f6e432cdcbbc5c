/*
 * Forwards Android view and adapter callbacks to methods on a handler object, chosen by name
 * through reflection. A caller wraps the handler, sets method names with the chainable setters,
 * and registers the instance for the matching callback. When a callback fires, its invoke helper
 * looks up a method with the callback's exact parameter types on the handler's class and calls it
 * with the callback's arguments. Boolean callbacks return true only when the handler's result
 * reads as true; lookup or invocation errors are printed and give null or false.
 */
package com.garsalia.frame.annotation;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

public class EventListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		View.OnKeyListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

	/**
	 * Object whose own declared methods receive every callback; it is kept for as long as the
	 * listener stays registered.
	 */
	private Object handler;
	/**
	 * Method names per callback. An unset name makes the lookup throw NullPointerException, which
	 * is caught, so that callback does nothing and returns null or false.
	 */
	private String clickMethod;
	private String longClickMethod;
	private String touchMethod;
	private String keyMethod;
	private String focusChangeMethod;
	private String itemClickMethod;
	private String itemLongClickMehtod;
	private String itemSelectMethod;
	private String nothingSelectedMethod;

	public EventListener(Object handler) {
		this.handler = handler;
	}

	/** click方法调用 */
	private static Object invokeClickMethod(final Object obj, final String methodName, final Object... parameters) {
		if (obj == null) {
			return null;
		}
		try {
			// getDeclaredMethod matches exact parameter types and only methods declared on the
			// handler's concrete class, so a method taking a View subclass, or one inherited from
			// a superclass, is not found.
			Method method = obj.getClass().getDeclaredMethod(methodName, View.class);
			if (method == null) {
				throw new ViewException("no such method:" + methodName);
			}
			// The method is not made accessible, so a private handler method fails with an access
			// error that is caught here.
			return method.invoke(obj, parameters);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Object invokeFocusChangeMethod(final Object obj, final String methodName, final Object... parameters) {
		if (obj == null) {
			return null;
		}
		try {
			// The handler takes (View, boolean); invoke unboxes the boxed hasFocus into the
			// primitive parameter.
			Method method = obj.getClass().getDeclaredMethod(methodName, View.class, boolean.class);
			if (method == null) {
				throw new ViewException("no such method:" + methodName);
			}
			return method.invoke(obj, parameters);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Object invokeItemClickMethod(final Object obj, final String methodName,
			final Object... parameters) {
		if (obj == null) {
			// Same lookup rules as invokeClickMethod, with parameters (AdapterView, View, int,
			// long); any return value is ignored because onItemClick is void.
			return null;
		}
		try {
			Method method = obj.getClass().getDeclaredMethod(methodName, AdapterView.class, View.class, int.class,
					long.class);
			if (method == null) {
				throw new ViewException("no such method:" + methodName);
			}
			return method.invoke(obj, parameters);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** itemLongClick方法调用 */
	private static boolean invokeItemLongClickMethod(final Object obj, final String methodName,
			final Object... parameters) {
		// A null handler throws here instead of returning false, and the throw sits outside the
		// try, so it reaches the AdapterView's caller.
		if (obj == null) {
			throw new ViewException("invokeItemLongClickMethod: handler is null :");
		}
		try {
			Method method = obj.getClass().getDeclaredMethod(methodName, AdapterView.class, View.class, int.class,
					long.class);
			if (method == null) {
				throw new ViewException("no such method:" + methodName);
			}
			Object object = method.invoke(obj, parameters);
			// The result is read through toString, so Boolean true, or a string equal to "true"
			// ignoring case, yields true. A void method returns null and gives false, so the long
			// press is not consumed.
			return object == null ? false : Boolean.valueOf(object.toString());

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static Object invokeItemSelectMethod(final Object obj, final String methodName, final Object... parameters) {
		if (obj == null) {
			return null;
		}
		try {
			// Item selection uses the same (AdapterView, View, int, long) signature as item click.
			Method method = obj.getClass().getDeclaredMethod(methodName, AdapterView.class, View.class, int.class,
					long.class);
			if (method == null) {
				throw new ViewException("no such method:" + methodName);
			}
			return method.invoke(obj, parameters);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean invokeKeyMethod(final Object obj, final String methodName, final Object... parameters) {
		if (obj == null) {
			return false;
		}
		try {
			// The handler takes (View, int, KeyEvent); a true result reports the key as handled.
			Method method = obj.getClass().getDeclaredMethod(methodName, View.class, int.class, KeyEvent.class);
			if (method == null) {
				throw new ViewException("no such method:" + methodName);
			}
			Object object = method.invoke(obj, parameters);
			return object == null ? false : Boolean.valueOf(object.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** longClick方法调用 */
	private static boolean invokeLongClickMethod(final Object obj, final String methodName, final Object... parameters) {
		if (obj == null) {
			return false;
		}
		try {
			Method method = obj.getClass().getDeclaredMethod(methodName, View.class);
			if (method == null) {
				throw new ViewException("no such method:" + methodName);
			}
			Object object = method.invoke(obj, parameters);
			return object == null ? false : Boolean.valueOf(object.toString());

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static Object invokeNoSelectMethod(final Object obj, final String methodName, final Object... parameters) {
		if (obj == null) {
			return null;
		}
		try {
			// onNothingSelected supplies only the parent, so this handler takes a single
			// AdapterView.
			Method method = obj.getClass().getDeclaredMethod(methodName, AdapterView.class);
			if (method == null) {
				throw new ViewException("no such method:" + methodName);
			}
			return method.invoke(obj, parameters);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** touch方法调用 */
	private static boolean invokeTouchMethod(final Object obj, final String methodName, final Object... parameters) {
		if (obj == null) {
			return false;
		}
		try {
			// A true result from the handler consumes the touch; false lets the view's own
			// handling continue.
			Method method = obj.getClass().getDeclaredMethod(methodName, View.class, MotionEvent.class);
			if (method == null) {
				throw new ViewException("no such method:" + methodName);
			}
			Object object = method.invoke(obj, parameters);
			return object == null ? false : Boolean.valueOf(object.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Each setter stores a name and returns this for chaining. For example, new
	 * EventListener(h).select("a").noSelect("b") sets both selection names on one object.
	 */
	public EventListener click(String method) {
		this.clickMethod = method;
		return this;
	}

	public EventListener focusChange(String method) {
		this.focusChangeMethod = method;
		return this;
	}

	public EventListener itemClick(String method) {
		this.itemClickMethod = method;
		return this;
	}

	public EventListener itemLongClick(String method) {
		this.itemLongClickMehtod = method;
		return this;
	}

	public EventListener key(String method) {
		this.keyMethod = method;
		return this;
	}

	public EventListener longClick(String method) {
		this.longClickMethod = method;
		return this;
	}

	public EventListener noSelect(String method) {
		this.nothingSelectedMethod = method;
		return this;
	}

	@Override
	public void onClick(View v) {
		invokeClickMethod(handler, clickMethod, v);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		invokeFocusChangeMethod(handler, focusChangeMethod, v, hasFocus);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		invokeItemClickMethod(handler, itemClickMethod, parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return invokeItemLongClickMethod(handler, itemLongClickMehtod, parent, view, position, id);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		invokeItemSelectMethod(handler, itemSelectMethod, parent, view, position, id);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return invokeKeyMethod(handler, keyMethod, v, keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		return invokeLongClickMethod(handler, longClickMethod, v);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		invokeNoSelectMethod(handler, nothingSelectedMethod, parent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return invokeTouchMethod(handler, touchMethod, v, event);
	}

	public EventListener select(String method) {
		this.itemSelectMethod = method;
		return this;
	}

	public EventListener touch(String method) {
		this.touchMethod = method;
		return this;
	}

}

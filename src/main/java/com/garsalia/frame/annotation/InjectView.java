/*
 * Runtime-retained field annotation that names the view id for a field. It also names the handler
 * methods for that view's events.
 */
package com.garsalia.frame.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入View: 字段取 id 对应的 View, 各事件名为同类中 public 的处理方法名。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int id();

	/**
	 * Every handler name defaults to an empty string.
	 */
	String click() default "";

	String longClick() default "";

	String itemClick() default "";

	String itemLongClick() default "";

	String key() default "";

	String focusChange() default "";

	String touch() default "";

	/**
	 * Holds the handler names for selecting and for clearing the selection.
	 */
	Select select() default @Select;
}

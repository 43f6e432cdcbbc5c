/*
 * Runtime-retained field annotation that binds several views at once. It pairs view ids with field
 * names by position and names event handlers just as InjectView does.
 */
package com.garsalia.frame.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入一组View: fields[i] 字段取 ids[i] 对应的 View。同一组用相同的 index, -1 不注入。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectMultiViews {
	/**
	 * Matched by position with fields: ids[0] goes to fields[0], and so on.
	 */
	int[] ids();

	String[] fields();

	int index() default -1;

	String click() default "";

	String longClick() default "";

	String itemClick() default "";

	String itemLongClick() default "";

	String key() default "";

	String focusChange() default "";

	String touch() default "";

	Select select() default @Select;
}

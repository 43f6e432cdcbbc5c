/*
 * Has no @Target, and is used as the select() value inside InjectView and InjectMultiViews; both
 * names default to empty.
 */
package com.garsalia.frame.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** AdapterView 的选中/未选中处理方法名 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Select {
	String selected() default "";

	String noSelected() default "";
}

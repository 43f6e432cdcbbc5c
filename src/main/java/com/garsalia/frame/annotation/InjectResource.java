/*
 * Runtime-retained field annotation that carries the id of the resource to inject into the field.
 */
package com.garsalia.frame.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 注入资源(string, drawable, layout, array, color) */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectResource {
	int id();
}

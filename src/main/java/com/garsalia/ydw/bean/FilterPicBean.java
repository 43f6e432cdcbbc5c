/*
 * Declares an empty class with no fields or methods.
 */
package com.garsalia.ydw.bean;

public class FilterPicBean {
}

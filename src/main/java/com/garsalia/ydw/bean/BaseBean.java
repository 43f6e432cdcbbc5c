/*
 * Empty class with no fields or methods.
 */
package com.garsalia.ydw.bean;

public class BaseBean {
}

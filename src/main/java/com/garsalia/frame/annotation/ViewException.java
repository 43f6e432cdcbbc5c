/*
 * Exception for injection failures; it only passes its message on to JYException.
 */
package com.garsalia.frame.annotation;

/** 注入或事件方法查找失败 */
public class ViewException extends JYException {

	private static final long serialVersionUID = 1L;

	public ViewException(String detailMessage) {
		super(detailMessage);
	}
}

/*
 * Unchecked exception offering the four standard RuntimeException constructors, so code throwing
 * it needs no throws clause.
 */
package com.garsalia.frame.annotation;

public class JYException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JYException() {
		super();
	}

	public JYException(String detailMessage) {
		super(detailMessage);
	}

	public JYException(Throwable throwable) {
		super(throwable);
	}

	public JYException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}

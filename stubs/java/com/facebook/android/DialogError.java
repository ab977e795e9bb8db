/*
 * Stand-in for the old Facebook SDK's dialog error (sign-in service, not rebuilt here).
 */
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}

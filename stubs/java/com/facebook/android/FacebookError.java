/*
 * Stand-in for the old Facebook SDK's API error (sign-in service, not rebuilt here).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}

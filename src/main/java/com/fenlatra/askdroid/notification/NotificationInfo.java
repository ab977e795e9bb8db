package com.fenlatra.askdroid.notification;

/**
 * One news note: its id, the title and message shown, and the URL it opens.
 */
public class NotificationInfo {

	private final int id;
	final String title;
	final String message;
	private final String url;

	public NotificationInfo(int id, String title, String message, String url) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}

package com.igaworks.adpopcorn.cores.notification;

/**
 * One notice of the media (an element of Messages in the message reply).
 */
public class APNotificationMessageModel {

	private String id;
	private String title;
	private String body;

	/**
	 * From the message parser, id is never null, while title and body are "" when the reply omits
	 * them.
	 */
	public APNotificationMessageModel(String id, String title, String body) {
		this.id = id;
		this.title = title;
		this.body = body;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}
}

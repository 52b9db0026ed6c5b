/*
 * Stand-in for Google Play services' GoogleCloudMessaging (GCM push). register answers at once
 * with a registration id made from the package and the sender ids ("stub-reg:<package>:<ids>"),
 * or an IOException when given no sender id. getMessageType reads the intent's "message_type"
 * extra; with none it is a plain message (MESSAGE_TYPE_MESSAGE).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IOException("no sender id");
		// This makes no network call and allows the main thread, where the real register throws.
		return "stub-reg:" + context.getPackageName() + ":" + String.join(",", senderIds);
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}

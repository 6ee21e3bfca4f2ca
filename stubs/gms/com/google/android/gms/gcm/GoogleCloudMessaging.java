/*
 * Stand-in for Google Cloud Messaging, which no registry serves and which needs Google's servers:
 * register() makes a new registration id here, and getMessageType() reads the type that a
 * delivered message carries in its "message_type" extra (none means a regular message).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		return "APA91" + UUID.randomUUID().toString().replace("-", "");
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}

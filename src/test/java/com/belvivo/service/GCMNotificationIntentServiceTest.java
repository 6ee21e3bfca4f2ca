package com.belvivo.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.belvivo.activity.LaunchScreenActivity;
import com.belvivo.host.AppTestCase;
import com.belvivo.storage.SharedPreferenceStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GCMNotificationIntentServiceTest extends AppTestCase {

	@Test
	public void launchStoresRegistrationIdAndPostsItWithUserId() throws Exception {
		storeUser("2");
		Robolectric.buildActivity(LaunchScreenActivity.class).setup();
		waitFor(() -> server.deviceToken("2") != null);
		assertTrue(server.deviceToken("2").startsWith("APA91"));
		assertEquals(server.deviceToken("2"), SharedPreferenceStorage.getRegistrationId(context));
	}

	String push(String type) {
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Hi").putExtra("message_type", type));
		idle();
		Robolectric.buildIntentService(GCMNotificationIntentService.class, shadowOf(context).getNextStartedService()).create().handleIntent();
		Notification n = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(GCMNotificationIntentService.notifyID);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT) + " " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName();
	}

	@Test
	public void messageNotificationOpensLoginOrTabs() throws Exception {
		// With no stored user the tap should open LoginActivity. After user 1 is stored it should
		// open TabBarActivity.
		assertEquals("Hi com.belvivo.activity.LoginActivity", push(null));
		storeUser("1");
		assertEquals("Hi com.belvivo.activity.TabBarActivity", push("gcm"));
		// A deleted_messages type should produce text that starts with the delivered extras
		// printed as a Bundle.
		assertTrue(push("deleted_messages").startsWith("Deleted messages on server: Bundle["));
	}
}

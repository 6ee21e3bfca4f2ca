/*
 * Redirects the received GCM intent to GCMNotificationIntentService and starts that service under
 * a wake lock. The service releases the lock by calling completeWakefulIntent with the same
 * intent.
 */
package com.belvivo.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.belvivo.service.GCMNotificationIntentService;

/**
 * Hands each GCM message to GCMNotificationIntentService, holding a wake lock meanwhile.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context, GCMNotificationIntentService.class));
		startWakefulService(context, intent);
		// RESULT_OK reports the ordered broadcast as handled.
		setResultCode(Activity.RESULT_OK);
	}
}

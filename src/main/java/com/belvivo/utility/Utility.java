/*
 * Static helpers shared by activities: a short toast, a logout that wipes the "user_detail"
 * preferences before opening LoginActivity, and a payment check that only leaders trigger. The
 * check's asynchronous result updates SharedPreferenceStorage when the reply's status is "1".
 */
package com.belvivo.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belvivo.activity.LoginActivity;
import com.belvivo.httpclient.HttpClientAsync;
import com.belvivo.httpclient.HttpClientHandler;
import com.belvivo.storage.SharedPreferenceStorage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Forgets the stored user, shows the login screen and finishes the activity, which also
	 * finishes the TabActivity that hosts it.
	 */
	public static void logout(Activity activity, Context context) {
		// commit writes synchronously, so the cleared user is on disk before LoginActivity starts.
		context.getSharedPreferences("user_detail", Context.MODE_PRIVATE).edit().clear().commit();
		activity.startActivity(new Intent(context, LoginActivity.class));
		activity.finish();
	}

	/**
	 * For a LEADER, asks the web service for the payment status and payment link and stores both.
	 */
	public static void checkAndSavePaymentStatusOfLeader(Activity activity, final Context context) {
		// Other user types return at once with no request, so their stored payment status is left
		// as it is.
		if (!SharedPreferenceStorage.getUserType(context).equals("LEADER")) {
			return;
		}
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("user_id", SharedPreferenceStorage.getUserId(context)));
		// The activity serves HttpClientAsync's connectivity check, while the handler writes
		// preferences through the captured context.
		HttpClientAsync async = new HttpClientAsync(activity, nameValuePair, "GET", false, new HttpClientHandler() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				try {
					// An "internet_error" result has no "status" key, so getString throws
					// JSONException and nothing is stored; a status other than "1" also keeps the
					// old values.
					if (((JSONObject) result).getString("status").equals("1")) {
						SharedPreferenceStorage.setLeaderPaymentStatus(context, ((JSONObject) result).getString("payment_status"));
						SharedPreferenceStorage.setLinkForLeader(context, ((JSONObject) result).getString("payment_link"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Sent as GET leader_payment_status.php?user_id=<stored id>, relative to
		// kAFHttppAPIBaseURLString.
		async.execute("leader_payment_status.php");
	}
}

/*
 * Lets a user send one typed message to every leader of the city stored in shared preferences. A
 * click first requires a chosen city and a non-empty message, then fetches that city's leaders
 * from list_leaders.php into leaderList. Only when that reply arrives does it call sendMessage,
 * which posts the joined leader ids, the sender id and the text to save_conv.php. Each request
 * recreates pd in its pre-execute hook and dismisses it in its post-execute hook. onResume shows
 * the stored city name or a prompt to set one.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.belvivo.R;
import com.belvivo.httpclient.HttpClientAsync;
import com.belvivo.httpclient.HttpClientHandler;
import com.belvivo.storage.SharedPreferenceStorage;
import com.belvivo.utility.TransparentProgressDialog;
import com.belvivo.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendToAllActivity extends Activity {

	EditText msgTxt;
	TransparentProgressDialog pd;
	Button  sendBtn, logoutBtn;
	TextView cityLabel;
	/**
	 * Filled from the leader-list reply and read by sendMessage. It is cleared before each refill
	 * so ids from an earlier click or city are not sent again.
	 */
	ArrayList<JSONObject> leaderList = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_to_all_activity);

		msgTxt = (EditText) findViewById(R.id.message_txt);

		cityLabel = (TextView) findViewById(R.id.city_txt_label);

		sendBtn = (Button) findViewById(R.id.send_btn);

		logoutBtn = (Button) findViewById(R.id.logout_btn);

		logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Utility.logout(SendToAllActivity.this, getApplicationContext());
			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// City name "0" means no location has been chosen, both here and in onResume.
				if (SharedPreferenceStorage.getCityName(
						getApplicationContext()).equalsIgnoreCase("0")) {

					Utility.showToast(getApplicationContext(),
							"Set location first");
				} else if (msgTxt.getText().toString().length() == 0) {

					Utility.showToast(getApplicationContext(),
							"Message field is empty");
				} else {
					getLeaderList();
				}
			}
		});
	}

	/**
	 * Joins the leader_id of each entry into a comma-separated string; leaders 4, 7 and 9 give
	 * "4,7,9". An entry without leader_id throws inside the loop and is skipped. An empty list
	 * sends an empty receiver value.
	 */
	public void sendMessage() {

		String leadersId = "";

		for (int i = 0; i < leaderList.size(); i++) {

			try {
				String leaderId = leaderList.get(i).getString("leader_id");

				leadersId = leadersId + leaderId + ",";

				System.out.println("leaders id " + leadersId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// drop the trailing comma
		if (leadersId.length() > 0) {
			leadersId = leadersId.substring(0, leadersId.length() - 1);
		}

		System.out.println("leaders id " + leadersId);

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair("sender_user_id",
				SharedPreferenceStorage.getUserId(getApplicationContext())));

		nameValuePair.add(new BasicNameValuePair("reciever_user_id", leadersId));

		nameValuePair.add(new BasicNameValuePair("conversation_msg", msgTxt
				.getText().toString()));

		HttpClientAsync async = new HttpClientAsync(SendToAllActivity.this,
				nameValuePair, "POST", false, new HttpClientHandler() {

					@Override
					public void onPostExecute(Object result) {

						if (pd != null)
							pd.dismiss();

						// A reply flagged with internet_error gets the connection message.
						// Otherwise status "1" means the message was sent, and any other status,
						// or a missing one, gets the generic toast.
						if (((JSONObject) result).has("internet_error")) {
							Toast.makeText(getApplicationContext(),
									R.string.internet_error, Toast.LENGTH_SHORT)
									.show();
						} else {
							try {
								if (((JSONObject) result).getString("status")
										.equals("1")) {

									// The text is cleared only on success, so after a failure it
									// stays in place for a retry.
									msgTxt.setText("");
									Utility.showToast(SendToAllActivity.this,
											"Message sent");
								} else {
									Utility.showToast(
											SendToAllActivity.this,
											"Oops something went wrong.Please try again!");
								}
							} catch (Exception e) {
								Utility.showToast(SendToAllActivity.this,
										"Oops something went wrong.Please try again!");
							}
						}
					}

					@Override
					public void onPreExecute() {
						pd = new TransparentProgressDialog(
								SendToAllActivity.this, R.drawable.progress);
						pd.show();
					}
				});

		async.execute("save_conv.php");

	}

	@Override
	protected void onResume() {

		// This runs on every return to this screen, so a city chosen on another screen appears
		// without recreating the activity.
		if (SharedPreferenceStorage.getCityName(getApplicationContext())
				.equalsIgnoreCase("0")) {
			cityLabel.setText(getString(R.string.set_location));
		} else {
			cityLabel.setText(SharedPreferenceStorage
					.getCityName(getApplicationContext()));
		}
		super.onResume();
	}

	/**
	 * Requests the leaders for the stored city id. The send is chained from this reply so
	 * sendMessage never reads a list that is still being filled.
	 */
	void getLeaderList() {

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("city_id",
				SharedPreferenceStorage.getCityId(getApplicationContext())));

		HttpClientAsync async = new HttpClientAsync(SendToAllActivity.this,
				nameValuePair, "GET", true, new HttpClientHandler() {

					@Override
					public void onPreExecute() {
						pd = new TransparentProgressDialog(
								SendToAllActivity.this, R.drawable.progress);
						pd.show();

					}

					@Override
					public void onPostExecute(Object result) {
						if (pd != null)
							pd.dismiss();

						// A JSONArray reply is the leader list. A JSONObject reply is treated as
						// an error: only internet_error produces a toast, and any other object
						// ends without sending.
						if (!(result instanceof JSONObject)) {
							JSONArray resultArray = (JSONArray) result;
							leaderList.clear();
							for (int i = 0; i < resultArray.length(); i++) {
								try {
									// An element that is not an object is skipped rather than
									// aborting the whole send.
									JSONObject jsonobj = resultArray
											.getJSONObject(i);
									leaderList.add(jsonobj);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							// This is called even when the array was empty, which posts with no
							// receivers.
							sendMessage();

						} else {
							if (((JSONObject) result).has("internet_error")) {
								Toast.makeText(getApplicationContext(),
										R.string.internet_error,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

		async.execute("list_leaders.php");

	}

}

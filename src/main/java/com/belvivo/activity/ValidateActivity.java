/*
 * Checks the code the user types against the validation_code extra set by RegistrationActivity. On
 * a match, it posts the name, mobile, email and password extras to registration.php. A reply with
 * status "1" is stored as the user's details in shared preferences and opens TabBarActivity; any
 * other status shows a toast.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvivo.belvivo.R;
import com.belvivo.constant.ApplicationConstants;
import com.belvivo.httpclient.HttpClientAsync;
import com.belvivo.httpclient.HttpClientHandler;
import com.belvivo.storage.SharedPreferenceStorage;
import com.belvivo.utility.TransparentProgressDialog;
import com.belvivo.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateActivity extends Activity implements ApplicationConstants {

	EditText random_txt;
	Button submitBtn;
	TransparentProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.validate_activity);

		random_txt = (EditText) findViewById(R.id.random_number_txt);

		submitBtn = (Button) findViewById(R.id.validate_btn);

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (validation()) {
					registerUser();
				}

			}
		});

	}

	/**
	 * Every value comes from the launching intent, so this screen must be started with the name,
	 * mobile, email_id and password extras. getStringExtra returns null for any that are absent.
	 */
	private void registerUser() {

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair("name", getIntent()
				.getStringExtra("name")));

		nameValuePair.add(new BasicNameValuePair("mobile", getIntent()
				.getStringExtra("mobile")));

		nameValuePair.add(new BasicNameValuePair("email", getIntent()
				.getStringExtra("email_id")));

		nameValuePair.add(new BasicNameValuePair("password", getIntent()
				.getStringExtra("password")));

		HttpClientAsync async = new HttpClientAsync(ValidateActivity.this,
				nameValuePair, "POST", false, new HttpClientHandler() {

					@Override
					public void onPostExecute(Object result) {

						if (pd != null)
							pd.dismiss();

						// A connection failure is reported by the internet_error key instead of a
						// status.
						if (((JSONObject) result).has("internet_error")) {
							Toast.makeText(getApplicationContext(),
									R.string.internet_error, Toast.LENGTH_SHORT)
									.show();
						} else {
							try {
								if (((JSONObject) result).getString("status")
										.equals("1")) {

									SharedPreferenceStorage.userDetail(
											getApplicationContext(),
											(JSONObject) result);

									Intent i = new Intent(ValidateActivity.this,
											TabBarActivity.class);
									// If a TabBarActivity is already in the task, the activities
									// above it, such as these registration screens, are finished.
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								} else {
									Utility.showToast(
											ValidateActivity.this,
											"Oops something went wrong.Please try again!");
								}
							} catch (JSONException e) {
								// A reply without a status key ends here with only a stack trace,
								// and the user stays on this screen.
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onPreExecute() {

						pd = new TransparentProgressDialog(
								ValidateActivity.this, R.drawable.progress);
						pd.show();

					}
				});

		async.execute("registration.php");

	}

	/**
	 * Stops at the first failing rule. The length rule rejects only entries under four characters;
	 * longer ones fail the comparison instead. The expected value is the int extra turned into
	 * text, and 0 when the extra is absent. For example, code 4821 accepts only "4821", while
	 * "04821" fails.
	 */
	Boolean validation() {
		Boolean b = false;
		if (random_txt.getText().toString().length() == 0) {
			Utility.showToast(getApplicationContext(), "Please enter code");

		} else if (random_txt.getText().toString().length() < 4) {
			Utility.showToast(getApplicationContext(), "Please enter four digit code");

		} else if (!random_txt.getText().toString()
				.equalsIgnoreCase(getIntent().getIntExtra("validation_code", 0)+"")) {
			Utility.showToast(getApplicationContext(), "Please enter valid code");

		} else {
			b = true;
		}
		return b;
	}
}

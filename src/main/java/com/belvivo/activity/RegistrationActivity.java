/*
 * Collects a new user's name, mobile number, email and password, checks them locally, then asks
 * the server whether that mobile and email may be used. If the server's reply does not have status
 * "0", it texts a random four-digit code to the entered number. It then opens ValidateActivity
 * with that code and the form values as extras, and that screen checks the code and creates the
 * account. The progress dialog in pd is created in the request's pre-execute hook and dismissed in
 * its post-execute hook.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belvivo.belvivo.R;
import com.belvivo.constant.ApplicationConstants;
import com.belvivo.httpclient.HttpClientAsync;
import com.belvivo.httpclient.HttpClientHandler;
import com.belvivo.utility.TransparentProgressDialog;
import com.belvivo.utility.Utility;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements
		ApplicationConstants {
	EditText nameTxt;
	EditText mobileTxt;
	EditText passwordTxt;
	EditText confirmPasswordTxt;
	Button registerBtn;
	EditText emailIdTxt;
	ListView listview;
	/**
	 * Shared by the request callbacks. It stays null until the first request starts, so the
	 * dismiss step checks it first.
	 */
	TransparentProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registration_activity);

		listview = (ListView) findViewById(R.id.listView);

		nameTxt = (EditText) findViewById(R.id.name_txt);

		mobileTxt = (EditText) findViewById(R.id.mobile_txt);

		passwordTxt = (EditText) findViewById(R.id.password_txt);

		confirmPasswordTxt = (EditText) findViewById(R.id.confirm_password_txt);

		emailIdTxt = (EditText) findViewById(R.id.emailid_txt);

		registerBtn = (Button) findViewById(R.id.register_btn);

		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server is contacted only when every local check passes. Validate shows its
				// own toast for the first field that fails.
				if (Validate()) {
					validateEmailAndMobileFromServer();
				}

			}
		});

	}

	/**
	 * Sends the mobile and email as GET parameters to user_validation.php. Status "0" means the
	 * server refused them, and its status_reason text is shown. Any other status moves on to the
	 * SMS step.
	 */
	private void validateEmailAndMobileFromServer() {

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair("mobile", mobileTxt.getText()
				.toString()));

		nameValuePair.add(new BasicNameValuePair("email", emailIdTxt.getText()
				.toString()));

		HttpClientAsync async = new HttpClientAsync(RegistrationActivity.this,
				nameValuePair, "GET", false, new HttpClientHandler() {

					@Override
					public void onPostExecute(Object result) {

						if (pd != null)
							pd.dismiss();

						System.out.println("result " + result.toString());

						try {
							// A reply without a status key throws JSONException and falls into the
							// catch below.
							if (((JSONObject) result).getString("status")
									.equalsIgnoreCase("0")) {

								Utility.showToast(RegistrationActivity.this,
										((JSONObject) result)
												.getString("status_reason"));

							} else {
								sendValidationCodeToMobile();
							}
						} catch (JSONException e) {
							// This is reached when status or status_reason is missing. A reply
							// carrying an internet_error key gets the connection message; anything
							// else gets the generic retry toast.
							e.printStackTrace();
							Utility.showToast(RegistrationActivity.this, ((JSONObject) result).has("internet_error")
									? getString(R.string.internet_error) : "Oops something went wrong.Please try again!");
						}

					}

					// The code created here travels in the intent, so ValidateActivity compares
					// the user's entry against this same value.
					private void sendValidationCodeToMobile() {

						SecureRandom random = new SecureRandom();
						// nextInt(8999) yields 0 to 8998, so the code falls in 1000 to 9998. It
						// always has four digits, which ValidateActivity's length check expects.
						int randInt = random.nextInt(8999) + 1000;
						try {
							// Send SMS programmatically
							String phoneNo = mobileTxt.getText().toString();
							SmsManager smgr = SmsManager.getDefault();
							// The null sent and delivery intents mean no callback reports whether
							// the text arrived.
							smgr.sendTextMessage(phoneNo, null,
									"" + randInt, null, null);
							// The form values ride along as extras because the account is posted
							// to registration.php only after the code matches on the next screen.
							Intent intent = new Intent(RegistrationActivity.this,
									ValidateActivity.class);
							intent.putExtra("validation_code", randInt);
							intent.putExtra("mobile", mobileTxt.getText()
									.toString());

							intent.putExtra("name", nameTxt.getText()
									.toString());
							intent.putExtra("email_id", emailIdTxt.getText()
									.toString());
							intent.putExtra("password", passwordTxt.getText()
									.toString());
							startActivity(intent);

						} catch (Exception e) {
							// Any failure while texting or starting the next screen, such as a
							// SecurityException when SMS permission is absent, leaves the user
							// here with a toast.
							System.out.println("e eceeption  " + e);
							Toast.makeText(
									getApplicationContext(),
									"Oops something went wrong.Please try again!",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}

					}

					@Override
					public void onPreExecute() {
						pd = new TransparentProgressDialog(
								RegistrationActivity.this, R.drawable.progress);
						pd.show();
					}
				});

		async.execute("user_validation.php");

	}

	/**
	 * Checks the fields in order and stops at the first failure, so each click shows at most one
	 * toast. For example, name "A" with mobile "98765" passes the name check but fails the
	 * exact-10-character rule with "Please enter valid mobile number". The email field is not
	 * checked here.
	 */
	private Boolean Validate() {
		Boolean isTrue = true;
		if (nameTxt.getText().toString().length() == 0) {
			isTrue = false;
			Utility.showToast(this, "Please enter your name");
		} else if (mobileTxt.getText().toString().length() == 0) {
			isTrue = false;
			Utility.showToast(this, "Please enter your mobile number");
		} else if (mobileTxt.getText().toString().length() != 10) {
			isTrue = false;
			Utility.showToast(this, "Please enter valid mobile number");
		}

		else if (passwordTxt.getText().toString().length() == 0) {
			isTrue = false;
			Utility.showToast(this, "Please enter password");
		} else if (!passwordTxt.getText().toString()
				.equals(confirmPasswordTxt.getText().toString())) {
			isTrue = false;
			Utility.showToast(this, "Password does not match");
		}
		return isTrue;

	}

}

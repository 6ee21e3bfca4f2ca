/*
 * Signs a user in with a mobile number and password, or opens RegistrationActivity from the
 * sign-up button. The login button first runs Validate, and only when that passes does it post
 * both fields to check_login.php. A reply with status "1" is stored through
 * SharedPreferenceStorage.userDetail and opens TabBarActivity, and this screen then finishes. Any
 * other reply shows a toast and keeps the user here.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class LoginActivity extends Activity implements ApplicationConstants{
	
	EditText passwordTxt,mobileNumbetTxt;
	Button loginBtn,signUpBtn;
	TransparentProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		passwordTxt=(EditText)findViewById(R.id.password_txt);
		mobileNumbetTxt=(EditText)findViewById(R.id.mobile_number_txt);
		loginBtn=(Button)findViewById(R.id.login_btn);
		signUpBtn=(Button)findViewById(R.id.signup_btn);
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validate shows its own toast when it fails, so nothing more is done here when it
				// returns false.
				if(Validate())
				{
					loginUser();
				}
				
			}
		});
		
		signUpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,RegistrationActivity.class);
				startActivity(intent);
				
			}
		});
		
	}
	
	private void loginUser()
	{
		
		 List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		 nameValuePair.add(new BasicNameValuePair("mobile", mobileNumbetTxt.getText().toString()));
		 nameValuePair.add(new BasicNameValuePair("password", passwordTxt.getText().toString()));
		 // The reply is cast straight to JSONObject, since this endpoint's answer is read as one
		 // object holding either "internet_error" or "status".
		 HttpClientAsync async = new HttpClientAsync(LoginActivity.this, nameValuePair, "POST",false, new HttpClientHandler() {
				
				@Override
				public void onPreExecute() {
					 pd = new TransparentProgressDialog(LoginActivity.this, R.drawable.progress);
		                 pd.show();
				}
				
			@Override
			public void onPostExecute(Object result) {
				if(pd!=null)
					{
						pd.dismiss();
					}
				System.out.println("result "+result.toString());
				if(((JSONObject)result).has("internet_error"))
				{
					Toast.makeText(getApplicationContext(),R.string.internet_error, Toast.LENGTH_SHORT).show();
				}
				else{
					try {
						// Status is compared as the string "1"; any other value counts as a wrong
						// number or password. A reply with no "status" key throws JSONException,
						// which is only logged, so the user sees no message.
						if(((JSONObject)result).getString("status").equals("1"))
						{
							//Save user detail in shared preferences;
							Log.e("result ",""+result.toString());
							SharedPreferenceStorage.userDetail(getApplicationContext(), ((JSONObject)result));
							Intent intent=new Intent(LoginActivity.this, TabBarActivity.class);
							startActivity(intent);
							// Finishing takes the login screen off the back stack, so Back from
							// the tabs does not return here.
							finish();
						}
						else{
							Utility.showToast(LoginActivity.this, "Wrong user id or password");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		async.execute("check_login.php");
		
			
	}

	/**
	 * The checks run in order and stop at the first failure, so only one toast appears. The mobile
	 * number must be exactly ten characters: "98765" gets the valid-number message, and an empty
	 * field gets the enter-number message instead. The password only has to be non-empty, and it
	 * is checked only once the number passes.
	 */
	private Boolean Validate()
	{
		Boolean b=true;
		if(mobileNumbetTxt.getText().toString().length()==0)
		{
			Utility.showToast(this, "Please enter mobile number");
			b=false;
		}else if(mobileNumbetTxt.getText().toString().length()!=10)
		{
			Utility.showToast(this, "Please enter valid mobile number");
			b=false;
		}
		else if(passwordTxt.getText().toString().length()==0)
		{
			Utility.showToast(this, "Please enter password");
			b=false;
		}
		return b;
	}
	

}

/*
 * Lists the leaders of the city saved in shared preferences and opens MessageActivity for the
 * leader that is tapped. onResume runs on every return to the screen. With city id "0" it shows a
 * set-location label and a toast and makes no request. Otherwise it shows the city name and calls
 * getLeaderList, which GETs list_leaders.php with that city id. A JSON array reply refills the
 * static list al and sets a fresh ListAllAdapter over it. The click listener reads the same list
 * by position to fill the intent extras.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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

public class ListAllActivity extends Activity{
	TransparentProgressDialog progressDialog;
	TextView cityLabel;
	ListView listView;
	Button logoutBtn;
	/**
	 * Held at class level, so it is shared by every instance of this screen; the adapter and the
	 * click listener both index into this one list, which keeps row positions and data in step.
	 */
	static ArrayList<JSONObject> al=new ArrayList<JSONObject>();
	ListAllAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_all_activity);
		cityLabel = (TextView) findViewById(R.id.city_txt_label);
		listView =(ListView) findViewById(R.id.list_all_view);
		logoutBtn = (Button) findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.logout(ListAllActivity.this, getApplicationContext());
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, final View view,
		            int position, long id) 
		        {
		        	// The list position equals the index in al because the adapter was built
		        	// directly over al.
		        	final JSONObject jsobj = al.get(position);
		        	Intent msgActivity = new Intent(getApplicationContext(),MessageActivity.class);
		            // All eight keys must exist in the leader object: the first missing one
		            // throws, the exception is logged, and MessageActivity is not started for that
		            // tap.
		            try {
						msgActivity.putExtra("leader_name", jsobj.getString("leader_name"));
						msgActivity.putExtra("leader_id", jsobj.getString("leader_id"));
						msgActivity.putExtra("Designation", jsobj.getString("Designation"));
						msgActivity.putExtra("party", jsobj.getString("party"));
						msgActivity.putExtra("profile_photo", jsobj.getString("profile_photo"));
						msgActivity.putExtra("state_name", jsobj.getString("state_name"));
						msgActivity.putExtra("city_name", jsobj.getString("city_name"));
						msgActivity.putExtra("party_logo", jsobj.getString("party_logo"));
						startActivity(msgActivity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		    });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// City id "0" means no location has been chosen. The label and toast prompt the user to
		// pick one, and whatever list was shown before stays on screen.
		if(SharedPreferenceStorage.getCityId(getApplicationContext()).equalsIgnoreCase("0")){
			cityLabel.setText(getString(R.string.set_location));
			Utility.showToast(getApplicationContext(), "Please set location first");
		}else{
			cityLabel.setText(SharedPreferenceStorage.getCityName(getApplicationContext()));
			// Runs on every resume, so coming back from MessageActivity or from changing the
			// location reloads the leaders.
			getLeaderList();
		}
	}
	
	void getLeaderList(){
	    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("city_id", SharedPreferenceStorage.getCityId(getApplicationContext())));
		
		HttpClientAsync httpAsync = new HttpClientAsync(ListAllActivity.this, nameValuePair,
	            "GET", true, new HttpClientHandler() {
	
	                @Override
	                public void onPreExecute() {
	                    // Kept in a field so that the matching onPostExecute can dismiss it once
	                    // the response arrives.
	                    progressDialog = new TransparentProgressDialog(
	                            ListAllActivity.this, R.drawable.progress);
	                    progressDialog.show();
	                }
	
	                @Override
	                public void onPostExecute(Object response) {
	    
	                    if (progressDialog != null) {
	                        progressDialog.dismiss();
	                    }
	    
	     // A JSONObject reply is the error form; only "internet_error" produces a toast, and the
	     // current list stays as it was.
	     if (response instanceof JSONObject) {
	                        JSONObject result = (JSONObject) response;
	                        if (result.has("internet_error")) {
	                  Toast.makeText(ListAllActivity.this.getApplicationContext(), R.string.internet_error,
	                                    Toast.LENGTH_SHORT).show();
	                        }
	                    }else{
	                        JSONArray resultArray = (JSONArray) response;
	                        // Clearing before refilling replaces the previous city's leaders
	                        // rather than appending to them.
	                        al.clear();
	                        // An element that cannot be read as an object is logged and skipped;
	                        // the remaining leaders still appear.
	                        for(int i=0;i<resultArray.length();i++){
	                        	try {
	                        		JSONObject jsonobj= resultArray.getJSONObject(i);
	                        		al.add(jsonobj);
	                        	} catch (JSONException e) {
	                        		e.printStackTrace();
	                        	}
	                        }
	                        // A new adapter is created on each load instead of notifying the old
	                        // one, which also resets the list's scroll position.
	                        adapter = new ListAllAdapter(ListAllActivity.this, al);
	                        listView.setAdapter(adapter);
	                    }
	    
	                }
	            });
	    httpAsync.execute("list_leaders.php");
	}
}

/*
 * Lists the users the signed-in user has conversations with, and opens ConversationActivity for
 * the one tapped, passing its id and name. onResume refreshes the city label and reloads the list
 * each time the screen comes back, so the rows reflect the server's state at that moment. The
 * request posts the stored user id and user type. A JSONArray result replaces the contents of
 * alRecent and installs a new adapter; a JSONObject result counts as an error, and only a
 * connection error is reported.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentConversationActivity extends Activity implements ApplicationConstants {
	ListView listview;
	RecentConversationAdapter adapter;
	TextView cityLabel;
	Button logoutBtn;
	TransparentProgressDialog pd=null;
	ArrayList<JSONObject> alRecent=new ArrayList<JSONObject>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_conversation_activity);
		cityLabel=(TextView)findViewById(R.id.city_txt_label);
		logoutBtn=(Button)findViewById(R.id.logout_btn);
		listview=(ListView) findViewById(R.id.listView);
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.logout(RecentConversationActivity.this, getApplicationContext());
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes alRecent directly, which holds because the adapter wraps this same
				// list with no header rows.
				JSONObject jsonObj=alRecent.get(position);
				try {
					// If the row lacks id or name, getString throws before startActivity, and no
					// screen is opened.
					Intent intent=new Intent(getApplicationContext(),ConversationActivity.class);
					intent.putExtra("id", jsonObj.getString("id"));
					intent.putExtra("name", jsonObj.getString("name"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored city name of "0" is treated as no city chosen, so the label shows the
		// set-location text instead.
		if(SharedPreferenceStorage.getCityName(getApplicationContext()).equalsIgnoreCase("0")){
			cityLabel.setText(getString(R.string.set_location));
		}else{
			cityLabel.setText(SharedPreferenceStorage.getCityName(getApplicationContext()));
		}
		// Loading here rather than in onCreate runs the request on every resume, including the
		// first one right after onCreate.
		recentConversation();
		Utility.checkAndSavePaymentStatusOfLeader(this, getApplicationContext());
	}
	private void recentConversation(){
		List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("user_id",SharedPreferenceStorage.getUserId(getApplicationContext())));
		nameValuePair.add(new BasicNameValuePair("access",SharedPreferenceStorage.getUserType(getApplicationContext())));
		HttpClientAsync async=new HttpClientAsync(RecentConversationActivity.this,nameValuePair,"POST",true,new HttpClientHandler(){
			@Override
			public void onPreExecute() {
				pd = new TransparentProgressDialog(RecentConversationActivity.this,R.drawable.progress);
				pd.show();
			}
			@Override
			public void onPostExecute(Object result) {
				if(pd!=null){
					pd.dismiss();
				}
				// Any result that is not a JSONObject is cast to JSONArray, so the request must
				// answer with one or the other.
				if(!(result instanceof JSONObject)){
					alRecent.clear();
					JSONArray resultArray=(JSONArray)result;
					// Elements that are not objects are logged and skipped. An empty array leaves
					// alRecent empty, and the list shows no rows.
					for(int i=0;i<resultArray.length();i++){
						try {
							JSONObject jsonobj=resultArray.getJSONObject(i);
							alRecent.add(jsonobj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A fresh adapter is built over the same alRecent on each successful load,
					// which keeps item clicks indexing the entry that was drawn.
					adapter=new RecentConversationAdapter(RecentConversationActivity.this,alRecent);
					listview.setAdapter(adapter);
				}else{
					if(((JSONObject)result).has("internet_error")){
						Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		async.execute("list_conversation_users.php");
	}
}

/*
 * Lets the user pick a location. Typing at least three characters posts the text to
 * search_city.php and lists the matches under the search box. Tapping a city entry saves its id
 * and name through SharedPreferenceStorage and switches the parent tab host to tab 2. Tapping a
 * state entry fetches that state's cities from list_city.php and offers them in a single-choice
 * dialog, which saves the chosen city the same way. The text watcher tw, the progress dialog pd
 * and the last fetched city list cityArray are fields shared between these steps.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class LocationActivity extends Activity {
	
	EditText searchTxt;
	ListView searchListView;
	LocationAdapter adapter;
	TextView cityTxt;
	/**
	 * Cities of the most recently fetched state. The dialog's item index is used directly as an
	 * index into this array, so it must stay in step with the names passed to showCityList.
	 */
	JSONArray cityArray;
	Button logoutBtn;
	int laststateSelected;
	TextWatcher tw;
	 TransparentProgressDialog pd;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_activity);
		searchListView=(ListView)findViewById(R.id.search_listview);
		searchListView.setVisibility(View.VISIBLE);
		searchTxt=(EditText)findViewById(R.id.search_txt);
		cityTxt=(TextView)findViewById(R.id.city_txt);
		logoutBtn=(Button)findViewById(R.id.logout_btn);
		// A stored city name of "0" is treated as no location chosen yet, so the prompt string is
		// shown instead.
		if(SharedPreferenceStorage.getCityName(getApplicationContext()).equalsIgnoreCase("0"))
		{
			cityTxt.setText(getString(R.string.set_location));
		}
		else{
			cityTxt.setText(SharedPreferenceStorage.getCityName(getApplicationContext()));
		}
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.logout(LocationActivity.this, getApplicationContext());
				
			}
		});
		addTextChangeListener();
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row's item is a JSONObject from the search reply, read here for its "name",
				// "type" and "id" keys.
				JSONObject jsonobj = (JSONObject) searchListView.getItemAtPosition(position);
				try {
					searchListView.setVisibility(View.INVISIBLE);
					// The watcher is detached while the chosen name is written into the box.
					// Otherwise setText would fire onTextChanged and, for a name of three or more
					// characters, start another search right after the selection.
					removeTextChangeListener();
				searchTxt.setText(jsonobj.getString("name"));
				addTextChangeListener();
				// Only the type "state", in any letter case, leads to a second request. Every
				// other type is saved at once as the city, using its "id".
				if(jsonobj.getString("type").equalsIgnoreCase("state"))
				{
					getCity(jsonobj.getString("id"));
				}
				else{
					cityTxt.setText(jsonobj.getString("name"));
					SharedPreferenceStorage.setCityId(getApplicationContext(), jsonobj.getString("id"));
					SharedPreferenceStorage.setCityName(getApplicationContext(), jsonobj.getString("name"));
					Utility.showToast(getApplicationContext(), "Location saved");
					// getParent() is cast to TabActivity, so this screen must run inside a tab
					// host or the cast throws.
					TabActivity tabs =  (TabActivity) getParent(); 
        		    tabs.getTabHost().setCurrentTab(2);
					
				}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
	}
	

	private void searchCityWebService()
	{
		 List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		 nameValuePair.add(new BasicNameValuePair("q", searchTxt.getText().toString()));
			// The search text is sent as parameter "q". The shared field pd is replaced by a new
			// dialog before each request and dismissed when the reply arrives.
			HttpClientAsync async = new HttpClientAsync(this, nameValuePair, "POST",true, new HttpClientHandler() {

				@Override
				public void onPreExecute() {
					 pd = new TransparentProgressDialog(LocationActivity.this, R.drawable.progress);
		                 pd.show();
					
				}

				@Override
				public void onPostExecute(Object result) {
					
					if(pd!=null)
					{
						pd.dismiss();
					}
					searchListView.setVisibility(View.VISIBLE);
					// A JSONObject result is an error reply, handled in the else branch; anything
					// else is read as a JSONArray of match objects. Entries that cannot be read as
					// objects are logged and left out of the list.
					if(!(result instanceof JSONObject))
					{
						
					
					ArrayList<JSONObject> al=new ArrayList<JSONObject>();
					for(int i=0;i<((JSONArray)result).length();i++)
					{
						try {
								JSONObject jsonobj=((JSONArray)result).getJSONObject(i);
								al.add(jsonobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
					adapter=new LocationAdapter(LocationActivity.this, al);
					searchListView.setAdapter(adapter);
				}
					else{
						// A JSONObject without "internet_error" shows no message and leaves the
						// existing adapter in place.
						if(((JSONObject)result).has("internet_error"))
						{
							Toast.makeText(getApplicationContext(),R.string.internet_error, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			async.execute("search_city.php");
	}
	
	void showCityList(ArrayList<String> cityArrayList)
	{
		// The names become dialog items in the same order they were read from cityArray, so item i
		// here is meant to match cityArray entry i.
		CharSequence items[] = cityArrayList.toArray(new CharSequence[cityArrayList.size()]);
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Select city");
		    // laststateSelected is the index shown as checked when the dialog opens.
		    builder.setSingleChoiceItems(items,laststateSelected ,new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int item) {
		        	try {
		        		cityTxt.setText(((JSONObject)cityArray.get(item)).getString("name"));
		        		// Cities from this dialog are saved by their "city_id" key, while cities
		        		// picked from the search list are saved by "id".
		        		SharedPreferenceStorage.setCityId(getApplicationContext(), ((JSONObject)cityArray.get(item)).getString("city_id"));
		        		SharedPreferenceStorage.setCityName(getApplicationContext(), ((JSONObject)cityArray.get(item)).getString("name"));
						dialog.dismiss();
						Utility.showToast(getApplicationContext(), "Location saved");
	                	  TabActivity tabs =  (TabActivity) getParent(); 
	            		    tabs.getTabHost().setCurrentTab(2);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		    });
		    AlertDialog cityDialog = builder.create();
		    cityDialog.show();
	}
	
	private void getCity(String stateId)
	{
		
		 List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		 // Sent with GET as parameter "state_id". The reply array is stored in cityArray before
		 // the dialog is built, because the dialog's click handler reads from that field.
		 nameValuePair.add(new BasicNameValuePair("state_id",stateId));
		 HttpClientAsync async = new HttpClientAsync(LocationActivity.this, nameValuePair, "GET",true, new HttpClientHandler() {
				
				@Override
				public void onPreExecute() {
					 pd = new TransparentProgressDialog(LocationActivity.this, R.drawable.progress);
		                 pd.show();
				}
				
			@Override
			public void onPostExecute(Object result) {
				if(pd!=null)
					{
						pd.dismiss();
					}
				 if(!(result instanceof JSONObject))
				 {
					ArrayList<String> cityArrayList=new ArrayList<String>();
					cityArray=(JSONArray) result;
					for(int i=0;i<cityArray.length();i++)
					{
							try {
								cityArrayList.add(cityArray.getJSONObject(i).getString("name"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
					showCityList(cityArrayList);
				 }
				 else{
					 if(((JSONObject)result).has("internet_error"))
						{
							Toast.makeText(getApplicationContext(),R.string.internet_error, Toast.LENGTH_SHORT).show();
						}
				 }
			}
		});
		async.execute("list_city.php");
		
	}
	
	
	void addTextChangeListener(){
		
		
		tw = new TextWatcher()
		                {
			                
			                public void  afterTextChanged(Editable s) {
			                }

			                public void  beforeTextChanged(CharSequence s, int start, int count, 
			                  int after) {
			                }

			                public void onTextChanged(CharSequence s, int start, 
			                  int before, int count)
			               
			                {
			                    //This is where we can get the keyword being searched
			                	if(searchTxt.getText().toString().length()>=3)
			                	{
			                		// Every edit that leaves three or more characters starts a new
			                		// request; shorter text sends nothing and keeps the current
			                		// list on screen. For example, typing three letters sends one
			                		// request, and typing a fourth letter sends a second one.
			                		searchCityWebService();
			                	}
			                    
			                }
			            };

			           
			            // Each call builds a new watcher and keeps it in tw.
			            // removeTextChangeListener detaches the instance tw holds at that moment.
			            searchTxt.addTextChangedListener(tw);
	
			
	}

void removeTextChangeListener(){

searchTxt.removeTextChangedListener(tw);
}

}

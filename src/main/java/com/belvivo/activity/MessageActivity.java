/*
 * Shows a leader's profile taken from the launching intent, a horizontal strip of that leader's
 * recent event images, and a box for sending the leader a message. The images come from
 * list_recent_event_images.php, queried with the intent's "leader_id" extra. Sending posts the
 * stored user id, that leader id and the typed text to save_conv.php, and a successful send
 * returns to TabBarActivity. Both send buttons apply the same empty-text check, and pd is the
 * progress dialog shared by the two requests.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.belvivo.R;
import com.belvivo.httpclient.HttpClientAsync;
import com.belvivo.httpclient.HttpClientHandler;
import com.belvivo.imageutils.ImageLoader;
import com.belvivo.modals.HorizontialListView;
import com.belvivo.storage.SharedPreferenceStorage;
import com.belvivo.utility.DownloadImageTask;
import com.belvivo.utility.TransparentProgressDialog;
import com.belvivo.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity {
	
	Button backBtn,sendBtn,videoGalleryBtn,sendHeadrBtn,viewMoreBtn;
	ImageView profileImg,partyLogo;
	EditText msgTxt;
	TextView leaderlabel,partylabel,emptyTxt;
	TextView cityStatelbl,designationLabl,cityLabel;
	TransparentProgressDialog pd;
	ImageLoader imageLoader;
	/**
	 * This screen's own images. It is cleared at the start of each load, so it holds only the
	 * latest response.
	 */
	ArrayList<JSONObject> alRecentimages = new ArrayList<JSONObject>();
	HorizontialListView listview;
	RecentImagesGridAdapter mAdapter;
	/**
	 * Set visible only when the recent-image reply contains at least one entry.
	 */
	RelativeLayout relayForLeaderOnly;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		relayForLeaderOnly=(RelativeLayout)findViewById(R.id.relay_only_for_leader);
		cityLabel=(TextView)findViewById(R.id.city_txt_label);
		profileImg=(ImageView)findViewById(R.id.image_leader);
		partyLogo=(ImageView)findViewById(R.id.party_logo);
		sendHeadrBtn=(Button)findViewById(R.id.send_header_btn);
		viewMoreBtn=(Button)findViewById(R.id.view_more_btn);
		backBtn=(Button)findViewById(R.id.back_btn);
		msgTxt=(EditText)findViewById(R.id.message_txt);
		leaderlabel=(TextView)findViewById(R.id.name_leader);
		partylabel=(TextView)findViewById(R.id.party_name);
		cityStatelbl=(TextView)findViewById(R.id.city_state);
		designationLabl=(TextView)findViewById(R.id.designation);
		sendBtn=(Button)findViewById(R.id.send_btn);
		emptyTxt=(TextView)findViewById(R.id.empty_txt);
		videoGalleryBtn=(Button)findViewById(R.id.video_galery_btn);
		// The reply to this request either fills listview and shows relayForLeaderOnly, or shows
		// emptyTxt.
		getRecentImage();
		// A stored city name of "0" means no location has been chosen, so the prompt string is
		// shown.
		if(SharedPreferenceStorage.getCityName(getApplicationContext()).equalsIgnoreCase("0"))
		{
			cityLabel.setText(getString(R.string.set_location));
		}
		else{
			cityLabel.setText(SharedPreferenceStorage.getCityName(getApplicationContext()));
		}
		imageLoader =new ImageLoader(getBaseContext());
		// The party logo is loaded through DownloadImageTask and the profile photo through
		// ImageLoader. Both take their URLs from the intent extras "party_logo" and
		// "profile_photo".
		DownloadImageTask downloLogo=new DownloadImageTask(partyLogo);
		downloLogo.execute(getIntent().getStringExtra("party_logo"));
		imageLoader.DisplayImage(getIntent().getStringExtra("profile_photo"), profileImg);
		// trim() is called on these extras directly, so the launching intent must supply
		// "leader_name", "party", "Designation", "city_name" and "state_name", or a
		// NullPointerException is thrown. Extra keys are case-sensitive, so "Designation" needs
		// its capital D.
		leaderlabel.setText(getIntent().getStringExtra("leader_name").trim());
		partylabel.setText(getIntent().getStringExtra("party").trim());
		designationLabl.setText(getIntent().getStringExtra("Designation").trim());
		// City and state are trimmed and joined with a comma and space: city "A " and state " B"
		// show as "A, B".
		cityStatelbl.setText(getIntent().getStringExtra("city_name").trim()+", "+getIntent().getStringExtra("state_name").trim());
		listview = (HorizontialListView)findViewById(R.id.listview);
		
		videoGalleryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent videoAlbumIntent = new Intent(MessageActivity.this, VideoAlbumActivity.class);
				startActivity(videoAlbumIntent);
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// sendBtn and sendHeadrBtn run the same check. An empty box gives a toast and no request,
		// while whitespace-only text has a length above zero and is sent.
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(msgTxt.getText().toString().length()==0)
            	 {
            		 Utility.showToast(getApplicationContext(), "Message is empty ");
            	 }
            	 else{
            		 sendMessage();
            	 }
				
			}
		});
		
		
		sendHeadrBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(msgTxt.getText().toString().length()==0)
            	 {
            		 Utility.showToast(getApplicationContext(), "Message is empty ");
            	 }
            	 else{
            		 sendMessage();
            	 }
				
			}
		});
		
		
		viewMoreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MessageActivity.this,ImageAlbumActivity.class);
				// The same "leader_id" extra this screen received is forwarded to
				// ImageAlbumActivity.
				intent.putExtra("leader_id", getIntent().getStringExtra("leader_id"));
				startActivity(intent);
				
			}
		});
	}
	
	private void getRecentImage() {
		
		Log.e("getRecentImage id",""+getIntent().getStringExtra("leader_id"));
		Log.e("getRecentImage name",""+getIntent().getStringExtra("leader_name"));

		 List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		 // The leader's id is sent under the key "user_id".
		 nameValuePair.add(new BasicNameValuePair("user_id", getIntent().getStringExtra("leader_id")));
		
		
		 
		 HttpClientAsync async = new HttpClientAsync(MessageActivity.this, nameValuePair, "GET",true, new HttpClientHandler() {
				
				@Override
				public void onPreExecute() {
					 pd =new TransparentProgressDialog(MessageActivity.this, R.drawable.progress);
		                 pd.show();
				}
				
			@Override
			public void onPostExecute(Object result) {
				
				if(pd!=null)
					{
						pd.dismiss();
					}
				
				// A JSONObject result is an error reply; anything else is read as a JSONArray of
				// image objects. Entries that fail to read are logged and skipped.
				if(!(result instanceof JSONObject))
				{
					
					
					JSONArray resultArray = (JSONArray) result;
					alRecentimages.clear();
				  		// With entries, a new adapter is built over alRecentimages and the
				  		// leader-only layout is shown. An empty array leaves both untouched and
				  		// shows emptyTxt.
				  		if(resultArray.length()>0)
				  		{
				  			for(int i=0;i<resultArray.length();i++)
							{
								try {
										JSONObject jsonobj = resultArray.getJSONObject(i);
										alRecentimages.add(jsonobj);
									} catch (JSONException e) {
										e.printStackTrace();
									}
							}
								mAdapter = new RecentImagesGridAdapter(MessageActivity.this, alRecentimages);
								listview.setAdapter(mAdapter);	
								relayForLeaderOnly.setVisibility(View.VISIBLE);
				  			
				  		}else{
				  			emptyTxt.setVisibility(View.VISIBLE);
				  		}
					
				 }else{
					 if(((JSONObject)result).has("internet_error"))
						{
							Toast.makeText(getApplicationContext(),R.string.internet_error, Toast.LENGTH_SHORT).show();
						}
				 }
			}
		});
		async.execute("list_recent_event_images.php");
		
	}
	
	public void sendMessage() {

		 List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		 
		 // The sender is the user id kept in SharedPreferenceStorage, and the receiver is the
		 // leader id from the intent.
		 nameValuePair.add(new BasicNameValuePair("sender_user_id", SharedPreferenceStorage.getUserId(getApplicationContext())));
		 nameValuePair.add(new BasicNameValuePair("reciever_user_id", getIntent().getStringExtra("leader_id")));
		 nameValuePair.add(new BasicNameValuePair("conversation_msg", msgTxt.getText().toString()));
		 
		 HttpClientAsync async = new HttpClientAsync(MessageActivity.this, nameValuePair, "POST",false, new HttpClientHandler() {
				
				@Override
				public void onPreExecute() {
					
					 pd = new TransparentProgressDialog(MessageActivity.this, R.drawable.progress);
		                 pd.show();
				}
				
			@Override
			public void onPostExecute(Object result) {
				
				if(pd!=null)
					{
						pd.dismiss();
					}
				// A reply with "internet_error" only shows the connection toast. Otherwise status
				// "1" counts as sent, and any other status, or any exception while reading it,
				// shows the same retry toast.
				if(((JSONObject)result).has("internet_error"))
				{
					Toast.makeText(getApplicationContext(),R.string.internet_error, Toast.LENGTH_SHORT).show();
				}
				else{
					try {
						if(((JSONObject)result).getString("status").equals("1"))
								{
									Utility.showToast(MessageActivity.this, "Message sent");
									// This screen is no tab: the tabs underneath come back and
									// show tab 0 (TabBarActivity.onNewIntent).
									finish();
									// FLAG_ACTIVITY_CLEAR_TOP together with
									// FLAG_ACTIVITY_SINGLE_TOP reuses an existing TabBarActivity
									// instead of creating another one, and closes the activities
									// above it.
									startActivity(new Intent(MessageActivity.this, TabBarActivity.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
								}
						else{
								Utility.showToast(MessageActivity.this, "Oops something went wrong.Please try again!");
								}
									} catch (Exception e) {
										Utility.showToast(MessageActivity.this, "Oops something went wrong.Please try again!");
										}
							}
			}
			
		});
				async.execute("save_conv.php"); 
    }
	
	

}

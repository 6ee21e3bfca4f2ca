/*
 * Shows one conversation. On create it loads the messages exchanged with the partner whose id
 * arrives in the "id" extra and lists them with ConversationAdapter. A reply bar appears only when
 * the stored user type is "LEADER". A paid leader can send the typed text, and a successful send
 * closes the screen. The city label shows the stored city, or a prompt when the stored value is
 * "0". Both requests share the progress dialog field pd: it is created in onPreExecute and
 * dismissed in onPostExecute.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class ConversationActivity extends Activity implements ApplicationConstants
{

	ListView listview;
	ConversationAdapter adapter;
	TextView usernameLbl,cityLabel;
	Button backBtn,sendReplyButton;
	EditText messageEditText;
	RelativeLayout relay;
	/**
	 * Progress dialog of the latest request; null until the first one starts.
	 */
	TransparentProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_activity);
		

		cityLabel = (TextView)findViewById(R.id.city_txt_label);
		listview = (ListView)findViewById(R.id.listView_conversation_detail);
		usernameLbl = (TextView)findViewById(R.id.user_name_lbl);
		backBtn = (Button)findViewById(R.id.back_btn);
		sendReplyButton = (Button)findViewById(R.id.send_button);
		messageEditText = (EditText)findViewById(R.id.message_edittext);
		relay = (RelativeLayout)findViewById(R.id.reply_relay);
		// Hidden by default; only the "LEADER" branch below makes it visible.
		relay.setVisibility(View.GONE);
		
		usernameLbl.setText(getIntent().getStringExtra("name"));
		// Only leaders can reply in a conversation
		if(!SharedPreferenceStorage.getUserType(getApplicationContext()).equals("0"))
		{
			if (SharedPreferenceStorage.getUserType(getApplicationContext()).equals("LEADER"))
			{
				
				relay.setVisibility(View.VISIBLE);
			
				sendReplyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Payment status is read on every tap, so an unpaid leader is sent to
						// WebViewActivity instead of sending the message.
						if(SharedPreferenceStorage.getLeaderPaymentStatus(getApplicationContext()).equals("unpaid"))
						{
							Utility.showToast(getApplicationContext(), "Please register to avail this facility.");
							Intent intent = new Intent(getApplicationContext(),WebViewActivity.class);
							startActivity(intent);
						}
						else
						{
							
							// An empty field does nothing; text made only of spaces still has
							// length and is sent.
							if(messageEditText.getText().toString().length()>0)
							{
								sendMessage();
								}
						}
					}
				});
			}
			
		}
		
		
		listview.setDivider(null);
		// A stored city of "0" means no city is set, so the prompt string is shown instead.
		if(SharedPreferenceStorage.getCityName(getApplicationContext()).equalsIgnoreCase("0"))
		{
			cityLabel.setText(R.string.set_location);
		}
		else{
			 
			cityLabel.setText(SharedPreferenceStorage.getCityName(getApplicationContext()));
		}
		 
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		// Runs on every creation of the activity, so a recreated screen fetches the messages
		// again.
		getDetailConversation();
	}
	
	
	/**
	 * Requests the messages between the stored user (main_id) and the partner (conv_wid_id). A
	 * JSONObject reply only shows the network toast when it has "internet_error". Any other reply
	 * is treated as a JSONArray, and its elements are added in order. The adapter is rebuilt in
	 * every case, so an error or a malformed element leaves a list that is empty or cut short.
	 */
	private void getDetailConversation()
	{
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("main_id", SharedPreferenceStorage.getUserId(getApplicationContext())));
		nameValuePair.add(new BasicNameValuePair("conv_wid_id", getIntent().getStringExtra("id")));

		HttpClientAsync httpClientAsync = new HttpClientAsync(this, nameValuePair,"GET",true,new  HttpClientHandler() {

			@Override
			public void onPostExecute(Object result) 
			{
				if(pd!=null)
				{
					pd.dismiss();
				}
				
				ArrayList<JSONObject> alRecent = new ArrayList<JSONObject>();
				if (result instanceof JSONObject) 
				{
					if(((JSONObject) result).has("internet_error"))
					{
						Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();		
					}
				} 
				else 
				{
					try 
					{
						JSONArray resultArray = (JSONArray) result;
						
						for(int i=0;i<resultArray.length();i++)
						{
							JSONObject jsonobj= resultArray.getJSONObject(i);
							alRecent.add(jsonobj);
							
							System.out.println("arrayList of allrecent "+alRecent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} 
				 // A new adapter replaces the old one, so a later call shows only the latest
				 // reply.
				 adapter = new ConversationAdapter(ConversationActivity.this,alRecent);
				 listview.setAdapter(adapter);
			}

			@Override
			public void onPreExecute() 
			{
				pd = new TransparentProgressDialog(ConversationActivity.this, R.drawable.progress);
				pd.show();		
				
			}
		});
		httpClientAsync.execute("view_conversation.php");
	}
	
	/*
	 * 
	 * SEND THE TYPED REPLY TO THE CONVERSATION PARTNER
	 * 
	 */
	public void sendMessage()
	{
		// The receiver is the same "id" extra that was used to load the list, and the text is sent
		// as typed.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("sender_user_id",SharedPreferenceStorage.getUserId(getApplicationContext())));
		nameValuePair.add(new BasicNameValuePair("reciever_user_id",getIntent().getStringExtra("id")));
		nameValuePair.add(new BasicNameValuePair("conversation_msg",messageEditText.getText().toString()));
		
		 HttpClientAsync httpClientAsync = new HttpClientAsync(this, nameValuePair,"POST",false,new  HttpClientHandler() {
			@Override
			public void onPreExecute() 
			{
		       pd = new TransparentProgressDialog(ConversationActivity.this, R.drawable.progress);
		       pd.show();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onPostExecute(Object result) {
				if(pd!=null)
				   {
					   pd.dismiss();
				   }		
				
				if(((JSONObject) result).has("internet_error"))
				{
					Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
				}
				else 
				{
					try 
					{
						if(((JSONObject) result).getString("status").equals("1"))
						{
							Utility.showToast(ConversationActivity.this, "Message sent");
	
							// On success the screen closes rather than reloading, so the sent
							// message appears only when the conversation is opened again.
							finish();
							
							
						}
						else
						{
							Utility.showToast(ConversationActivity.this, "Oops something went wrong.Please try again!");
						}
					} catch (Exception e) {
						// A missing "status" key is reported with the same toast as a failed send.
						Utility.showToast(ConversationActivity.this, "Oops something went wrong.Please try again!");
					}
				}
			}
		});
		
		httpClientAsync.execute("save_conv.php");
	}
}

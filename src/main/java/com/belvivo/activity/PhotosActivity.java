/*
 * Shows the photos of one album in a grid, taking the album's name and ids from the launching
 * intent. onCreate loads the list once with shouldRefresh false, and that call builds the grid
 * adapter. After a delete, PhotosGridAdapter calls getPhotosOfAlbum(true), which refills the same
 * list in place and notifies the existing adapter. A progress dialog covers each request, and a
 * JSONObject result carrying internet_error ends with a toast instead of a list.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.belvivo.R;
import com.belvivo.httpclient.HttpClientAsync;
import com.belvivo.httpclient.HttpClientHandler;
import com.belvivo.utility.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosActivity extends Activity{
	Button backBtn;
	GridView gridview;
	PhotosGridAdapter adapter;
	TransparentProgressDialog pd=null;
	/**
	 * This screen's own photos. The grid adapter wraps this same list object, so clearing and
	 * refilling it here changes what the grid shows.
	 */
	ArrayList<JSONObject> al=new ArrayList<JSONObject>();
	TextView albumName,Emptytxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);
		backBtn=(Button) findViewById(R.id.back_btn);
		Emptytxt=(TextView)findViewById(R.id.empty_txt);
		gridview=(GridView) findViewById(R.id.grid_photo);
		albumName=(TextView)findViewById(R.id.album_name);

		albumName.setText(getIntent().getStringExtra("album_name"));
		// False here because no adapter exists yet; the true path calls notifyDataSetChanged on
		// adapter and needs one already set.
		getPhotosOfAlbum(false);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * shouldRefresh chooses between notifying the current adapter and building a new one around
	 * al, so callers pass true only once an adapter has been set.
	 */
	void getPhotosOfAlbum(final Boolean shouldRefresh){

		Log.e("photo leaderid",""+getIntent().getStringExtra("currentLeaderId"));
		List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
		// Both ids are read from the launching intent on every call, so a refresh queries the same
		// album as the first load.
		nameValuePair.add(new BasicNameValuePair("user_id",getIntent().getStringExtra("currentLeaderId")));
		nameValuePair.add(new BasicNameValuePair("album_id",getIntent().getStringExtra("album_id")));
		HttpClientAsync async=new HttpClientAsync(PhotosActivity.this,nameValuePair,"GET",true,new HttpClientHandler(){
			@Override
			public void onPreExecute() {
				pd = new TransparentProgressDialog(PhotosActivity.this,R.drawable.progress);
				pd.show();
			}
			@Override
			public void onPostExecute(Object result) {
				if(pd!=null){
					pd.dismiss();
				}
				// A JSONObject result is treated as an error signal and any other result is cast
				// to JSONArray, so the request must answer with one or the other.
				if(result instanceof JSONObject){
					if(((JSONObject)result).has("internet_error")){
						Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
					}
				}else{
					JSONArray resultArray=(JSONArray)result;
					al.clear();
					if(resultArray.length()>0){
						for(int i=0;i<resultArray.length();i++){
							// An element that is not an object is logged and skipped, so al can
							// end up shorter than the array: for [obj, 5, obj] it holds two items.
							try {
								JSONObject jsonobj=resultArray.getJSONObject(i);
								al.add(jsonobj);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Notifying is enough on refresh because the adapter already wraps al,
						// which was just refilled.
						if(shouldRefresh){
							adapter.notifyDataSetChanged();
						}else{
							adapter=new PhotosGridAdapter(PhotosActivity.this,al);
							gridview.setAdapter(adapter);
						}
					}else{
						// the list was just cleared, so an existing grid must be told
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						Emptytxt.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		async.execute("list_event_images.php");
	}
}

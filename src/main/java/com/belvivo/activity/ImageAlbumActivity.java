/*
 * Shows a grid of event albums for the leader whose id comes in the launching intent's "leader_id"
 * extra. onCreate binds the views and calls getAlbums(false). getAlbums sends that id as "user_id"
 * in a GET to list_recent_event_album.php. When a JSON array comes back, it refills the list and
 * either sets a new AlbumGridAdapter on the grid or, on a refresh, tells the existing adapter that
 * the data changed. A JSON object reply is taken as an error and only raises a toast when it
 * carries "internet_error".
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

public class ImageAlbumActivity extends Activity{
		TextView Emptytxt;
		AlbumGridAdapter adapter;
		TransparentProgressDialog progressDialog;
		Button backBtn;
		GridView gridview;
	/**
	 * This screen's own albums. The adapter wraps this same list, so it must be changed in place
	 * (clear and add), never replaced.
	 */
	ArrayList<JSONObject> al=new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.album_activity);
	    Emptytxt = (TextView) findViewById(R.id.empty_txt);
	    backBtn = (Button) findViewById(R.id.back_btn);
	    
	    gridview = (GridView) findViewById(R.id.grid_album);
	    getAlbums(false);
	    backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
	}
	  
	  /**
	   * Pass true only after an earlier call with false has received a non-empty array, because
	   * the refresh branch calls notifyDataSetChanged on the adapter that such a call creates.
	   */
	  void getAlbums(Boolean shouldRefresh){
	      Log.e("getAlbums id", ""+getIntent().getStringExtra("leader_id"));
	  List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
	          nameValuePair.add(new BasicNameValuePair("user_id",getIntent().getStringExtra("leader_id")));
	  
	  HttpClientAsync httpAsync = new HttpClientAsync(ImageAlbumActivity.this, nameValuePair,
	              "GET", true, new HttpClientHandler() {
	 
	                  @Override
	                  public void onPreExecute() {
	                      // The dialog is kept in a field so that onPostExecute, which runs later
	                      // for the same request, can dismiss it.
	                      progressDialog = new TransparentProgressDialog(
	                              ImageAlbumActivity.this, R.drawable.progress);
	                      progressDialog.show();
	                  }
	 
	                  @Override
	                  public void onPostExecute(Object response) {
	     
	                      if (progressDialog != null) {
	                          progressDialog.dismiss();
	                      }
	     
	      // The handler hands back either a JSONObject, meaning an error result, or a JSONArray of
	      // albums; anything that is not an object is cast to an array.
	      if (response instanceof JSONObject) {
	                          JSONObject result = (JSONObject) response;
	                          if (result.has("internet_error")) {
	                    Toast.makeText(ImageAlbumActivity.this.getApplicationContext(), R.string.internet_error,
	                                      Toast.LENGTH_SHORT).show();
	                          }
	                      }else{
	                          JSONArray resultArray = (JSONArray) response;
	                          // Clearing first means a repeated load replaces the albums instead
	                          // of appending duplicates, and the adapter sees the change through
	                          // the same list instance.
	                          al.clear();
	                            if(resultArray.length()>0){
	                              for(int i=0;i<resultArray.length();i++){
	                                      // An element that is not a JSON object is logged and
	                                      // skipped, so the rest of the array still loads.
	                                      try {
	                                          JSONObject jsonobj= resultArray.getJSONObject(i);
	                                          al.add(jsonobj);
	                                      } catch (JSONException e) {
	                                          e.printStackTrace();
	                                      }
	                                    }
	                              if(shouldRefresh){
	                                  adapter.notifyDataSetChanged();
	                              }else{
	                                  // The leader id goes to the adapter as well, so the grid
	                                  // items can refer to the same leader the albums were fetched
	                                  // for.
	                                  adapter = new AlbumGridAdapter(ImageAlbumActivity.this, al, getIntent().getStringExtra("leader_id"));
	  	                              gridview.setAdapter(adapter);
	                              }
	                            }else{
	                                  // An empty array leaves any adapter already on the grid
	                                  // untouched and only reveals the empty-state text.
	                                  Emptytxt.setVisibility(View.VISIBLE);
	                              }
	                      }
	     
	                  }
	              });
	      httpAsync.execute("list_recent_event_album.php");
	  }
}

/*
 * Sets up an album screen from album_activity by looking up its empty-state label, back button and
 * grid; no adapter or click listener is attached here.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belvivo.belvivo.R;
import com.belvivo.utility.TransparentProgressDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoAlbumActivity extends Activity {
	AlbumGridAdapter adapter;
	GridView gridview;
	Button backBtn;
	TransparentProgressDialog pd;
	/**
	 * Static, so its contents are shared by every instance of this activity and outlive any one of
	 * them.
	 */
	static ArrayList<JSONObject> al = new ArrayList<JSONObject>();
	TextView Emptytxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity);

		Emptytxt = (TextView) findViewById(R.id.empty_txt);

		backBtn = (Button) findViewById(R.id.back_btn);

		gridview = (GridView) findViewById(R.id.grid_album);
	}
}

/*
 * Turns a list of location JSON objects into rows of location_list_row, each showing the object's
 * trimmed "name". The list handed to the constructor goes to ArrayAdapter and is also kept in
 * arrayListOfObjects, which getView reads by position.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvivo.belvivo.R;
import com.belvivo.constant.ApplicationConstants;
import com.belvivo.imageutils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class LocationAdapter extends ArrayAdapter<JSONObject> implements ApplicationConstants{
	
	ArrayList<JSONObject> arrayListOfObjects;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;
	Activity context;
	
	public LocationAdapter(Activity context,ArrayList<JSONObject> arrayListOfObjects) {
		super(context,R.layout.location_list_row,arrayListOfObjects);
		this.context = context;
		this.arrayListOfObjects = arrayListOfObjects;
		
		System.out.println("objectArrayList "+arrayListOfObjects);
		
	}



	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call. If "name" is missing, the exception is logged and
		// the row keeps its layout's own text.
		View rowView = context.getLayoutInflater().inflate(R.layout.location_list_row, null, true);
		
		TextView cityName=(TextView)rowView.findViewById(R.id.name_city);
		JSONObject object = arrayListOfObjects.get(position);
		
		try {
			cityName.setText(object.getString("name").trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 
		
		return rowView;
	}
	
		

}

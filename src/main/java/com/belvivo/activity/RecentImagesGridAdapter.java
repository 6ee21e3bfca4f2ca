/*
 * Shows a grid of recent images, each cell loading image_path with Picasso over a placeholder, and
 * opens a full-screen dialog with a zoomable copy when a cell is tapped. It offers no delete, and
 * the enlarged image is loaded through ImageLoader rather than Picasso. The list belongs to the
 * caller and is read by position both when a cell is bound and when it is tapped.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.belvivo.belvivo.R;
import com.belvivo.constant.ApplicationConstants;
import com.belvivo.imageutils.ImageLoader;
import com.belvivo.modals.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentImagesGridAdapter extends ArrayAdapter<JSONObject> implements ApplicationConstants{
	Activity context;
	ArrayList<JSONObject> objectsArrayList;
	ImageLoader imageLoader;
	/**
	 * dialogimg is a field that each tap replaces, and the close listener dismisses whatever
	 * dialog the field holds when it is pressed.
	 */
	Dialog dialog,dialogimg;

	@SuppressWarnings("unchecked")
	public RecentImagesGridAdapter(Activity context,ArrayList<JSONObject> objectsArrayList) {
		super(context,R.layout.grid_recent_photo_view,objectsArrayList);
		this.context=context;
		this.objectsArrayList=objectsArrayList;
		System.out.println("objectArrayList "+ objectsArrayList);
		imageLoader=new ImageLoader(this.getContext());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.grid_recent_photo_view,null,true);
			viewHolder=new ViewHolder();
			viewHolder.albumImage=(ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		final JSONObject item=objectsArrayList.get(position);
		try {
			// The placeholder is set first so a recycled cell does not keep the previous
			// position's image while the new one loads.
			viewHolder.albumImage.setImageDrawable(context.getResources().getDrawable(R.drawable.img_placeholder));
			Picasso.with(context).load(item.getString("image_path")).into(viewHolder.albumImage);
			System.out.println("image URL "+position+item.getString("image_path"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		// The listener is replaced on every bind, so a recycled cell opens the image for its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("click ",""+position);
				dialogimg = new Dialog(context,R.style.AppBaseTheme);
				dialogimg.setContentView(R.layout.single_photo);
				TouchImageView imgbig = (TouchImageView)dialogimg.findViewById(R.id.imgbigss);
				Button ClosBTn= (Button)dialogimg.findViewById(R.id.closeBtnkkm);
				// The item is read again at tap time, so the dialog shows what the list holds at
				// that position then.
				final JSONObject item=objectsArrayList.get(position);
				try {
					if(item.getString("image_path")!=null){
						imageLoader.DisplayImage(item.getString("image_path"),imgbig);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialogimg.show();
				ClosBTn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialogimg.dismiss();
					}});
			}
		});
		return convertView;
	}	
	/**
	 * Holds the cell's image view so recycled cells skip findViewById.
	 */
	static class ViewHolder{
		ImageView albumImage;
	}

}

/*
 * Binds each conversation JSON object to a row showing the other user's photo, name and latest
 * message. Rows are reused through a ViewHolder kept in the view's tag. The list passed in is
 * shared with the caller, so positions index it directly.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivo.belvivo.R;
import com.belvivo.constant.ApplicationConstants;
import com.belvivo.imageutils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecentConversationAdapter extends ArrayAdapter<JSONObject> implements ApplicationConstants{
	Activity context;
	ArrayList<JSONObject> objectsArrayList;
	ImageLoader imageLoader;
	LayoutInflater layoutInflater;

	@SuppressWarnings("unchecked")
	public RecentConversationAdapter(Activity context,ArrayList<JSONObject> objectsArrayList) {
		super(context,R.layout.list_all_row,objectsArrayList);
		this.context=context;
		this.objectsArrayList=objectsArrayList;
		System.out.println("objectArrayList "+ objectsArrayList);
		imageLoader=new ImageLoader(this.getContext());
		layoutInflater=context.getLayoutInflater();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ArrayAdapter takes its count from this same list, so every position getView receives is
		// inside it.
		final JSONObject item=objectsArrayList.get(position);
		ViewHolder viewHolder=null;
		if(convertView==null){
			// Rows inflate recent_conversation_row; the layout given to the superclass goes unused
			// because getView is overridden.
			convertView=layoutInflater.inflate(R.layout.recent_conversation_row,null,true);
			viewHolder=new ViewHolder();
			viewHolder.nameOfLeader=(TextView) convertView.findViewById(R.id.name_leader);
			viewHolder.conversation=(TextView) convertView.findViewById(R.id.conversation);
			viewHolder.profilePic=(ImageView) convertView.findViewById(R.id.image_leader);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		try {
			// All three fields share one try. A missing photo shows the placeholder; a missing name
			// or message stops the fields after it from being set.
			imageLoader.DisplayImage(item.optString("profile_photo", null),viewHolder.profilePic);
			// Name and message are trimmed, so a stored value of "  Hi " shows as "Hi".
			viewHolder.nameOfLeader.setText(item.getString("name").trim());
			viewHolder.conversation.setText(item.getString("conversation_message").trim());
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds the row's three child views so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView  nameOfLeader,conversation;
		ImageView profilePic;
	}

}

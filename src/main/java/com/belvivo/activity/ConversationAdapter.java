/*
 * Binds conversation messages to two row layouts. A message whose "id" equals the stored user id
 * uses the "me" row, and every other message uses the "you" row. Each row shows the trimmed
 * "message" text and the "insert_date" string as received. A recycled row is reused only when its
 * tag holds the matching holder type; otherwise a new row of the right kind is inflated. Every row
 * is disabled, so the list only displays messages.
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
import com.belvivo.storage.SharedPreferenceStorage;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConversationAdapter extends ArrayAdapter<JSONObject> implements ApplicationConstants {

	ImageLoader imageLoader;
	ArrayList<JSONObject> arrayListOfObjects;
	Activity context;
	LayoutInflater layoutInflater;

	public ConversationAdapter(Activity context,
			ArrayList<JSONObject> arrayListOfObjects) {
		// The layout id given here is not used for rows, because getView inflates its own two
		// layouts.
		super(context, R.layout.recent_conversation_row, arrayListOfObjects);

		this.context = context;
		this.arrayListOfObjects = arrayListOfObjects;
		layoutInflater = context.getLayoutInflater();

		System.out.println("objectArrayList " + arrayListOfObjects);
	}

	static class ViewHolderMy {
		TextView messageMy;
		ImageView profilePic;
		TextView msgTimeMy;

	}

	static class ViewHolderYour {
		TextView messageYour;
		TextView msgTimeYour;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolderMy viewHolderMy;
		ViewHolderYour viewHolderYour;
		// The item's "id" is compared with the stored user id to pick the row kind.
		final JSONObject item = arrayListOfObjects.get(position);
		try {
			// A missing "id", "message" or "insert_date" throws here or below; the exception is
			// caught at the end and the row is returned as far as it was bound.
			String id = item.getString("id");

			// Messages from the other side use the "you" row, own messages the "me" row;
			// a recycled row of the other kind is inflated anew
			if (!id.equalsIgnoreCase(SharedPreferenceStorage
					.getUserId(context))) {
				if (convertView == null) {
					convertView = layoutInflater.inflate(
							R.layout.conversation_you_row, null, true);
					viewHolderYour = new ViewHolderYour();

					viewHolderYour.messageYour = (TextView) convertView
							.findViewById(R.id.message_your);
					viewHolderYour.msgTimeYour = (TextView) convertView
							.findViewById(R.id.msg_time_your);

					convertView.setTag(viewHolderYour);
				}

				else {
					// The tag tells which row kind was recycled. For example, a "me" row arriving
					// for a partner message fails the holder match and is replaced by a freshly
					// inflated "you" row.
					Object obj = convertView.getTag();
					if (obj instanceof ViewHolderMy) {
						convertView = layoutInflater.inflate(
								R.layout.conversation_you_row, null, true);
						viewHolderYour = new ViewHolderYour();

						viewHolderYour.messageYour = (TextView) convertView
								.findViewById(R.id.message_your);
						viewHolderYour.msgTimeYour = (TextView) convertView
								.findViewById(R.id.msg_time_your);

						convertView.setTag(viewHolderYour);
					} else {
						viewHolderYour = (ViewHolderYour) convertView.getTag();
					}
				}

				viewHolderYour.messageYour.setText(item.getString("message")
						.trim());
				String timeString = item.getString("insert_date");
				viewHolderYour.msgTimeYour.setText(timeString);
			}

			else {
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.conversation_me_row,
							null, true);
					viewHolderMy = new ViewHolderMy();

					viewHolderMy.messageMy = (TextView) convertView
							.findViewById(R.id.message_my);
					viewHolderMy.msgTimeMy = (TextView) convertView
							.findViewById(R.id.msg_time_my);

					convertView.setTag(viewHolderMy);

				}

				else {
					Object obj = convertView.getTag();
					// The same check mirrored: a recycled "you" row cannot show an own message, so
					// a "me" row is inflated in its place.
					if (obj instanceof ViewHolderYour) {
						convertView = layoutInflater.inflate(
								R.layout.conversation_me_row, null, true);
						viewHolderMy = new ViewHolderMy();

						viewHolderMy.messageMy = (TextView) convertView
								.findViewById(R.id.message_my);
						viewHolderMy.msgTimeMy = (TextView) convertView
								.findViewById(R.id.msg_time_my);

						convertView.setTag(viewHolderMy);

					} else {
						viewHolderMy = (ViewHolderMy) convertView.getTag();
					}
				}
				viewHolderMy.messageMy
						.setText(item.getString("message").trim());
				String timeString = item.getString("insert_date");
				viewHolderMy.msgTimeMy.setText(timeString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {

		// Disables every row, so taps and the selection highlight have no effect on messages.
		return false;
	}

}

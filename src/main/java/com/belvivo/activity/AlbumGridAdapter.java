/*
 * Binds album JSON objects to grid cells that show a cover image, a name and a count text, and
 * lets the owner of the viewed albums rename or delete an album on the server. Tapping a cell's
 * image opens PhotosActivity with the album's id and name plus the viewed and current leader ids.
 * Rename runs showEditDialogWithText then editAlbumWithName, and delete confirms then calls
 * deleteAlbumWithAlbumId. Both send GET requests through HttpClientAsync and, when the reply
 * status is "1", ask the hosting ImageAlbumActivity to reload its albums. Both requests share the
 * progress dialog field pd, which each request creates in onPreExecute and dismisses in
 * onPostExecute.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.belvivo.R;
import com.belvivo.constant.ApplicationConstants;
import com.belvivo.httpclient.HttpClientAsync;
import com.belvivo.httpclient.HttpClientHandler;
import com.belvivo.imageutils.ImageLoader;
import com.belvivo.storage.SharedPreferenceStorage;
import com.belvivo.utility.TransparentProgressDialog;
import com.belvivo.utility.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumGridAdapter extends ArrayAdapter<JSONObject> implements ApplicationConstants{
	
	Activity context;
	/**
	 * Leader id handed on unchanged as the "currentLeaderId" extra when an album is opened; the
	 * adapter never compares it itself.
	 */
	String CureentLeaderId;
	ImageLoader imageLoader;
	/**
	 * Same list as the one passed to the superclass, so an index here is the adapter position.
	 */
	ArrayList<JSONObject> objectsArrayList;
	/**
	 * Progress dialog of the latest request; null until the first request starts, then replaced by
	 * each new request's onPreExecute.
	 */
	TransparentProgressDialog pd;
	
	public AlbumGridAdapter(Activity context, ArrayList<JSONObject> objectsArrayList,String CureentLeaderId) 
	{
		// The layout id given here is not used for cells, because getView always inflates
		// grid_album_view itself.
		super(context, R.layout.list_all_row,objectsArrayList);
		this.context = context;
		this.objectsArrayList = objectsArrayList;
		this.CureentLeaderId = CureentLeaderId;
		
		System.out.println("objectArrayList "+objectsArrayList);
		imageLoader = new ImageLoader(getContext());
    }
	
	/**
	 * Keeps a cell's child views in its tag, so a recycled cell skips the findViewById lookups.
	 */
	static class ViewHolder
	{
		TextView albumName,albumCount;
		ImageView albumImage;
		LinearLayout linLayEdit;
		Button btnEdit,btnDelete;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		
		// Inflate and fill a holder only for a new cell; a recycled cell already carries its
		// ViewHolder as its tag.
		if(convertView== null) 
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.grid_album_view, null,true);
			viewHolder = new ViewHolder();
			
			viewHolder.albumName = (TextView)convertView.findViewById(R.id.album_name);
			viewHolder.albumCount = (TextView) convertView.findViewById(R.id.photo_count);
			viewHolder.albumImage = (ImageView)convertView.findViewById(R.id.img_album);
			viewHolder.linLayEdit = (LinearLayout)convertView.findViewById(R.id.linlay_edit);
			viewHolder.btnEdit = (Button)convertView.findViewById(R.id.btn_edit);
			viewHolder.btnDelete = (Button)convertView.findViewById(R.id.btn_delete);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only the album owner gets the edit and delete controls
		if(context.getIntent().getStringExtra("leader_id").equals(SharedPreferenceStorage.getUserId(context)))
		{
			// The "leader_id" extra must be present, since it is dereferenced for every cell.
			viewHolder.linLayEdit.setVisibility(View.VISIBLE);
			// Listeners are set again on each bind because a recycled cell may have been bound to
			// another position; each one captures the final position.
			viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						// A missing key throws inside the try and is swallowed, so in that case
						// the dialog simply does not open.
						showEditDialogWithText(objectsArrayList.get(position).getString("album_name"), objectsArrayList.get(position).getString("album_id"));
					} catch (Exception e) {
					}
				}
			});
			
			viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Deletion happens only through the "Yes" button; setCancelable(false) stops
					// the back key from closing the dialog without a choice.
					final AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("Are you sure you want to delete this album?")
					.setCancelable(false)
					.setPositiveButton("Yes",	new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,final int id) {
							
							try {
								deleteAlbumWithAlbumId(objectsArrayList.get(position).getString("album_id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,final int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
		else
		{
			// Hides the controls explicitly, so a recycled cell never keeps a visible edit bar
			// from an earlier bind.
			viewHolder.linLayEdit.setVisibility(View.GONE);
		}
			
		
		// Only the cover image opens the album, because the cell itself is made non-clickable
		// further down.
		viewHolder.albumImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			    Intent intent = new Intent(context, PhotosActivity.class);
			    try {
					// If a key is missing, the exception is logged and the activity still starts
					// with whatever extras were set before the failure.
					intent.putExtra("album_id", objectsArrayList.get(position).getString("album_id"));
					intent.putExtra("album_name", objectsArrayList.get(position).getString("album_name"));
					intent.putExtra("leader_id", context.getIntent().getStringExtra("leader_id"));
					intent.putExtra("currentLeaderId", CureentLeaderId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    
			    context.startActivity(intent);
			}
		});
		
		final JSONObject item = objectsArrayList.get(position);
		try 
		{
			// The placeholder goes in first, so a recycled cell does not show the previous album's
			// cover while Picasso loads the new one.
			viewHolder.albumImage.setImageDrawable(context.getResources().getDrawable(R.drawable.img_placeholder));
			Picasso.with(context).load(item.getString("image_path")).into(viewHolder.albumImage);
			viewHolder.albumName.setText(item.getString("album_name").trim());
			// The count label shows the item's "party" value, trimmed.
			viewHolder.albumCount.setText(item.getString("party").trim());
			
			System.out.println("image URL "+position+item.getString("image_path"));
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The cell takes no clicks or focus, so taps reach only the image and the buttons inside
		// it.
		convertView.setClickable(false);
		convertView.setFocusable(false);

        return convertView;
    }
	
	
	/**
	 * Sends album_id and the stored user_id to album_delete.php. A result that is not a JSONObject
	 * is ignored. A result with "internet_error" shows the network toast. Otherwise status "1"
	 * shows status_reason and reloads the albums, and any other status only shows status_reason. A
	 * missing key in the reply is swallowed silently.
	 */
	private void deleteAlbumWithAlbumId(String albumID)
	{
		
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		
		nameValuePair.add(new BasicNameValuePair("album_id", albumID));
		nameValuePair.add(new BasicNameValuePair("user_id", SharedPreferenceStorage.getUserId(context)));
		
		

		HttpClientAsync httpClientAsync = new HttpClientAsync(context, nameValuePair,"GET",false,new  HttpClientHandler() {

			@Override
			public void onPostExecute(Object result) 
			{
				// Dismissed before the result is checked, so the dialog closes on every outcome.
				if(pd!=null)
				{
					pd.dismiss();
				}
				if (result instanceof JSONObject) 
				{
					if(((JSONObject) result).has("internet_error"))
					{
						Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
					}
					else
					{
						try 
						{
							if(((JSONObject) result).getString("status").equalsIgnoreCase("1"))
							{
								Utility.showToast(context, ((JSONObject) result).getString("status_reason"));
								// The host activity must be an ImageAlbumActivity for this cast;
								// getAlbums(true) fetches the list again so the deleted album
								// leaves the grid.
								ImageAlbumActivity m = (ImageAlbumActivity)context;
								
								m.getAlbums(true);
							}
							else
							{
								Utility.showToast(context, ((JSONObject) result).getString("status_reason"));
							}
							
						} catch (Exception e) {
						}
						
					}
				} 
			}

			@Override
			public void onPreExecute() 
			{
				pd = new TransparentProgressDialog(context, R.drawable.progress);
				pd.show();
			}
		});
		httpClientAsync.execute("album_delete.php");
	}
	
	/**
	 * Shows a rename dialog prefilled with the current name, with Save disabled at first. The
	 * TextWatcher enables Save only when the text differs from the original, ignoring case, and is
	 * not blank. For example, with the original "Trip", typing "trip" or "   " keeps Save
	 * disabled, while "Trip 2" enables it.
	 */
	private void showEditDialogWithText(final String albumName,final String albumId) {

		try {

			AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
			LayoutInflater inflater = context.getLayoutInflater();
			View layout = inflater.inflate(R.layout.edit_album_dialog, null);
			final EditText txtAlbumName = (EditText) layout
					.findViewById(R.id.txt_album_name);

			txtAlbumName.setText(albumName);
			
			final Button btnEdit = (Button) layout.findViewById(R.id.btn_edit);
			final Button btnCancel = (Button) layout
					.findViewById(R.id.btn_cancel);

			btnEdit.setEnabled(false);
			alertdialog.setView(layout);
			final AlertDialog alert = alertdialog.create();
			// The dialog is shown before the listeners are set; the listeners capture alert so
			// they can close it.
			alert.show();

			btnEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						alert.dismiss();
						// Sends the text exactly as typed, with no trimming, so spaces at either
						// end reach the server.
						editAlbumWithName(txtAlbumName.getText().toString(), albumId);
					} catch (Exception e) {
					}

				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});

			// Enable saving only when the name is changed and not blank
			txtAlbumName.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// The case-insensitive match means a change in letter case alone is not
					// treated as a rename.
					if (txtAlbumName.getText().toString()
							.equalsIgnoreCase(albumName)) {
						
						btnEdit.setEnabled(false);
					
					} else {

						if (txtAlbumName.getText().toString().trim().length() == 0)
							btnEdit.setEnabled(false);
						else
							btnEdit.setEnabled(true);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Log.v("Throwable Cause : ", e.getCause().getMessage());
			Log.v("Stack Trace : ", e.getStackTrace().toString());
		}

	}
	
	/**
	 * Same request and reply handling as deleteAlbumWithAlbumId, but against update_album.php with
	 * album_name added. The user id and the HTTP client use the application context, while the
	 * toasts, the progress dialog and the reload still use the activity.
	 */
	private void editAlbumWithName(String albumName,String albumId)
	{
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("album_id", albumId));
		nameValuePair.add(new BasicNameValuePair("album_name", albumName));
		nameValuePair.add(new BasicNameValuePair("user_id",SharedPreferenceStorage.getUserId(context.getApplicationContext())));

		HttpClientAsync httpClientAsync = new HttpClientAsync(context.getApplicationContext(), nameValuePair,"GET",false,new  HttpClientHandler() {

			@Override
			public void onPostExecute(Object result) 
			{
				if(pd!=null)
				{
					pd.dismiss();
				}
				if (result instanceof JSONObject) 
				{
					if(((JSONObject) result).has("internet_error"))
					{
						Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
					}
					else
					{
						try 
						{
							if(((JSONObject) result).getString("status").equalsIgnoreCase("1"))
							{
								Utility.showToast(context, ((JSONObject) result).getString("status_reason"));
								// On success the grid is refetched so the new name appears; this
								// cast also needs an ImageAlbumActivity host.
								ImageAlbumActivity m = (ImageAlbumActivity)context;
								
								m.getAlbums(true);
							}
							else
							{
								Utility.showToast(context, ((JSONObject) result).getString("status_reason"));
							}
							
						} catch (Exception e) {
						}
						
					}
				} 
			}

			@Override
			public void onPreExecute() 
			{
				pd = new TransparentProgressDialog(context, R.drawable.progress);
				pd.show();
			}
		});
		httpClientAsync.execute("update_album.php");
		
	}

	
}

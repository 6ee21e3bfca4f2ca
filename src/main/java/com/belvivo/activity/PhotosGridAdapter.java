/*
 * Adapts a list of image JSON objects to grid cells, each loading image_path through Picasso over
 * a placeholder, and opens a full-screen dialog with a zoomable copy when a cell is tapped. The
 * list is the one passed in and is shared with the caller, so getView reads positions straight
 * from it. When the intent's leader_id equals the stored user id, the dialog also offers delete.
 * Delete sends album_id, image_id and the user id to the server and, on status 1, has the hosting
 * PhotosActivity reload its list in place.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvivo.belvivo.R;
import com.belvivo.constant.ApplicationConstants;
import com.belvivo.httpclient.HttpClientAsync;
import com.belvivo.httpclient.HttpClientHandler;
import com.belvivo.imageutils.ImageLoader;
import com.belvivo.modals.TouchImageView;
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

public class PhotosGridAdapter extends ArrayAdapter<JSONObject> implements ApplicationConstants{
	Activity context;
	ArrayList<JSONObject> objectsArrayList;
	ImageLoader imageLoader;
	/**
	 * Holds the progress dialog of the latest delete request so its result callback can dismiss
	 * it.
	 */
	TransparentProgressDialog pd=null;

	@SuppressWarnings("unchecked")
	public PhotosGridAdapter(Activity context,ArrayList<JSONObject> objectsArrayList) {
		super(context,R.layout.grid_photo_view,objectsArrayList);
		this.context=context;
		this.objectsArrayList=objectsArrayList;
		System.out.println("objectArrayList "+ objectsArrayList);
		imageLoader=new ImageLoader(this.getContext());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			// Only a freshly inflated cell gets a new holder, stored as its tag, so the else
			// branch can cast getTag back to ViewHolder for recycled cells.
			convertView=LayoutInflater.from(context).inflate(R.layout.grid_photo_view,null,true);
			viewHolder=new ViewHolder();
			viewHolder.albumName=(TextView) convertView.findViewById(R.id.album_name);
			viewHolder.albumCount=(TextView) convertView.findViewById(R.id.photo_count);		
			viewHolder.albumImage=(ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		final JSONObject item=objectsArrayList.get(position);
		try {
			// The placeholder is set first so a recycled cell does not keep showing the previous
			// position's image while Picasso loads the new one.
			viewHolder.albumImage.setImageDrawable(context.getResources().getDrawable(R.drawable.img_placeholder));
			Picasso.with(context).load(item.getString("image_path")).into(viewHolder.albumImage);
			System.out.println("image URL "+position+item.getString("image_path"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		// A new listener is set on every bind and replaces the one from the cell's earlier
		// position, so a tap opens the photo now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialogimg = new Dialog(context,R.style.AppBaseTheme);
				dialogimg.setContentView(R.layout.single_photo);
				TouchImageView imgbig = (TouchImageView)dialogimg.findViewById(R.id.imgbigss);
				Button ClosBTn= (Button)dialogimg.findViewById(R.id.closeBtnkkm);
				Button btnDelete=(Button)dialogimg.findViewById(R.id.btn_delete);
				// The item is read again at tap time, so it reflects the list as it is then rather
				// than when the cell was bound.
				final JSONObject item=objectsArrayList.get(position);
				// Delete is shown only when the intent's leader_id matches the saved user id, and
				// equals is called on that extra, so the intent must carry leader_id.
				if(context.getIntent().getStringExtra("leader_id").equals(SharedPreferenceStorage.getUserId(context))){
					btnDelete.setVisibility(View.VISIBLE);
					btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try{
								// The photo dialog is dismissed first, so only the progress dialog
								// is on screen while the delete runs.
								dialogimg.dismiss();
								deleteImageWithId(context.getIntent().getStringExtra("album_id"),item.getString("image_id"));
							}catch(Exception e){}

						}
					});
				}else{
					btnDelete.setVisibility(View.GONE);
				}
				try {
					if(item.getString("image_path")!=null){
						imgbig.setImageDrawable(context.getResources().getDrawable(R.drawable.img_placeholder));
						Picasso.with(context).load(item.getString("image_path")).into(imgbig);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialogimg.show();
				ClosBTn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialogimg.dismiss();
					}
				});
			}
		});
		return convertView;
	}


	/**
	 * Sends the delete with the album and image ids plus the stored user id. The reply is read as
	 * a JSONObject with status and status_reason: status 1 shows the reason and reloads the album,
	 * and any other status only shows the reason. A result that is not a JSONObject is ignored.
	 */
	private void deleteImageWithId(String albumId, String imageId) {
		List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("image_id",imageId));
		nameValuePair.add(new BasicNameValuePair("album_id",albumId));
		nameValuePair.add(new BasicNameValuePair("user_id",SharedPreferenceStorage.getUserId(context)));
		HttpClientAsync async=new HttpClientAsync(context,nameValuePair,"GET",false,new HttpClientHandler(){
			@Override
			public void onPreExecute() {
				pd = new TransparentProgressDialog(context,R.drawable.progress);
				pd.show();
			}
			@Override
			public void onPostExecute(Object result) {
				if(pd!=null){
					pd.dismiss();
				}
				if(result instanceof JSONObject){
					if(((JSONObject)result).has("internet_error")){
						Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
					}else{
						try{
							if(((JSONObject)result).getString("status").equalsIgnoreCase("1")){
								Utility.showToast(context,((JSONObject)result).getString("status_reason"));
								((PhotosActivity)context).getPhotosOfAlbum(true);
							}else{
								Utility.showToast(context,((JSONObject)result).getString("status_reason"));
							}
						}catch(Exception e){}
					}
				}
			}
		});
		async.execute("album_image_delete.php");						
	}


	/**
	 * Caches a cell's child views so recycled cells skip findViewById.
	 */
	static class ViewHolder{
		TextView albumName,albumCount;
		ImageView albumImage;
	}
}

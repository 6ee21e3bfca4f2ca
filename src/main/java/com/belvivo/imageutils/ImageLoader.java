package com.belvivo.imageutils;

import android.content.Context;
import android.widget.ImageView;

import com.belvivo.belvivo.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the placeholder, then the image at the URL. Picasso downloads it off the main thread, sets
 * it on the main thread and keeps loaded bitmaps in its memory cache for reuse.
 */
public class ImageLoader {

	Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		Picasso.with(context).load(url).placeholder(R.drawable.img_placeholder).into(imageView);
	}
}

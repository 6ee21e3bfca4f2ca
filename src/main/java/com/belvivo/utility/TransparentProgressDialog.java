/*
 * Builds a frameless, non-cancelable dialog whose only content is an ImageView. Each call to show
 * starts an endless rotation of that image.
 */
package com.belvivo.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.belvivo.belvivo.R;

/**
 * A progress dialog without frame or title that shows the given drawable turning.
 */
public class TransparentProgressDialog extends Dialog {

	ImageView imageView;

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context, R.style.TransparentProgressDialog);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key cannot close it; the code that shows it must call dismiss.
		setCancelable(false);
		imageView = new ImageView(context);
		imageView.setImageResource(resourceIdOfImage);
		setContentView(imageView);
	}

	@Override
	public void show() {
		super.show();
		// Pivots at half the view's own width and height, so it turns around its centre once every
		// 1000 ms at constant speed under the linear interpolator.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		imageView.startAnimation(anim);
	}
}

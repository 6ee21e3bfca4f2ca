/*
 * Keeps its own Matrix for the image. On the first touch it copies the fitted matrix and switches
 * to MATRIX. After that, pinches zoom about the fingers' focus and one-finger drags pan. The scale
 * field tracks total zoom relative to that first fitted picture.
 */
package com.belvivo.modals;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch (1x to 4x) and pans with a drag.
 */
public class TouchImageView extends ImageView {

	static final float MAX_SCALE = 4f;
	Matrix matrix = new Matrix();
	float scale = 1f;
	float lastX, lastY;
	ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so scale stays within 1..MAX_SCALE. For example, scale 3 with a
				// gesture factor of 2 gives min(2, 4/3) and lands on exactly 4; at scale 1 a
				// factor of 0.5 becomes 1, so nothing shrinks.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			// start from the fitted picture the layout shows
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		scaleDetector.onTouchEvent(event);
		// Drags are ignored while a pinch is in progress or with two fingers down, so a pinch does
		// not also pan.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// Stored on every event, including ACTION_DOWN, so the first move's delta is measured from
		// where the finger went down.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}

package com.philips.cl.insight;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view that zooms its picture about the last touched point. DoubleTapGestureListener zooms
 * in twofold on a double tap and back out on the next: zoomDivisor holds the factor of the last
 * zoom-in, and 0 when the picture is not zoomed in.
 */
class ZoomImageView extends ImageView {
	float scale = 1.0F;
	float zoomDivisor = 0.0F;
	private float focusX = 0.0F;
	private float focusY = 0.0F;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** A touch starts: its point becomes the zoom centre. */
	void beginTouch(View view, MotionEvent event) {
		focusX = event.getX();
		focusY = event.getY();
	}

	/** The touch moved (or ended, when last is set): the zoom centre follows it. */
	void updateTouch(View view, MotionEvent event, boolean last) {
		focusX = event.getX();
		focusY = event.getY();
	}

	void zoomTo(float newScale) {
		zoomDivisor = newScale > scale ? newScale / scale : 0.0F;
		scale = newScale;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale, focusX, focusY);
		setImageMatrix(matrix);
	}
}

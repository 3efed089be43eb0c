package com.philips.cl.custom;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.philips.cl.insight.R;

public class FullScreenQrDialogFactory
{
	private Context context;
	private ImageView image;
	Display display;

	public FullScreenQrDialogFactory(Context context, ImageView image, Display display)
	{
		this.context = context;
		this.image = image;
		this.display = display;

	}

	public FullScreenQrDialog buildDialog()
	{
		LayoutInflater elInflaterLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// instantiate the dialog with the custom Theme
		final FullScreenQrDialog elDialog = new FullScreenQrDialog(context, R.style.Dialog);
		View elLayout = elInflaterLayout.inflate(R.layout.qr_image_fullscreen, null);
		elDialog.addContentView(elLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams myParams = new LinearLayout.LayoutParams(image.getLayoutParams());
		
		// Make the image a square as large as the shorter display side
		if (display.getHeight() < display.getWidth())
		{
			myParams.height = display.getHeight();
			myParams.width = display.getHeight();
		}
		else
		{
			myParams.height = display.getWidth();
			myParams.width = display.getWidth();
		}

		myParams.rightMargin = 0;
		myParams.leftMargin = 0;
		myParams.topMargin = 0;
		myParams.bottomMargin = 0;
		myParams.gravity = Gravity.CENTER;

		((ImageView) elLayout.findViewById(R.id.imgQRFullScreen)).setLayoutParams(myParams);

		((ImageView) elLayout.findViewById(R.id.imgQRFullScreen)).setOnClickListener(new FullScreenDismissListener(this, elDialog));

		image.buildDrawingCache();
		((ImageView) elLayout.findViewById(R.id.imgQRFullScreen)).setImageBitmap(image.getDrawingCache());

		elDialog.setContentView(elLayout);
		elDialog.setCanceledOnTouchOutside(true);
		return elDialog;
	}
}

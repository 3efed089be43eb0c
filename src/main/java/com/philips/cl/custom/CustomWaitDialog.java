package com.philips.cl.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.philips.cl.insight.R;

public class CustomWaitDialog extends Dialog
{
	public CustomWaitDialog(Context context) 
	{
		super(context);
	}

	public CustomWaitDialog(Context context, int theme)
	{
		super(context, theme); 
	}

	public static class Builder 
	{
		private Context context;
		private String message;

		public Builder(Context context) 
		{
			this.context = context;   
		}
	   
		public Builder setMessage(String str) 
		{
			this.message = str;
			return this;
		}
		
		public CustomWaitDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomWaitDialog dialog = new CustomWaitDialog(context, R.style.CustomWaitDialogTheme);
			View layout = inflater.inflate(R.layout.custom_wait_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the Message
			((TextView)layout.findViewById(R.id.txtWaitDialogMsg)).setText(this.message);
			dialog.setContentView(layout);
			return dialog;
		}
	}

}

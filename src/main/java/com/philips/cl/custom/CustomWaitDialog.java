package com.philips.cl.custom;

import android.app.Dialog;
import android.content.Context;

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

}

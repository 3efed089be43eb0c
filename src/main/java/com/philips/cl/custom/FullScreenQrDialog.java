package com.philips.cl.custom;

import android.app.Dialog;
import android.content.Context;

public class FullScreenQrDialog extends Dialog
{
	
	public FullScreenQrDialog(Context context, int theme)
	{
		super(context, theme); 
	}
}

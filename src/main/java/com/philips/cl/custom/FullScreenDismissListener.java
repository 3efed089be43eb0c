package com.philips.cl.custom;

import android.view.View;

class FullScreenDismissListener implements View.OnClickListener
{
	final FullScreenQrDialogFactory owner;
	final FullScreenQrDialog	dialog;
	FullScreenDismissListener(FullScreenQrDialogFactory owner, FullScreenQrDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.cancel();
        dialog.dismiss();
	}
}

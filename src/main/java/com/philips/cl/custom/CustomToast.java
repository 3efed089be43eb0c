package com.philips.cl.custom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.cl.insight.R;

public class CustomToast extends Toast
{
	private Toast toast = null;

	public CustomToast(String stMsg, Activity activity, boolean showBackground)
	{
		super(activity.getApplicationContext());

		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;

		if (showBackground)
			layout = inflater.inflate(R.layout.toast_message, (ViewGroup) activity.findViewById(R.id.llayToast));
		else
			layout = inflater.inflate(R.layout.toast_message_opaque, (ViewGroup) activity.findViewById(R.id.llayToast));

		TextView txtMsg = (TextView) layout.findViewById(R.id.txtToastMsg);
		txtMsg.setText(stMsg);

		toast = new Toast(activity.getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
	};

	@Override
	public void cancel()
	{
		toast.cancel();
	}

	@Override
	public void show()
	{
		toast.show();
	}

}

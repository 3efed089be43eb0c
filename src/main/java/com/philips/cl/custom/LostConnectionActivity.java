package com.philips.cl.custom;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.philips.cl.insight.R;

public class LostConnectionActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_camera_connection_lost);
 		((Button) findViewById(R.id.btnCamConnLostOk)).setOnClickListener(new LostConnectionClickListener(this));
	}
}

/*
 * Shows the first reconfiguration screen, where the update button moves on to step two and the
 * back key returns to the camera list. navigate ignores its target string and picks the
 * destination from the direction alone, finishing this activity either way. A screen-bright wake
 * lock tagged with TAG is held from onResume until onPause.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/*
 *Description : This is the first step in the reconfiguration activity, in this onscreen instruction is displayed
 *to the user 
 */
public class DevReConfStepOneActivity extends BaseGlobalStateSaverActivity {

	private static String TAG = "DevReconfStepOne";
	private Button updateButton;
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	private void bindViews() {
		TextView pageTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		pageTitle.setText(getString(R.string.string_monitor_status));
		updateButton = (Button) this.findViewById(R.id.btnUpdateWifiSettings);

	}

	private void setListeners() {
		updateButton.setOnClickListener(new DevReConfStepOneNextListener(this));
	}

	void navigate(boolean navForward, String navigatingTo) {
		if (navForward) {
			// The device address received from the caller is passed on under the same key; if the
			// extra is missing, null is passed.
			Intent intent = new Intent(DevReConfStepOneActivity.this,
					DevReConfStepTwoActivity.class);
			intent.putExtra("reconfigdevaddress",
					getIntent().getStringExtra("reconfigdevaddress"));
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
		} else {
			// Back navigation to the camera list
			Intent intent3 = new Intent(DevReConfStepOneActivity.this,
					CamlistTabHostActivity.class);
			// Step seven sends the same tabrescancam value of 1 after a failed registration.
			intent3.putExtra("tabrescancam", 1);
			startActivity(intent3);
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
		}
	}

	// On back button clicked, go to the camera list
	@Override
	public void onBackPressed() {
		navigate(false, null);
	}

	/**
	 * The window feature is requested before super.onCreate and setContentView, as the platform
	 * requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_reconf_monitor_status);

		ImageButton backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setVisibility(View.GONE);
		bindViews();
		setListeners();

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// Only created here; onResume acquires the lock and onPause releases it.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wakeLock.isHeld() == false) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

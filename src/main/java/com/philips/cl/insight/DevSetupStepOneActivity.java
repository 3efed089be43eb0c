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

public class DevSetupStepOneActivity extends BaseGlobalStateSaverActivity {

	/**
	 * View resources
	 */
	private Button nextButton = null;
	private Button backButton = null;

	/**
	 * System resources
	 */
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	// ---------------------------------------
	// Activity methods
	// ---------------------------------------

	/**
	 * Initialize activity
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// remove the application's title bar

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// call the super class
		super.onCreate(savedInstanceState);

		// set the content view
		setContentView(R.layout.dev_setup_step_one);

		// hide the settings icon
		((ImageButton) this.findViewById(R.id.backSettings))
				.setVisibility(View.GONE);

		((TextView) this.findViewById(R.id.txtTopBarTitle)).setText(getString(R.string.string_setup));

		// initialize all views for the activity
		initViews();

		// setup necessary listeners
		setListeners();

		// initialize variables
		this.powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		this.wakeLock = this.powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevSetupStepOne");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// acquire a wakelock to keep the device from locking
		if (this.wakeLock.isHeld() == false)
			this.wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// release the wakelock
		if (this.wakeLock.isHeld())
			this.wakeLock.release();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Method for initializing application views
	 */
	private void initViews() {
		this.nextButton = (Button) this.findViewById(R.id.ibtnBtmBarNext);

		this.backButton = (Button) this.findViewById(R.id.ibtnBtmBarBack);
	}

	/**
	 * Method for adding listeners for onClick events
	 */
	private void setListeners() {
		// next button
		this.nextButton.setOnClickListener(new StepOneNextClickListener(this));

		// back button
		this.backButton.setOnClickListener(new StepOneSkipClickListener(this));
	}

	/**
	 * Navigates to the next setup step or back to the camera list
	 * 
	 * @param forward
	 * @param activity
	 */
	void navigate(boolean forward, String activity) {
		if (forward) {
			if (activity.equals(DevSetupStepTwoActivity.class.toString())) {
				Intent intent = new Intent(DevSetupStepOneActivity.this,
						DevSetupStepTwoActivity.class);
				intent.putExtra("fromcamlist", getIntent().getBooleanExtra("fromcamlist",false));
				startActivity(intent);
				DevSetupStepOneActivity.this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		} else {
			Intent intent = new Intent(this, CamlistTabHostActivity.class);
			startActivity(intent);
			DevSetupStepOneActivity.this.finish();
			overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
		}

	}

	/**
	 * Navigates back to the camera list
	 */
	@Override
	public void onBackPressed() {
		navigate(false, null);
	}
}

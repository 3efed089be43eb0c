/*
 * Shows the Wi-Fi connection error help for setup step two. The bottom bar's back button is
 * hidden, and its next button is relabelled Close with DevSetupStepTwoErrorInfoCloseListener
 * attached. System Back returns with a slide-out animation, and a screen-bright wake lock is held
 * only while the screen is in the foreground.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Setup step 2: Wi-Fi connection error info screen
 */
public class DevSetupStepTwoErrorInfoActivity extends BaseHockeyActivity {

	private final String logTag = "DevSetupStepTwoErrorInfo";
	private Button backButton = null;
	private Button nextButton = null;
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	/**
	 * Initialize views.
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.ibtnBtmBarBack);
		// Only the relabelled next button is offered on screen; the system Back key still leaves
		// through onBackPressed.
		backButton.setVisibility(View.INVISIBLE);

		nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);
		nextButton.setText(R.string.string_close);
	}

	/**
	 * Set listeners.
	 */
	private void setListeners() {
		nextButton.setOnClickListener(new DevSetupStepTwoErrorInfoCloseListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so that the slide-out animation applies to the
		// finishing transition.
		overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// NOTE: do this after requestWindowFeature!
		setContentView(R.layout.dev_setup_step_two_error_info);

		ImageButton backSettingsButton = (ImageButton) findViewById(R.id.backSettings);
		backSettingsButton.setVisibility(View.GONE);

		TextView topBarText = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarText.setText(getString(R.string.string_setup));

		// Views are looked up only after setContentView, because findViewById needs the inflated
		// layout.
		initViews();
		setListeners();

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevSetupStepTwoErrorInfo");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The isHeld checks keep acquire and release paired across pause and resume.
		if(wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}
}

/*
 * Shows an error-information screen in the setup flow whose only action is a close button: the
 * bottom bar's back button is hidden, and its next button is relabelled and wired to
 * CloseErrorListener. onCreate builds the layout and top bar, wires the views, then creates a
 * screen-bright wake lock. onResume acquires that lock and onPause releases it, so the display
 * stays on only while this screen is in the foreground.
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

public class DevReConfStepTwoErrorInfoActivity extends
		BaseHockeyActivity {
	private final String TAG = "DevReConfStepTwoErrorInfo";
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;
	// Relates to bottom bar of this screen
	private Button nextButton = null;
	private Button backButton = null;

	// Initializes screen elements
	@SuppressWarnings("deprecation")
	private void initViews() {

		backButton = (Button) findViewById(R.id.ibtnBtmBarBack);

		backButton.setVisibility(View.INVISIBLE);

		nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);

		nextButton.setText(R.string.string_close);

	}

	// Sets listeners for this screen
	private void setListeners() {

		nextButton.setOnClickListener(new CloseErrorListener(this));

	}

	@Override
	public void onBackPressed() {
		// The slide-out transition is set after the system back handling finishes this screen, so
		// it replaces the default exit animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_setup_step_two_error_info);
		ImageButton settingsButton = (ImageButton) findViewById(R.id.backSettings);
		settingsButton.setVisibility(View.GONE);
		TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarTitle.setText(getString(R.string.string_setup));
		initViews();
		setListeners();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				TAG);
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
		// Checking isHeld keeps a repeated resume from adding a second hold on the lock; onPause
		// checks the same flag before releasing.
		if (false == wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

}

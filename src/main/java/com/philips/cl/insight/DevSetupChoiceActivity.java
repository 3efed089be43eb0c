/*
 * Offers three setup choices as tappable rows and routes each one: the first two open the login
 * screen and the third opens an app-store details page. onCreate clears the device-setup flag in
 * shared preferences, inflates the layout and hides the settings and next buttons. It then
 * registers this activity as the click listener for all three rows and gives the back button a
 * ChoiceBackListener.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DevSetupChoiceActivity extends Activity
		implements View.OnClickListener {

	private Button nextButton = null;
	private Button backButton = null;
	private RelativeLayout option1Layout = null;
	private RelativeLayout option2Layout = null;
	private RelativeLayout option3Layout = null;

	// The method initializes the views on the activity
	@SuppressWarnings("deprecation")
	private void initViews() {

		nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);
		backButton = (Button) findViewById(R.id.ibtnBtmBarBack);
		option1Layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		option2Layout = (RelativeLayout) findViewById(R.id.RelativeLayout2);
		option3Layout = (RelativeLayout) findViewById(R.id.RelativeLayout3);
		nextButton.setVisibility(View.GONE);
	}

	// The method sets the listeners for the views on the activity
	private void setListeners() {

		backButton.setOnClickListener(new ChoiceBackListener(this));
		option1Layout.setOnClickListener(this);
		option2Layout.setOnClickListener(this);
		option3Layout.setOnClickListener(this);
	}

	/**
	 * Forward navigation acts only when targetClass equals LoginActivity's class string; any other
	 * forward target does nothing. Backward navigation just finishes this screen with the
	 * slide-out animation.
	 */
	void navigate(boolean forwardDirection, String targetClass) {
		if (forwardDirection) {
			if (targetClass.equals(LoginActivity.class.toString())) {
				Intent done = new Intent(getApplicationContext(),
						LoginActivity.class);
				// The two flags ask the system to bring back an existing login screen rather than
				// stack a new copy, and finish() then drops this choice screen from the back
				// stack.
				done.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				done.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(done);
				finish();
			}
		} else {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.RelativeLayout1:
			navigate(true, LoginActivity.class.toString());
			break;
		case R.id.RelativeLayout2:
			navigate(true, LoginActivity.class.toString());
			break;
		case R.id.RelativeLayout3:
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			if (AppConfig.isDefaultOn) {
				intent.setData(Uri
						.parse("market://details?id=com.ivideon.insighthd"));
			} else {
				intent.setData(Uri
						.parse("market://details?id=com.ivideon.insightplus"));
			}
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

	// Method called on creating this screen
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The device-setup flag is reset before any view is built, each time this screen is
		// created.
		new SharedPreferencesUtility(this).setDeviceSetupFlag(false);
		setContentView(R.layout.dev_setup_choice);
		ImageButton settingsButton = (ImageButton) findViewById(R.id.backSettings);
		settingsButton.setVisibility(View.GONE);
		TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarTitle.setText(getString(R.string.string_setup));
		initViews();
		setListeners();

	}

}

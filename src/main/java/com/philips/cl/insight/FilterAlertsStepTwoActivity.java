/*
 * Second step of the alert filter: lets the user pick audio, video or both, with audio
 * preselected. It forwards that choice and the camera name from step one to step three. Each
 * option row and both navigation buttons get a listener built with this activity, and the next
 * path ends in `onStepTwoResult`.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FilterAlertsStepTwoActivity extends BaseGlobalStateSaverActivity {

	// UI elements
	private Button backButton = null;
	private Button nextButton = null;
	private LinearLayout audioLayout = null;
	private LinearLayout videoLayout = null;
	private LinearLayout bothLayout = null;
	ImageView audioIcon = null;
	ImageView videoIcon = null;
	ImageView bothIcon = null;

	// Data
	private String camName = null;
	/**
	 * Holds "AlertAudio", "AlertVideo" or "AlertBoth", the exact strings that step three compares
	 * against when filtering.
	 */
	String alertType = null;

	/** Code to initiate all the UI elements */
	private void initViews() {

		TextView txtTopBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		txtTopBarTitle.setText(getString(R.string.string_filter_alerts));
		backButton = (Button) findViewById(R.id.ibtnBtmBarBack);
		nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);
		audioLayout = (LinearLayout) findViewById(R.id.llayAlrtTypeAudio);
		videoLayout = (LinearLayout) findViewById(R.id.llayAlrtTypeVideo);
		bothLayout = (LinearLayout) findViewById(R.id.llayAlrtTypeBoth);
		audioIcon = (ImageView) findViewById(R.id.imgAlrtTypeAudio);
		// Audio starts as the selected option: its icon is shown, the other two icons are hidden,
		// and `alertType` is set to match.
		audioIcon.setVisibility(View.VISIBLE);
		alertType = "AlertAudio";
		videoIcon = (ImageView) findViewById(R.id.imgAlrtTypeVideo);
		videoIcon.setVisibility(View.INVISIBLE);
		bothIcon = (ImageView) findViewById(R.id.imgAlrtTypeBoth);
		bothIcon.setVisibility(View.INVISIBLE);

	}

	/** Code to assign listeners to UI elements */
	private void setListeners() {
		audioLayout
				.setOnClickListener(new FilterStepTwoAudioClickListener(this));
		videoLayout
				.setOnClickListener(new FilterStepTwoVideoClickListener(this));
		bothLayout.setOnClickListener(new FilterStepTwoBothClickListener(this));
		backButton.setOnClickListener(new FilterStepTwoOffClickListener(this));
		nextButton.setOnClickListener(new FilterStepTwoOnClickListener(this));
	}

	/**
	 * On true, starts step three with the camera name and alert type as extras; on false, this
	 * step finishes.
	 */
	void onStepTwoResult(boolean dropBoxStatus, String message) {
		if (dropBoxStatus == true) {

			Intent runMonStep3Intent = new Intent(this,
					FilterAlertsStepThreeActivity.class);
			runMonStep3Intent.putExtra("filteralertscamname", camName);
			runMonStep3Intent.putExtra("filteralertsalerttype",
					alertType);
			startActivity(runMonStep3Intent);
		} else {
			finish();
		}

	}

	/** Code to initiate activity specific stuff to be executed once only */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_alerts_step_two);
		// Read before `initViews`, taken from the extra that step one set; it is null if the extra
		// is missing.
		camName = getIntent().getStringExtra("filteralertscamname");
		initViews();
		setListeners();

	}

}

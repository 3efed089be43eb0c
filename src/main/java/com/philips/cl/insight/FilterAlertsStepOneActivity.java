/*
 * First of three steps for filtering alerts: lists every camera name, marks the first as selected,
 * and passes the selected name on to step two. Names come from `AppSession.cameraNodes` on a fresh
 * start, or from the saved bundle after recreation, so the list stays fixed across restarts. The
 * back, next and row listeners get this activity, and the next listener ends in `onStepOneResult`,
 * which opens step two or finishes.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FilterAlertsStepOneActivity extends BaseGlobalStateSaverActivity {

	// UI elements
	private Button backButton = null;
	private Button nextButton = null;
	private LinearLayout camListLayout = null;

	// Data
	String[] camNames = null;
	/**
	 * Parallel to `camNames`: index i holds the tick image of row i. It is sized in `onCreate`
	 * before any row is built.
	 */
	ImageView[] tickMarks = null;
	/**
	 * Starts as the first camera's name, set while row 0 is built; with no cameras it stays null.
	 */
	String selectedCamName = null;
	private String cameraListKey = "cameraList";

	/**
	 * Precondition: `camNames` and `tickMarks` must already be allocated, and `position` must be a
	 * valid index into both.
	 */
	private View createCameraRow(int position) {

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View camRow = null;
		camRow = vi.inflate(R.layout.filter_alerts_cam_list_row, null);

		TextView txtCamName = (TextView) camRow.findViewById(R.id.txtCamName);
		View vwRowDivider = (View) camRow.findViewById(R.id.vwDivider);

		tickMarks[position] = (ImageView) camRow.findViewById(R.id.imgTickMark);
		tickMarks[position].setBackgroundResource(R.drawable.tick_mark);

		// Only row 0 starts ticked; the other rows get INVISIBLE rather than GONE, so each row
		// keeps space for its tick.
		if (position == 0) {
			tickMarks[position].setVisibility(View.VISIBLE);
			selectedCamName = camNames[position].toString();
		} else
			tickMarks[position].setVisibility(View.INVISIBLE);

		if (camNames[position].equals("")) {
			txtCamName.setText("");
		} else {
			txtCamName.setText(camNames[position]);
		}
		// The divider is hidden only under the last row; with 3 cameras, rows 0 and 1 show it and
		// row 2 does not.
		if (position == camNames.length - 1) {
			vwRowDivider.setVisibility(View.GONE);
		} else {
			vwRowDivider.setVisibility(View.VISIBLE);

		}
		// The click listener gets the row position so it can match the row to its entries in
		// `tickMarks` and `camNames`.
		camRow.setOnClickListener(new FilterStepOneTabClickListener(this,
				position));
		return camRow;
	}

	/** Code to initiate all the UI elements */
	private void initViews() {
		camListLayout = (LinearLayout) findViewById(R.id.llayFilterAlertCamList);
		if (camListLayout != null) {

		}
		TextView txtTopBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		txtTopBarTitle.setText(getString(R.string.string_filter_alerts));
		backButton = (Button) findViewById(R.id.ibtnBtmBarBack);
		nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);
	}

	/** Code to assign listeners to UI elements */
	private void setListeners() {
		backButton.setOnClickListener(new FilterStepOneOffClickListener(this));
		nextButton.setOnClickListener(new FilterStepOneOnClickListener(this));

	}

	/**
	 * On true, starts step two with the selected camera name as the "filteralertscamname" extra;
	 * on false, this step finishes.
	 */
	void onStepOneResult(boolean dropBoxStatus, String message) {
		if (dropBoxStatus == true) {

			Intent runMonStep2Intent = new Intent(this,
					FilterAlertsStepTwoActivity.class);
			runMonStep2Intent.putExtra("filteralertscamname",
					selectedCamName);
			startActivity(runMonStep2Intent);
		} else {
			finish();
		}

	}

	/** Code to initiate activity specific stuff to be executed once only */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before `setContentView`, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_alerts_step_one);
		initViews();
		setListeners();
		if (savedInstanceState != null) {
			camNames = savedInstanceState.getStringArray(cameraListKey);
		} else {
			// Precondition: `AppSession.cameraNodes` must be non-null on a fresh start.
			camNames = new String[AppSession.cameraNodes.size()];
			for (int i = 0; i < AppSession.cameraNodes.size(); i++) {
				camNames[i] = AppSession.cameraNodes.get(i).cameraName;
			}
		}

		tickMarks = new ImageView[camNames.length];

		for (int i = 0; i < camNames.length; i++) {
			camListLayout.addView(createCameraRow(i));
		}
		// Clears the static `devAddress` and `sortType` on AlertActivity each time this step is
		// created.
		AlertActivity.devAddress = null;
		AlertActivity.sortType = null;

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the names so a recreated activity rebuilds the same rows.
		savedInstanceState.putStringArray(cameraListKey, camNames);
		super.onSaveInstanceState(savedInstanceState);
	}

}

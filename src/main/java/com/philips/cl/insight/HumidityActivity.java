/*
 * Shows two humidity pickers, a minimum and a maximum. Each shows the value below, the current
 * value and the value above, starting from the defaults 40 and 75. The shown numbers are parsed
 * back into int fields. Four click listeners, two per picker, get this activity and so can reach
 * its package-visible fields.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

public class HumidityActivity extends Activity {

	TextView minLowerText, minValueText, minUpperText;
	TextView maxLowerText, maxValueText, maxUpperText;
	ImageButton minDecrementButton, minIncrementButton;
	ImageButton maxDecrementButton, maxIncrementButton;
	TextView minLowerMarker, minUpperMarker, maxLowerMarker, maxUpperMarker;
	/**
	 * For each picker these hold the numbers in its three text views: one less than current, the
	 * current value, and one more.
	 */
	int minLowerValue, minCurrentValue, minUpperValue, maxLowerValue, maxCurrentValue, maxUpperValue;
	int defaultMin = 40;
	int defaultMax = 75;
	/**
	 * Both start at the defaults; `onCreate` does not read them.
	 */
	int minHumidity = defaultMin, maxHumidity = defaultMax;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.humidity);

		minLowerText = (TextView) findViewById(R.id.t1);
		minValueText = (TextView) findViewById(R.id.t2);
		minUpperText = (TextView) findViewById(R.id.t3);
		minDecrementButton = (ImageButton) findViewById(R.id.topmin);
		minIncrementButton = (ImageButton) findViewById(R.id.bottommin);

		maxLowerText = (TextView) findViewById(R.id.t1Max);
		maxValueText = (TextView) findViewById(R.id.t2Max);
		maxUpperText = (TextView) findViewById(R.id.t3Max);
		maxDecrementButton = (ImageButton) findViewById(R.id.topmax);
		maxIncrementButton = (ImageButton) findViewById(R.id.bottommax);

		minLowerMarker = (TextView) findViewById(R.id.txtper1);
		minUpperMarker = (TextView) findViewById(R.id.txtper3);
		maxLowerMarker = (TextView) findViewById(R.id.txtper4);
		maxUpperMarker = (TextView) findViewById(R.id.txtper6);

		// With defaults 40 and 75, the minimum picker shows 39, 40, 41 and the maximum picker
		// shows 74, 75, 76.
		minLowerText.setText("" + (defaultMin - 1));
		minValueText.setText("" + (defaultMin));
		minUpperText.setText("" + (defaultMin + 1));
		maxLowerText.setText("" + (defaultMax - 1));
		maxValueText.setText("" + (defaultMax));
		maxUpperText.setText("" + (defaultMax + 1));

		// The ints are parsed from the texts just set, so they start at exactly those six numbers.
		minLowerValue = Integer.parseInt(minLowerText.getText().toString());
		minCurrentValue = Integer.parseInt(minValueText.getText().toString());
		minUpperValue = Integer.parseInt(minUpperText.getText().toString());

		maxLowerValue = Integer.parseInt(maxLowerText.getText().toString());
		maxCurrentValue = Integer.parseInt(maxValueText.getText().toString());
		maxUpperValue = Integer.parseInt(maxUpperText.getText().toString());

		// Each listener is built with this activity, one per button.
		minDecrementButton.setOnClickListener(new HumidityDecrementListener(this));
		minIncrementButton.setOnClickListener(new HumidityIncrementListener(this));

		maxDecrementButton.setOnClickListener(new MaxHumidityDecrementListener(this));
		maxIncrementButton.setOnClickListener(new MaxHumidityIncrementListener(this));

	}
}

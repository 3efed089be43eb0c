package com.philips.cl.insight;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Shows the minimum and maximum as three consecutive numbers around a centre value.
 */
public class HumidityActivity extends Activity {

	TextView minValueText1, minValueText2, minValueText3;
	TextView maxValueText1, maxValueText2, maxValueText3;
	ImageButton topMinButton, bottomMinButton;
	ImageButton topMaxButton, bottomMaxButton;
	TextView percentLabel1, percentLabel3, percentLabel4, percentLabel6;
	int minParsed1, minParsed2, minParsed3, maxParsed1, maxParsed2, maxParsed3;
	int defaultMin = 40;
	int defaultMax = 75;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.humidity);

		minValueText1 = (TextView) findViewById(R.id.t1);
		minValueText2 = (TextView) findViewById(R.id.t2);
		minValueText3 = (TextView) findViewById(R.id.t3);
		topMinButton = (ImageButton) findViewById(R.id.topmin);
		bottomMinButton = (ImageButton) findViewById(R.id.bottommin);

		maxValueText1 = (TextView) findViewById(R.id.t1Max);
		maxValueText2 = (TextView) findViewById(R.id.t2Max);
		maxValueText3 = (TextView) findViewById(R.id.t3Max);
		topMaxButton = (ImageButton) findViewById(R.id.topmax);
		bottomMaxButton = (ImageButton) findViewById(R.id.bottommax);

		percentLabel1 = (TextView) findViewById(R.id.txtper1);
		percentLabel3 = (TextView) findViewById(R.id.txtper3);
		percentLabel4 = (TextView) findViewById(R.id.txtper4);
		percentLabel6 = (TextView) findViewById(R.id.txtper6);

		// With the defaults, the minimum shows 39, 40, 41 and the maximum shows 74, 75, 76.
		minValueText1.setText("" + (defaultMin - 1));
		minValueText2.setText("" + (defaultMin));
		minValueText3.setText("" + (defaultMin + 1));
		maxValueText1.setText("" + (defaultMax - 1));
		maxValueText2.setText("" + (defaultMax));
		maxValueText3.setText("" + (defaultMax + 1));

		// Parsed back from the text, so the fields hold exactly what is displayed.
		minParsed1 = Integer.parseInt(minValueText1.getText().toString());
		minParsed2 = Integer.parseInt(minValueText2.getText().toString());
		minParsed3 = Integer.parseInt(minValueText3.getText().toString());

		maxParsed1 = Integer.parseInt(maxValueText1.getText().toString());
		maxParsed2 = Integer.parseInt(maxValueText2.getText().toString());
		maxParsed3 = Integer.parseInt(maxValueText3.getText().toString());

		// The top buttons get the decrement listeners and the bottom buttons the increment
		// listeners.
		topMinButton.setOnClickListener(new HumidityDecrementListener(this));
		bottomMinButton.setOnClickListener(new HumidityIncrementListener(this));

		topMaxButton.setOnClickListener(new MaxHumidityDecrementListener(this));
		bottomMaxButton.setOnClickListener(new MaxHumidityIncrementListener(this));

	}
}

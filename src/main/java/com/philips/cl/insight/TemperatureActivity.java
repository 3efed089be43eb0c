package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

/**
 * The Class TemperatureActivity.
 */
public class TemperatureActivity extends BaseGlobalStateSaverActivity {

	/** The parsed values of the shown min and max temperature steps. */
	int minLowTemp, minMidTemp, minHighTemp, maxLowTemp, maxMidTemp,
			maxHighTemp;

	/** The temperature steps used for the Fahrenheit display. */
	float minLowFahrenheit, minMidFahrenheit, minHighFahrenheit,
			maxLowFahrenheit, maxMidFahrenheit, maxHighFahrenheit;

	/*Default Min Temperature 17 and Max Temperature 25*/
	int defaultLowTemp = 17, defaultHighTemp = 25;

	/** The min temp. */
	int minTemp;

	/** The max temp. */
	int maxTemp;

	/** The device address. */
	String deviceAddress;

	/** The step buttons and the back button. */
	ImageButton topMinButton, bottomMinButton, topMaxButton, bottomMaxButton,
	backButton;

	/** The temperature texts and the title text. */
	TextView minLowText, minMidText, minHighText,
	maxLowText, maxMidText,
	maxHighText, titleText;

	/** The temperature step icons. */
	ImageView minLowIcon, minMidIcon, minHighIcon,
	maxLowIcon, maxMidIcon, maxHighIcon;

	/*Buttons for display in Celsius and Fahrenheit*/
	Button celsiusButton, fahrenheitButton;

	/** The temperature layout. */
	RelativeLayout temperatureLayout;

	/** The current settings. */
	private TemperatureSettings currentSettings;

	/** The saved settings. */
	TemperatureSettings savedSettings;

	/** The preferences. */
	private SharedPreferencesUtility prefs;

	/** The display mode. */
	int displayMode = 0;

	/** The camera. */
	Camera camera = null;

	/** Controls the Save Operation. */
	volatile boolean saveRunning = false;

	/** The use fahrenheit. */
	boolean useFahrenheit = false;

	/** The Retry Delay. */
	private final int retryDelay = 26000;

	/** The temperature limits. */
	private final int maxCelsiusLimit = 35, minCelsiusLimit = 0, maxLimit = 35,
			minLimit = 0;

	/**
	 * Update fahrenheit values.
	 */
	final void updateFahrenheitValues() {
		// displayMode 1 marks the Fahrenheit view. The six step fields keep Celsius values one
		// below, at and one above minTemp and maxTemp; only the shown text is converted.
		displayMode = 1;
		maxHighFahrenheit = maxMidFahrenheit = maxLowFahrenheit = minHighFahrenheit = minMidFahrenheit = minLowFahrenheit = 0.0f;
		minLowFahrenheit = minTemp - 1;
		minMidFahrenheit = minTemp;
		minHighFahrenheit = minTemp + 1;
		maxLowFahrenheit = maxTemp - 1;
		maxMidFahrenheit = maxTemp;
		maxHighFahrenheit = maxTemp + 1;
		// Each step is converted and rounded for display. For minTemp 17 the steps 16, 17 and 18
		// show 61 (60.8), 63 (62.6) and 64 (64.4).
		minLowText.setText(""
				+ Math.round((9f * minLowFahrenheit / 5f) + 32));
		minMidText.setText(""
				+ Math.round((9f * minMidFahrenheit / 5f) + 32));
		minHighText.setText(""
				+ Math.round((9f * minHighFahrenheit / 5f) + 32));
		maxLowText.setText(""
				+ Math.round((9f * maxLowFahrenheit / 5f) + 32));
		maxMidText.setText(""
				+ Math.round((9f * maxMidFahrenheit / 5f) + 32));
		maxHighText.setText(""
				+ Math.round((9f * maxHighFahrenheit / 5f) + 32));
		// The background swap marks Fahrenheit as the active unit.
		temperatureLayout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.farenheit_active));
	}

	/**
	 * Inits the views.
	 */
	private void initViews() {
		minLowText = (TextView) findViewById(R.id.t1);
		minMidText = (TextView) findViewById(R.id.t2);
		minHighText = (TextView) findViewById(R.id.t3);
		topMinButton = (ImageButton) findViewById(R.id.topmin);
		bottomMinButton = (ImageButton) findViewById(R.id.bottommin);
		celsiusButton = (Button) findViewById(R.id.btncel);
		titleText = ((TextView) findViewById(R.id.txtTopBarTitle));
		titleText.setText(getString(R.string.string_temperature));
		maxLowText = (TextView) findViewById(R.id.t1Max);
		maxMidText = (TextView) findViewById(R.id.t2Max);
		maxHighText = (TextView) findViewById(R.id.t3Max);
		topMaxButton = (ImageButton) findViewById(R.id.topmax);
		bottomMaxButton = (ImageButton) findViewById(R.id.bottommax);
		backButton = (ImageButton) findViewById(R.id.backSettings);
		fahrenheitButton = (Button) findViewById(R.id.btnferan);
		temperatureLayout = (RelativeLayout)findViewById(R.id.relativetemperature);
		minLowIcon = (ImageView) findViewById(R.id.imgmin1);
		minMidIcon = (ImageView) findViewById(R.id.imgmin2);
		minHighIcon = (ImageView) findViewById(R.id.imgmin3);
		maxLowIcon = (ImageView) findViewById(R.id.imgmax1);
		maxMidIcon = (ImageView) findViewById(R.id.imgmax2);
		maxHighIcon = (ImageView) findViewById(R.id.imgmax3);
		((TextView) findViewById(R.id.tvDegreesMin)).setText(getString(R.string.tv_degrees_min));
		((TextView) findViewById(R.id.tvDegreesMax)).setText(getString(R.string.tv_degrees_max));
		//Obtain the cached settings from SettingsManager
		currentSettings = InsightSettingsManager.getInstance()
				.getCachedSettings(deviceAddress).temperatureSettings;
		// A cached minThreshold of -1 means no stored values, so minTemp and maxTemp keep what
		// they already hold (0 on a fresh activity).
		if (currentSettings.minThreshold != -1) {
			minTemp = currentSettings.minThreshold;
			maxTemp = currentSettings.maxThreshold;
		}
		/*Checks the min value. If minTemp gets change, its value get
		set in the below view*/
		if (minTemp == 0) {
			// At 0 there is no lower step, so the low slot is hidden and only minMidTemp is
			// parsed; minLowTemp and minHighTemp keep their old values.
			minLowText.setVisibility(View.INVISIBLE);
			minLowIcon.setVisibility(View.INVISIBLE);
			minMidText.setText("" + minTemp);
			minHighText.setText("" + (minTemp + 1));
			/* Parse the shown string back into an int value*/
			minMidTemp = Integer.parseInt(minMidText.getText().toString());
		} else if (minTemp == 35) {
			// At 35 there is no upper step, so the high slot is hidden and only minMidTemp is
			// parsed.
			minHighText.setVisibility(View.INVISIBLE);
			minHighIcon.setVisibility(View.INVISIBLE);
			minLowText.setText("" + (minTemp - 1));
			minMidText.setText("" + minTemp);
			minMidTemp = Integer.parseInt(minMidText.getText().toString());
		} else {
			// Visibility is set explicitly here, so the outer slots show no matter how the layout
			// or an earlier limit case left them.
			minLowText.setVisibility(View.VISIBLE);
			minLowIcon.setVisibility(View.VISIBLE);
			minLowText.setText("" + (minTemp - 1));
			minMidText.setText("" + minTemp);
			minHighText.setVisibility(View.VISIBLE);
			minHighIcon.setVisibility(View.VISIBLE);
			minHighText.setText("" + (minTemp + 1));
			// The ints are parsed back from the shown text, so they always equal the displayed
			// steps, for example 16, 17 and 18 for minTemp 17.
			minLowTemp = Integer.parseInt(minLowText.getText().toString());
			minMidTemp = Integer.parseInt(minMidText.getText().toString());
			minHighTemp = Integer.parseInt(minHighText.getText().toString());
		}
		/*Checks the max value. If maxTemp gets change, its value get 
		set in the below view*/
		if (maxTemp == 0) {
			// Same limit rule as for the minimum: at 0 the low slot is hidden and only maxMidTemp
			// is parsed.
			maxMidText.setText("" + (maxTemp));
			maxHighText.setText("" + (maxTemp + 1));
			maxLowText.setVisibility(View.INVISIBLE);
			maxLowIcon.setVisibility(View.INVISIBLE);
			maxMidTemp = Integer.parseInt(maxMidText.getText().toString());
		} else if (maxTemp == 35) {
			// At 35 the high slot is hidden and only maxMidTemp is parsed.
			maxLowText.setText("" + (maxTemp - 1));
			maxMidText.setText("" + (maxTemp));
			maxHighText.setVisibility(View.INVISIBLE);
			maxHighIcon.setVisibility(View.INVISIBLE);
			maxMidTemp = Integer.parseInt(maxMidText.getText().toString());
		} else {
			maxLowText.setVisibility(View.VISIBLE);
			maxLowIcon.setVisibility(View.VISIBLE);
			maxLowText.setText("" + (maxTemp - 1));
			maxMidText.setText("" + (maxTemp));
			maxHighText.setVisibility(View.VISIBLE);
			maxHighIcon.setVisibility(View.VISIBLE);
			maxHighText.setText("" + (maxTemp + 1));
			maxLowTemp = Integer.parseInt(maxLowText.getText().toString());
			maxMidTemp = Integer.parseInt(maxMidText.getText().toString());
			maxHighTemp = Integer.parseInt(maxHighText.getText().toString());
		}
		// This runs after the Celsius texts are set, so in Fahrenheit mode it overwrites all six
		// texts.
		if (useFahrenheit) {
			updateFahrenheitValues();
		}
	}

	/**
	 * Show dialog6.
	 *
	 * @param dialogId the dialog id
	 * @param dialogTitle the dialog title
	 * @param dialogMsg the dialog msg
	 */
	void showDialog6(final int dialogId, final String dialogTitle,
			final String dialogMsg) {
		// Dialogs are shown only while the activity is active.
		if (isActive()) {
			Dialog searchDialog = null;
			switch (dialogId) {
			case R.layout.dialog_error_warning:
				searchDialog = createErrorWarningDialog(this,
						dialogTitle, dialogMsg, true);
				break;
			case R.layout.dialog_camera_connection_lost:
				searchDialog = createCameraConnectionLostDialog(this, dialogTitle,
						dialogMsg, true);
				break;
			default:
				break;	
			}
			searchDialog.show();
		}
	}

	/**
	 * Post delayed reset.
	 *
	 * @param status the delay before the dismiss task runs
	 * @param apiNo the api no
	 */
	// Waits for the given delay and then runs the dismiss task
		public void postDelayedReset(long status, int apiNo) {
			// saveRunning is cleared before the dismiss task is scheduled, so a later saveAndExit
			// can start a new apply task. The task runs after status milliseconds on the Looper of
			// the creating thread.
			saveRunning = false;
			new Handler().postDelayed(new ApplySettingsDismissRunnable(this),
					status);
		}

	/**
	 * Checks for settings changed.
	 * 
	 * @return true - if is settings changed
	 * @return false-if settings not changed
	 */
	public boolean hasSettingsChanged() {
		// Returns false whenever either settings object is null.
		if (currentSettings != null && savedSettings != null) {
			if (currentSettings.minThreshold != savedSettings.minThreshold
					|| currentSettings.maxThreshold != savedSettings.maxThreshold) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the current settings to saved setting.
	 */
	public void copyCurrentToSaved() {
		if (savedSettings == null)
			savedSettings = new TemperatureSettings();
		savedSettings.settingsId = currentSettings.settingsId;
		savedSettings.enabled = currentSettings.enabled;
		savedSettings.minThreshold = minTemp; // Always get it from local variable - not
									// cachedSettings
		savedSettings.maxThreshold = maxTemp; // Always get it from local variable - not
									// cachedSettings
	}

	/**
	 * Saves the display unit, applies changed settings if no save is
	 * running, and otherwise finishes the activity.
	 */
	public void saveAndExit() {
		// The unit choice is stored first, so it is kept even when no apply task runs.
		prefs.setFahrenheitEnabled(deviceAddress, useFahrenheit);
		if (currentSettings != null) {
			// The copy must come before the comparison. Saved then holds the local minTemp and
			// maxTemp, and hasSettingsChanged compares those with the cached values in
			// currentSettings.
			copyCurrentToSaved();
			if (hasSettingsChanged()) {
				// While a save is running, no second task starts and the activity just finishes.
				if (!saveRunning) {
					new ApplySettingsTask3(TemperatureActivity.this)
							.execute();
				} else
					finish();
			} else
				finish();
		} else
			finish();
	}

	@Override
	public void onBackPressed() {
		// Back always goes through saveAndExit, so it stores the unit and may apply changed
		// limits.
		saveAndExit();
	}

	/*Called when activity gets created*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data or a camera list the activity finishes before any view is set. The
		// return keeps initViews from running.
		if(AppSession.loginData==null || AppSession.cameraNodes==null)
		{
			finish();
			return;
		}
		setContentView(R.layout.temperature);
		deviceAddress  = getIntent().getStringExtra(
				"devaddress");
		camera = AppConfig.findCameraById(deviceAddress);
		prefs = new SharedPreferencesUtility(this);
		// This must be read before initViews, which converts the texts when useFahrenheit is set.
		useFahrenheit = prefs.isFahrenheitEnabled(deviceAddress);
		initViews();
		topMinButton.setOnClickListener(new TemperatureDecrementListener(this));
		bottomMinButton.setOnClickListener(new TemperatureIncrementListener(this));
		topMaxButton.setOnClickListener(new TemperatureDecreaseListener(this));
		bottomMaxButton.setOnClickListener(new TemperatureIncreaseListener(this));
		fahrenheitButton.setOnClickListener(new ApplyClickListener(this));
		celsiusButton.setOnClickListener(new CelsiusSelectListener(this));
		backButton.setOnClickListener(new ActionClickListener2(this));
	}
}

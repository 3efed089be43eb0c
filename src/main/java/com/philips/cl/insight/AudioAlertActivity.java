/*
 * Lets the user set a camera's audio alert sensitivity with a seek bar and saves the new value
 * when leaving the screen. initViews reads the cached settings for the device, turns the threshold
 * into a seek-bar position and starts a TriggerPollTask on the thread pool. On back,
 * updateSettings turns the position back into a threshold, and hasChanged compares the result with
 * the cached settings. If the value changed and is not yet saved, ApplySettingsTask runs;
 * otherwise the screen finishes. onStop marks the screen inactive and cancels the poll.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

public class AudioAlertActivity extends BaseGlobalStateSaverActivity {
	private ImageButton backButton = null;
	boolean active = true;
	private SeekBar triggerSeekBar;
	TriggerPollTask settingsTask = null;
	TextView thresholdText = null;
	Camera camera = null;
	final private int timeoutMs = 26000;
	volatile boolean saved = false;

	SeekBar suggestedSeekBar;
	String deviceAddress;
	int progressValue = 0;
	static int baseLevel = 90;
	static int offsetLevel = 40;
	AudioAlarmSettings currentSettings;
	AudioAlarmSettings newSettings;

	private void initViews() {
		TextView txtTopBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		txtTopBarTitle.setText(getString(R.string.string_audio_setup_title));
		triggerSeekBar = (SeekBar) findViewById(R.id.seekAudioAlertTrgLvl);
		backButton = (ImageButton) findViewById(R.id.backSettings);
		suggestedSeekBar = (SeekBar) findViewById(R.id.seekAudioAlertSugstdLevel);
		suggestedSeekBar.setOnTouchListener(new AudioTouchListener(this));
		thresholdText = (TextView) findViewById(R.id.textAudioThreshold);

		// The cache must already hold settings for deviceAddress, because its audioAlarmSettings is
		// used without a check.
		currentSettings = InsightSettingsManager.getInstance().getCachedSettings(deviceAddress).audioAlarmSettings;
		float audioSensitivity_converted = 0;
		if (currentSettings.follow == true) {
			audioSensitivity_converted = currentSettings.threshold - 0.5f;
		}
		else {
			audioSensitivity_converted = currentSettings.threshold;
		}
		// Seek bar position is twice the distance of the threshold from the base level
		float progress = (baseLevel - audioSensitivity_converted) * 2.0f;
		// A position of 0 is raised to 1, so the lowest shown value is 1, which uses the mute
		// thumb below.
		if (progress == 0) {
			progress = 1;
		}
		progressValue = (int) progress;
		triggerSeekBar.setProgress((int) progress);

		// The colour is the resource's integer value written in decimal, and the label shows the
		// seek position as a percentage.
		String thresholdStr = getString(R.string.string_audio_setup_sensitivity) + "   <font color="
				+ getResources().getColor(R.color.color_ics_blue) + ">"
				+ (triggerSeekBar.getProgress()) + "%</font>";
		thresholdText.setText(Html.fromHtml("" + thresholdStr));

		Drawable thumbDrawable = null;
		if (progress <= 1) {
			thumbDrawable = getResources().getDrawable(R.drawable.seek_bar_mute);
		}
		else {
			thumbDrawable = getResources().getDrawable(R.drawable.seek_bar_curr_position);
		}
		triggerSeekBar.setThumb(thumbDrawable);
		triggerSeekBar.refreshDrawableState();
		triggerSeekBar.invalidate();

		triggerSeekBar.setOnSeekBarChangeListener(new SensitivitySeekBarListener(this));

		backButton.setOnClickListener(new AudioSaveClickListener(this));

		// It polls until the screen stops, so it runs beside the serial tasks (the apply task
		// would otherwise wait behind it).
		settingsTask = new TriggerPollTask(this);
		settingsTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void disableSeekBar() {
		triggerSeekBar.setEnabled(false);
	}

	void showDialog(int dialogId, String title, String message) {
		if (isActive()) {
			Dialog dialog = null;
			switch (dialogId) {
				case R.layout.dialog_camera_connection_lost:
					dialog = createCameraConnectionLostDialog(this, title, message, true);
					break;
				case R.layout.dialog_error_warning:
					dialog = createErrorWarningDialog(this, title, message, true);
					break;
			}
			dialog.show();
		}
	}

	public void enableSeekBar() {
		triggerSeekBar.setEnabled(true);
	}

	/**
	 * Clears saved so that the next back press tries to apply the settings again. It also posts a
	 * DismissDialogRunnable on this thread's looper after the delay.
	 */
	public void scheduleRetry(long delayMs, int retry) {

		saved = false;
		new Handler().postDelayed(new DismissDialogRunnable(this), delayMs);
	}

	/**
	 * Reverses the mapping in initViews. Position 41 is odd, so follow is on, and 90 - 20.5 = 69.5
	 * rounds to 70. Position 40 gives follow off and 70. Position 1 gives 89.5, which rounds to
	 * 90.
	 */
	public void updateSettings() {
		if (newSettings == null) {
			newSettings = new AudioAlarmSettings();
		}
		newSettings.id = currentSettings.id;
		newSettings.enabled = currentSettings.enabled;

		int audioThreshHoldCamera = progressValue;

		if (audioThreshHoldCamera == 0) {
			audioThreshHoldCamera = 1;
		}

		// An odd seek bar position marks the half step
		if (audioThreshHoldCamera % 2 != 0) {
			newSettings.follow = Boolean.valueOf(true);
		}
		else {
			newSettings.follow = Boolean.valueOf(false);
		}

		float quotient = audioThreshHoldCamera / 2.0f;
		quotient = baseLevel - quotient;
		newSettings.threshold = Math.round(quotient);
		Log.e("audioAlertSetSettings.threshold", "" + newSettings.threshold);
	}

	/**
	 * Compares only id and threshold, not follow. Moving between positions 40 and 41, which both
	 * give threshold 70, therefore counts as no change.
	 */
	public boolean hasChanged() {
		boolean changed = false;
		if (currentSettings != null && newSettings != null) {
			if ((currentSettings.id != newSettings.id)
					|| (currentSettings.threshold != newSettings.threshold)) {
				changed = true;
			}
		}

		return changed;
	}

	@Override
	public void onBackPressed() {
		// Without cached settings there is nothing to compare, so the screen just closes.
		if (currentSettings != null) {
			disableSeekBar();
			updateSettings();

			if (hasChanged()) {
				if (!saved) {
					new ApplySettingsTask(this).execute();
				}
				else {
					finish();
				}
			}
			else {
				finish();
			}
		}
		else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_alert);

		deviceAddress = getIntent().getStringExtra("devaddress");
		active = true;
		camera = AppConfig.findCameraById(deviceAddress);
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
		active = false;
		if (settingsTask != null) {
			settingsTask.cancel(true);
		}
	}
}

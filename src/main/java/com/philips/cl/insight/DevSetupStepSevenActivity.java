/*
 * Shows the last setup screen. onCreate reads the new camera's snapshot bytes, address details and
 * registration outcome from the launching intent, and initViews uses the devregfail flag to choose
 * between the snapshot and the failure images and text. A screen-bright wake lock is created in
 * onCreate, taken in onResume and dropped in onPause. The Done button and the setup image get
 * listeners that call navigate. navigate either returns to the camera list or login screen with a
 * rescan tab value, or hands the stored camera details, the re-encoded snapshot and a stream
 * session name to live streaming. Back presses are ignored.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.cl.insight.logging.CrashLogger;

import java.io.ByteArrayOutputStream;

public class DevSetupStepSevenActivity extends BaseGlobalStateSaverActivity {

	/**
	 * View resources
	 */
	private Button nextButton = null;
	private Button backButton = null;
	private TextView monitorReadyText = null;
	private TextView statusText = null;
	private ImageView snapshotImage = null;
	private ImageView setupImage = null;

	/**
	 * Read from the devregfail extra and false when it is absent. When true, initViews shows the
	 * failure image and text, and navigate sends tabrescancam 1 instead of 3.
	 */
	Boolean devRegFailed = false;

	/**
	 * System resources
	 */
	PowerManager.WakeLock wakeLock;
	private PowerManager powerManager = null;

	/**
	 * Application resources
	 */
	private Camera camera;
	/**
	 * These come straight from the intent extras and may be null; navigate forwards them unchanged
	 * to live streaming.
	 */
	private String newCamIp = null;
	String newCamMac = null;
	private String newCamName = null;
	private String newCamType = null;
	/**
	 * Stays null when there is no newbitmap extra or decoding fails, and initViews then shows the
	 * streaming error image.
	 */
	private Bitmap newBitmap = null;

	// ---------------------------------------
	// Activity methods
	// ---------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// remove the application's title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// call the super class
		super.onCreate(savedInstanceState);

		// set the content view
		setContentView(R.layout.dev_setup_step_seven);

		// hide the settings icon
		((ImageButton) this.findViewById(R.id.backSettings))
				.setVisibility(View.GONE);

		((TextView) this.findViewById(R.id.txtTopBarTitle)).setText(getString(R.string.string_setup));

		((TextView) this.findViewById(R.id.txtTopBarTitle)).setText(getString(R.string.string_setup));

		// initialize parameter
		if (getIntent().hasExtra("newbitmap")) {
			// Any decoding failure, including running out of memory on a large image, is swallowed
			// here, so the screen still opens without a snapshot.
			try {
				this.newBitmap = BitmapFactory.decodeByteArray(getIntent()
						.getByteArrayExtra("newbitmap"), 0, getIntent()
						.getByteArrayExtra("newbitmap").length);
			} catch (OutOfMemoryError e) {
			} catch (Exception ex) {
			}
		}
		// getStringExtra returns null for a missing key, so each field just stays null instead of
		// throwing.
		try {
			this.devRegFailed = getIntent().getBooleanExtra("devregfail", false);
			this.newCamIp = getIntent().getStringExtra("newcamip");
			this.newCamMac = getIntent().getStringExtra("newcammac");
			this.newCamName = getIntent().getStringExtra("newcamname");
			this.newCamType = this.getIntent().getStringExtra("newcamtype");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initialize all views for the activity
		initViews();

		// setup necessary listeners
		setListeners();

		// initialize WakeLock
		initWakeLock();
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
		// The lock is acquired only when not already held, because wake locks count acquisitions
		// by default and onPause releases it just once.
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
		// Built fresh here and never loaded with data, so the cameraLocal value that navigate
		// checks is whatever the Camera constructor leaves.
		this.camera = new Camera();

		this.monitorReadyText = (TextView) this
				.findViewById(R.id.txtMonitorReady);

		this.setupImage = (ImageView) this
				.findViewById(R.id.imgDevSetupStepSev);

		this.snapshotImage = (ImageView) this
				.findViewById(R.id.imgNewDeviceJpegSnapshot);

		// On the success path an unrecycled bitmap is shown, scaled for the camera type when
		// AppConfig.isActive is set; a null or recycled bitmap is replaced by the error drawable.
		if (this.devRegFailed == false) {
			if (this.newBitmap != null && this.newBitmap.isRecycled() == false) {
				if (AppConfig.isActive == false)
					this.snapshotImage.setImageBitmap(this.newBitmap);
				else
					this.snapshotImage.setImageBitmap(AppConfig
							.scaleBitmapForModel(this.newBitmap,
									this.newCamType));
			} else
				this.snapshotImage
						.setImageResource(R.drawable.live_streaming_error);

		} else {
			// On the failure path the snapshot, the ready message and the setup image are all
			// replaced together.
			this.snapshotImage
					.setImageResource(R.drawable.live_streaming_error);

			this.monitorReadyText.setText(getString(R.string.string_monitor_not_ready));

			this.setupImage.setImageResource(R.drawable.help_info);
		}

		this.nextButton = (Button) this.findViewById(R.id.ibtnBtmBarNext);
		this.nextButton.setText(getString(R.string.string_done));

		this.backButton = (Button) this.findViewById(R.id.ibtnBtmBarBack);
		// INVISIBLE rather than GONE keeps the button's space in the layout while hiding it.
		this.backButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Method for initializing the wakeLock
	 */
	private void initWakeLock() {
		// initialize variables
		this.powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Must run in onCreate, because onResume calls isHeld on this lock.
		this.wakeLock = this.powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevSetupStepSeven");
	}

	/**
	 * Method for adding listeners for onClick events
	 */
	private void setListeners() {
		// next button
		this.nextButton.setOnClickListener(new StepSevenDoneClickListener(this));

		// image click
		this.setupImage.setOnClickListener(new StepSevenContinueClickListener(this));
	}

	/**
	 * Navigates to the camera list or to live streaming of the new camera
	 * 
	 * @param forward
	 * @param activity
	 */
	void navigate(boolean forward, String activity) {
		// With forward false nothing happens. With forward true, activity must be non-null because
		// equals is called on it, and a name matching neither target does nothing.
		if (forward) {
			if (activity.equals(CamlistTabHostActivity.class.toString())) {
				Intent intent = new Intent();

				// The fromcamlist extra, which step six passes along, decides whether Done returns
				// to the camera list or to the login screen.
				if (this.getIntent().getBooleanExtra("fromcamlist", false)) {
					intent.setClass(this, CamlistTabHostActivity.class);
				}else {
					intent.setClass(this, LoginActivity.class);
				}
				
				
				// tabrescancam is 3 after a successful registration and 1 after a failed one.
				if (this.devRegFailed == false)
					intent.putExtra("tabrescancam", 3);
				else
					intent.putExtra("tabrescancam", 1);

				// Together these flags bring an already running instance of the target forward and
				// clear the activities above it, instead of stacking a new copy on the setup
				// screens.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);

			}else if (activity.equals(LiveStreamingActivity.class.toString())) {
				Intent intent = new Intent(DevSetupStepSevenActivity.this,
						LiveStreamingActivity.class);
				intent.putExtra("fromcamlist", getIntent().getBooleanExtra("fromcamlist",false));
				// setFlags replaces any earlier flags rather than adding to them.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The snapshot is re-encoded to PNG bytes under the same newbitmap key it arrived
				// under; PNG is lossless, so the quality of 100 does not change the image.
				if (this.newBitmap != null) {
					// byte array
					ByteArrayOutputStream stream = new ByteArrayOutputStream();

					// compress Bitmap
					this.newBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							stream);
					intent.putExtra("newbitmap", stream.toByteArray());
				}
				intent.putExtra("newcamip", this.newCamIp);
				intent.putExtra("newcammac", this.newCamMac);
				intent.putExtra("newcamname", this.newCamName);
				intent.putExtra("IS_COMING_SETUP", true);
				// These global flags are set before startActivity, so live streaming sees them
				// when it starts.
				AppConfig.isWifiConnected = true;
				intent.putExtra("devaddress", this.newCamMac);
				// A local camera gets session /stream0 and any other camera gets /stream1.
				if (this.camera != null && this.camera.cameraLocal) {
					intent.putExtra("sessionname", "/stream0");
				} else {
					intent.putExtra("sessionname", "/stream1");
				}
				AppConfig.isAutoConnect = false;
				CrashLogger.logDebug("DevSetupStepSeven", "13492", "log---->goto LiveStreamingActivity intent=" + intent.toString());
				startActivity(intent);
				DevSetupStepSevenActivity.this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		}
	}

	/**
	 * Back navigation is disabled on this step
	 */
	@Override
	public void onBackPressed() {

	}

}

/*
 * Ends reconfiguration by showing either the camera snapshot, decoded from image bytes in the
 * intent, or an error state when the devregfail extra is true. onCreate reads the extras first,
 * then binds views, wires listeners and creates the wake lock, because bindViews needs the
 * snapshot and the failure flag. navigate either returns to the camera list, telling it whether to
 * rescan, or opens live streaming with the snapshot re-encoded as PNG plus the camera details. The
 * back key is ignored.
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

import java.io.ByteArrayOutputStream;

/*
 * Description: This is the final step of the setup process. This step displays the snapshot
 * passed in from the previous step to the user.*/
public class DevReConfStepSevenActivity extends BaseGlobalStateSaverActivity {

	private Button nextButton = null;
	private Button backButton = null;

	private TextView monitorReadyText = null;
	private TextView statusText = null;

	private ImageView snapshotView = null;
	private ImageView statusImage = null;
	/**
	 * Read from devregfail, default false. It decides both the screen state and the rescan value
	 * sent to the camera list.
	 */
	Boolean devRegFailed = false;

	private PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;

	private String newCamIp = null;
	String newCamMac = null;
	private String newCamName = null;

	private Bitmap snapshot = null;

	private Camera camera = null;

	// / <summary>
	// / Binds the variables to the UI components
	// / </summary>
	private void bindViews() {
		// A fresh Camera instance, not one taken from the intent; navigate reads its cameraLocal
		// flag to pick the session name.
		camera = new Camera();
		monitorReadyText = (TextView) findViewById(R.id.txtMonitorReady);
		statusImage = (ImageView) findViewById(R.id.imgDevSetupStepSev);
		snapshotView = (ImageView) findViewById(R.id.imgNewDeviceJpegSnapshot);
		// On success the snapshot is shown only if one was decoded; otherwise the layout's own
		// image stays.
		if (devRegFailed == false) {
			if (snapshot != null) {
				snapshotView.setImageBitmap(snapshot);
			}
		} else {
			snapshotView.setImageResource(R.drawable.live_streaming_error);
			monitorReadyText.setText(getString(R.string.string_monitor_not_ready));
			statusImage.setImageResource(R.drawable.help_info);
		}

		nextButton = (Button) this.findViewById(R.id.ibtnBtmBarNext);
		nextButton.setText(getString(R.string.string_done));
		backButton = (Button) this.findViewById(R.id.ibtnBtmBarBack);
		backButton.setVisibility(View.INVISIBLE);

	}

	/**
	 * Initializes the wake lock for the page.
	 */
	private void initWakeLock() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevReConfigStepSeven");
	}

	private void setListeners() {
		nextButton.setOnClickListener(new DevReConfStepSevenFinishListener(
				this));
		statusImage.setOnClickListener(new DevReConfStepSevenNextListener(this));

	}

	// Navigates either to the Camlist page or to the Live Streaming page
	void navigate(boolean navForward, String navigatingTo) {
		// Only forward navigation is handled; a false navForward does nothing.
		if (navForward) {
			if (navigatingTo
					.equals(CamlistTabHostActivity.class.toString())) {
				Intent intent = new Intent(DevReConfStepSevenActivity.this,
						CamlistTabHostActivity.class);
				// tabrescancam is 0 after success and 1 after failure.
				if (devRegFailed == false) {
					intent.putExtra("tabrescancam", 0);
				} else {
					intent.putExtra("tabrescancam", 1);
				}
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			} else if (navigatingTo
					.equals(LiveStreamingActivity.class.toString())) {
				Intent intent = new Intent(DevReConfStepSevenActivity.this,
						LiveStreamingActivity.class);
				if (snapshot != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The bitmap is re-encoded as PNG under the same newbitmap key this activity
					// reads. PNG is lossless, so the quality value of 50 has no effect.
					snapshot.compress(Bitmap.CompressFormat.PNG, 50, stream);
					byte[] jpegByteData = stream.toByteArray();
					intent.putExtra("newbitmap",
							jpegByteData);
				}
				intent.putExtra("newcamip", newCamIp);
				intent.putExtra("newcammac", newCamMac);
				intent.putExtra("newcamname", newCamName);
				intent.putExtra("IS_COMING_SETUP", true);
				// These global flags are set before the live streaming page starts.
				AppConfig.isWifiConnected = true;
				intent.putExtra("devaddress",
						newCamMac);
				// A local camera gets /stream0, and any other gets /stream1.
				if (null != camera && camera.cameraLocal)
					intent.putExtra("sessionname", "/stream0");
				else
					intent.putExtra("sessionname", "/stream1");
				AppConfig.isAutoConnect = false;

				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		}

	}

	// Block onback button
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_setup_step_seven);

		ImageButton backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setVisibility(View.GONE);
		TextView pageTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		pageTitle.setText(getString(R.string.string_setup));

		newCamIp = getIntent().getStringExtra("newcamip");
		newCamMac = getIntent().getStringExtra("newcammac");
		newCamName = getIntent().getStringExtra("newcamname");
		if (getIntent().hasExtra("newbitmap")) {
			// BitmapFactory returns null for bytes it cannot decode; snapshot then stays null and
			// bindViews shows no snapshot.
			snapshot = BitmapFactory.decodeByteArray(
					getIntent().getByteArrayExtra("newbitmap"), 0,
					getIntent().getByteArrayExtra("newbitmap").length);

		}
		devRegFailed = getIntent().getBooleanExtra("devregfail", false);

		bindViews();
		setListeners();
		// The lock must exist before onResume acquires it, so it is created here in onCreate.
		initWakeLock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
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
		if (wakeLock.isHeld() == false) {
			wakeLock.acquire();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

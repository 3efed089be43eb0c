/*
 * Shows the splash screen and starts a new app session. initializeScreen resets the shared
 * AppSession fields, shows the app version, reads the "newnot" extra, settles the debug flag from
 * stored preferences, creates the api manager and starts a SplashDelayThread with whether saved
 * credentials are missing. navigateTo opens the login screen or the device setup choice and then
 * finishes this one. Touches and the back key are swallowed while the splash is up.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;

import java.util.ArrayList;

public class WelcomeScreenActivity extends BaseHockeyActivity
{
	SharedPreferencesUtility prefs;
	private String savedUser = null, savedToken = null,
			savedPassword = null;
	private LoginTask3 pendingTask = null;

	private Boolean newNotification=null;

	private String versionName = null;
	private TextView versionText = null;
	/**
	 * Initializes the activity parameters.
	 */
	private void initializeScreen() {
		setContentView(R.layout.welcome_screen);
		// Create the preferences helper and reset the session state.
		prefs = new SharedPreferencesUtility(this);
		// Clears session state left by any earlier run; cameraNodes and deviceList become empty
		// lists, not null, so TemperatureActivity's null check on cameraNodes passes.
		AppSession.loginData = null;
		AppSession.apiManager = null;
		AppSession.notificationApiManager =  null;
		AppSession.alertList = null;
		AppSession.eventList = null;
		AppSession.cameraNodes = new ArrayList<Camera>();
		AppSession.deviceList = new ArrayList<>();
		AppSession.isRecording = false;
		AppSession.isEnabled = true;
		AppSession.isSyncing = false;
		
		versionText = (TextView)findViewById(R.id.txtVersion);
			try {
				versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				// The label is set only when a version name exists, e.g. "V " followed by that
				// name.
				if (versionName != null) {
					versionText.setText("V " + versionName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
		try {
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GillSansBold.ttf");
			TextView txtWireless = (TextView)findViewById(R.id.txtWireless);
			txtWireless.setTypeface(tf);
		} catch (Exception e) {
			
		}
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			// With no extras, newNotification stays null and is passed on as such to
			// LoginActivity.
			newNotification = bundle.getBoolean("newnot");
		}
		// Apply the stored debug setting when the flag is not already set
		if (!AppConfig.isMaxim) {
			String value = prefs.getDebugSetting();
			if (value != null) {
				if (value.equals("debug_disable")) {
					AppConfig.isMaxim = false;
				} else {
					AppConfig.isMaxim = true;
				}
			}
		}

		if (AppConfig.isMaxim) {
		} else {
		}
		
		// Create an api Manager Instance
		AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		// Look for Saved Login Credentials.
		savedUser = prefs.getSavedUsername();
		boolean noCredentials = prefs.hasNoSavedCredentials();

		SplashDelayThread splashDelayThread = new SplashDelayThread(this, noCredentials);
		splashDelayThread.start();

	}
	
	
	void navigateTo(final boolean goBackOnExit, String requestedActivity){
		if(goBackOnExit)
		{
			
			// Matches against Class.toString(), i.e. "class " plus the full name, so callers must
			// pass that exact form; any other string does nothing.
			if(requestedActivity.equals(LoginActivity.class.toString()) )
			{
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// CLEAR_TOP removes activities above an existing LoginActivity instead of stacking
				// a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("newnot", newNotification);
				startActivity(intent);
				finish();
			}
			else if(requestedActivity.equals(DevSetupChoiceActivity.class.toString()) )
			{
				Intent intent = new Intent(getApplicationContext(), DevSetupChoiceActivity.class);
				startActivity(intent);
				finish();
			}
		}	
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch while the splash shows.
		return true;
	}


	@Override
	public void onBackPressed() {
		return;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which initializeScreen calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initializeScreen();
		AppConfig.isRecording = false;

		Log.v("WelcomeScreen",
				"Product Model: " + Build.MODEL + "," + Build.VERSION.SDK + "," 
				+ Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT + "," );		
		Log.v("WelcomeScreen",
				"isOsVersionLessThan404()=" + AppConfig.isOldAndroid());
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
	}

	@Override
	protected void onResume() {
		super.onResume();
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

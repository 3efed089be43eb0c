/*
 * Shows a camera's live video and its controls: it decides which camera to show, builds an RTSP or
 * HTTP playlist URL, drives the shared native player in AppSession.voPlayer and adapts the
 * portrait and landscape controls to the camera's device type. onCreate builds views, listeners
 * and receivers, then lets onCreateActivity pick the camera from one of three entry paths.
 * Registering the surface callback leads surfaceCreated into reStreamingMakeConnectTask, which
 * starts at most one connection attempt until isConnectingDialogShown is cleared. initPlayer
 * creates the player and playVideo opens the URL, using settings read from appcfg.xml through
 * playerEventHandler. onResume either restarts a paused stream through resumeHandler or runs
 * onResumeActivity, while helper tasks, listeners and handlers handed this activity, static
 * AppConfig and AppSession fields, and several Timers stopped through cancelTimer carry state
 * across calls and screens.
 */
package com.philips.cl.insight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.cl.custom.CustomWaitDialog;
import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.lazylist.ErrorDialogs;
import com.philips.cl.insight.logging.CrashLogger;
import com.philips.cl.telvinex.AppBehaviorManagerImpl;
import com.philips.cl.telvinex.AppPathUtils;
import com.philips.cl.telvinex.BehaviorHandler;
import com.philips.cl.telvinex.OptionId;
import com.philips.cl.telvinex.PlayerEventHandler;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPAnalyticsFilter;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Timer;

public class LiveStreamingActivity extends BaseGlobalStateSaverActivity implements SurfaceHolder.Callback, Callback, DropboxStatusListener {
	/**
	 * Tag for Log and CrashLogger output, also passed as the wake lock's tag in acquireWakeLock.
	 */
	String logTag = LiveStreamingActivity.class.getSimpleName();
	/**
	 * Static handle set to the newest instance in onCreate, so code holding no reference can reach
	 * the live activity; nothing in this class clears it.
	 */
	public static LiveStreamingActivity instance = null;	
	/**
	 * Reset to false in onCreate and set to true by releaseResources once the player and signal
	 * polling are stopped.
	 */
	public static boolean stopped = false;	
	private static int typeOne = 1;
	private static int typeTwo = 2;
	
	/**
	 * Asset names of the player's decoder and configuration files; onCreateActivity copies each
	 * into the app's data directory when that file is not there yet.
	 */
	private static String voVidDecFile = "voVidDec.dat";
	private static String vompPlayFile = "vompPlay.cfg";
	private static String voHlsFile = "voHLScfg.cfg";
	private final int videoClockRate = 90000;

	/**
	 * Values passed to sendMessageOnUi: stateOn goes out before a SetAudioTalkOnTask starts and
	 * stateOff before a SetAudioTalkOffTask.
	 */
	private static int stateOff = 0;
	private static int stateOn = 1;

	/** Flag for always on Audio talk */
	static boolean audioTalkOn = false;

	/**
	 * Bitrate level icons for the portrait and landscape bars.
	 */
	ImageView bitrateImage = null, bitrateLandscapeImage = null;
	/**
	 * Audio bar level icons; updateBitrateIndicator looks both up again before drawing, so they
	 * are set even if initViews has not filled them.
	 */
	private ImageView bitrateAudioImage, bitrateAudioFullScreenImage;
	/**
	 * Device address used as the camera lookup key for AppConfig.findCameraById, saved in
	 * onSaveInstanceState and handed to the settings and reconfiguration screens.
	 */
	private String devAddress = null;
	String rtspUrl = null;
	/** Session name used by this class to play the video. */
	private String sessionName = null;

	/**
	 * Last video size the player reported; onVideoSizeChanged compares against these, so repeated
	 * reports of the same size do nothing.
	 */
	public int videoWidth = 0;
	public int videoHeight = 0;

	/** Power manager to keep screen on if needed. */
	private PowerManager powerManager = null;

	/**
	 * Screen-bright wake lock built, but not acquired, by acquireWakeLock.
	 */
	PowerManager.WakeLock wakeLock;

	/** Camera object for setting up live streaming page. */
	Camera camera = null;

	/**
	 * Cleared on each fresh resume in onResume.
	 */
	boolean isReadyToPlay = false;

	/** Is VoPlayer currently playing video. */
	boolean isVoPlaying = false;
	/**
	 * True while the talk button is held: startTalking sets it before the microphone thread starts
	 * and stopTalking clears it.
	 */
	boolean isMicOn = false;
	/**
	 * Chooses between the RTSP URL and the HTTP playlist URL, following the protocol rule in
	 * onCreateActivity and initializedCameraObject.
	 */
	boolean useRtsp = true;

	/**
	 * Portrait top bar, control row and timer row; setAspectRatio shows them in portrait and hides
	 * them in landscape.
	 */
	private LinearLayout topBarLayout, controlsLayout, timerLayout;

	/**
	 * Frame holding the video surface; setAspectRatio gives it the aspect rule in portrait and the
	 * full display in landscape.
	 */
	private FrameLayout liveStreamLayout;
	FrameLayout errorLayout;
	
	/**
	 * Landscape overlays, shown and hidden with slide animations by toggleLandscapeControls.
	 */
	LinearLayout topBarLandscapeLayout, landscapeControlsLayout, timeDisplayLayout, timerLandscapeLayout;
	TextView curTimeText, curTimeFullScreenText, curTimeLandscapeText;
	Button snapShotButton, snapShotFullScreenButton;
	ImageView audioFullScreenImage, audioImage;
	
	/**
	 * Microphone status texts; setStatusText only changes the landscape one.
	 */
	TextView statusMicText, statusMicLandscapeText;
	ProgressBar loadingProgress;
	
	/**
	 * Still image shown over the video, loaded in onResumeActivity from the preview file stored
	 * for the camera.
	 */
	ImageView jpegImage;

	SurfaceView surfaceView;

	/**
	 * Used by onKeyDown to raise or lower the music stream volume.
	 */
	AudioManager audioManager;

	LinearLayout replayLayout;

	private ImageButton errorInfoButton;

	private ImageView irAutoImage, irAutoFullScreenImage;

	/** If this is true Back press event on this Activity is blocked forcefully. */
	boolean isBackBlocked = false;

	/**
	 * Chooses the record buttons' background in refreshRecordButtons: the on-state image while
	 * set.
	 */
	boolean isRecording = false;

	/**
	 * Cancelled and cleared in onDestroy before a ConnectionLostTask starts for an "M100" camera.
	 */
	Timer stopTimer = null;

	ManualRecordTask manualRecordTask = null;

	/**
	 * Together with viewingLimitTask, cancelled by handlePopupViewLimitDialog once the stream is
	 * no longer proxied, and by onDestroy.
	 */
	Timer viewingLimitTimer = null;

	private ViewingLimitTask viewingLimitTask = null;

	/**
	 * Set in onCreateActivity when AppSession.deviceList holds the camera; saved in
	 * onSaveInstanceState and read by onPrepareOptionsMenu.
	 */
	boolean isFriendsCam = false;

	/** User type - during login hold the account level */
	String userLevel = "";

	/** Different keys fro onSaveInstanceState */
	private final String sessionNameKey = "rtspSessionName";

	/**
	 * Bundle keys for onSaveInstanceState; the device address uses AppConfig.savedDevAddressKey
	 * instead.
	 */
	private final String friendsCamKey = "friendsCam";

	private final String userLevelKey = "userLevel";

	private LinearLayout audioLayout;
	
	/**
	 * The back key and network change paths clear isBackPressed; isAudioRestart is set when they
	 * switch talk off while audioTalkOn is set.
	 */
	boolean isBackPressed = false;
	boolean isAudioRestart = false;
	
	/** nightVisionOff = false (on)} = true(off)} */
	boolean nightVisionOff = true;

	/** Flag to set IR-LED off by clicking off. */
	boolean irLedOffRequested = false;
	
	/**
	 * Which IR LED mode was picked; setIrLedOff clears both and sets irLedOffRequested instead.
	 */
	boolean irLedOnSelected = false;
	boolean irLedAutoSelected = false;

	boolean isTempFetchPending = false;

	boolean isTempFetchDone = false;

	boolean isAudioMuted = false;

	/**
	 * Inverse of the busy flag passed to setIrLedBusy: false while an IR LED command is in flight.
	 */
	boolean isNightVisionReady = true;

	/**
	 * alertDialog is replaced by showTimedDialog and showAccountDialog; showAccountDialog
	 * dismisses the previous one first.
	 */
	Dialog alertDialog = null;
	Dialog alertDialog2 = null;
	boolean isFirstRun = true;

	Dialog waitDialog;

	public DatagramSocket datagramSocket;
	
	/**
	 * Three separate out/in animation pairs built from the same two resources in initViews, all
	 * reporting to nightVisionAnimationListener, so each pair can run on its own view.
	 */
	Animation nightVisionOutAnim1, nightVisionInAnim1;
	Animation nightVisionOutAnim2, nightVisionInAnim2;
	Animation nightVisionOutAnim3, nightVisionInAnim3;
	    
	private LinearLayout audioFullScreenLayout, irLedFullScreenLayout;

	LinearLayout nightVisionLayout1, nightVisionLayout1FullScreen;

	/** Night vision layout for fullscreen mode. */
	LinearLayout nightVisionFullScreenLayout;
	/** Buttons in night vision layouts. */
	Button autoButton, onButton, offButton;
	Button onFullScreenButton, offFullScreenButton, autoFullScreenButton;
	/** Spacer views between night vision buttons. */
	View nightVisionView2, nightVisionView3, nightVisionFullScreenView2, nightVisionFullScreenView3;
	LinearLayout nightVisionLayout;
		
	private LinearLayout tempHumidityFullScreenLayout;
	private TextView temperatureFullScreenText, humidityFullScreenText;

	/** Text views for humidity/temperature indicators in normal mode. */
	private TextView temperatureText, humidityText;
	private LinearLayout irLedLayout;
	private View firstSpacerView, secondSpacerView;
	private LinearLayout tempStatusLayout;

	/**
	 * Toast with a custom centered view, built once in onCreate.
	 */
	Toast connectionLostToast;
	private View connectionLostView;
	private Window window;

	/**
	 * Settings cached for the camera, read in setCameraDeviceType to learn the device type.
	 */
	CameraSettings cameraSettings;
	/**
	 * Per-camera stored values keyed by camera IP: IR LED state, bandwidth, bitrate, temperature
	 * and humidity.
	 */
	SharedPreferencesUtility preferences;
	/**
	 * Audio trigger settings fetched in fetchCameraSettings; their threshold and intensity are
	 * copied into preferences.
	 */
	private AudioAlarmSettings audioSettings;

	/**
	 * Repeating timer started by showTimedDialog.
	 */
	Timer dialogDismissTimer;
	
	/**
	 * Builds an eight-group colon string: "00", the add value as at least two decimal digits, then
	 * the twelve input characters in pairs. Example: mac "abcdefghijkl" with add 7 gives
	 * "00:07:ab:cd:ef:gh:ij:kl". Any length other than 12 returns null, and a null mac throws when
	 * its length is read.
	 */
	public static String formatMacAddress(String mac, int add) {

		// ensure proper length
		if (mac.length() != 12) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		sb.append("00");
		sb.append(":");
		// "%02d" pads to two digits but never cuts: 5 gives "05", 123 gives "123" and -1 gives
		// "-1".
		sb.append(String.format("%02d", add));
		sb.append(":");
		sb.append(mac.substring(0, 2));
		sb.append(":");
		sb.append(mac.substring(2, 4));
		sb.append(":");
		sb.append(mac.substring(4, 6));
		sb.append(":");
		sb.append(mac.substring(6, 8));
		sb.append(":");
		sb.append(mac.substring(8, 10));
		sb.append(":");
		sb.append(mac.substring(10, 12));

		return sb.toString();

	}

	/**
	 * Only the landscape status text changes; a textId of 0 clears the text instead of loading a
	 * string resource.
	 */
	void setStatusText(final int visibility, final int textId) {
		if(statusMicLandscapeText != null) {
			statusMicLandscapeText.setVisibility(visibility);
			if(textId != 0) {
				statusMicLandscapeText.setText(getString(textId));
			}else {
				statusMicLandscapeText.setText("");
			}
		}
	}
	/**
	 * Set by checkPreviewCamera, which onCreate runs before onCreateActivity so the third entry
	 * path can pick AppConfig.previewCamera.
	 */
	boolean isPreviewCamera = false;

	/**
	 * Last MakeConnectTask started by reStreamingMakeConnectTask.
	 */
	MakeConnectTask connectTask;
	
	/**
	 * Picks the camera, session path and stream URL by one of three entry paths, then sets up the
	 * device type, wake lock, layout, player files, surface callback and type-specific controls.
	 * It touches views, so onCreate runs it after initViews and setupClickListeners. A path that
	 * finds no camera leaves through handleNavigation and returns before the common setup.
	 */
	private void onCreateActivity(Bundle savedInstanceState) {
		Log.i(logTag, "//=========================3821==============onCreateActivity===================");
		
		CrashLogger.logDebug(LiveStreamingActivity.class.getSimpleName(), "12224","savedInstanceState : " + savedInstanceState);
		DebugLog.info("Startup Mode - Common.GO_STRAIGHT_STREAMING_FIRST_TIME/Common.IS_COMING_SETUP: ",AppConfig.isAutoConnect,AppConfig.isWifiConnected);
		CrashLogger.logDebug(LiveStreamingActivity.class.getSimpleName(), "12224","GO_STRAIGHT_STREAMING_FIRST_TIME : " + AppConfig.isAutoConnect);
		CrashLogger.logDebug(LiveStreamingActivity.class.getSimpleName(), "12224","IS_COMING_SETUP : " + AppConfig.isWifiConnected);
		// First path: an automatic connection outside the setup flow uses AppConfig.previewCamera.
		// Setting isLoggingOut here lets loadTempCamera reuse the preview camera later when no
		// current device address is set.
		if (AppConfig.isAutoConnect && AppConfig.isWifiConnected == false) {
			CrashLogger.logDebug(logTag, "12457","Camera Temp Object Setup 1");
			AppConfig.isLoggingOut = true;
			devAddress = getIntent().getStringExtra("devaddress");
			camera =  AppConfig.previewCamera;
	
			if(camera != null) {				
				CrashLogger.logDebug(logTag, "10848"," tempCamera.cameraIP=" + camera.cameraIP);
			}
			// Makes onResumeActivity start a ConnectCameraTask even if the camera already has an
			// HTTP client.
			needsHttpConnect = true;
			if (camera == null) {
				handleNavigation(false, null);
				return;
			}

			// Local cameras are played from "/stream0" and others from "/stream1"; this path
			// builds an RTSP URL whatever the protocol setting.
			if (camera != null && camera.cameraLocal) {
				sessionName = "/stream0";
			} else {
				sessionName = "/stream1";
			}
			

			// Missing login data throws here; the catch only logs, leaving userLevel and rtspUrl
			// as they were.
			try {
				userLevel = AppSession.loginData.getUserLevel();
			
				rtspUrl = "rtsp://"+camera.cameraIP+sessionName;

			} catch (final Exception e) {
				Log.e(logTag, "Could not get user level");
			}
			// Cleared so the next creation of this activity does not take the preview path again.
			AppConfig.isAutoConnect = false;
		}else if(AppConfig.isWifiConnected && (AppConfig.isDiscovering == false)){
			CrashLogger.logDebug(logTag, "12457","Camera Temp Object Setup 2");
			DebugLog.info("DUMPING IS COMING SETUP ---------------> ");
			camera = new Camera();
			// Optional preview image passed as encoded bytes in the "newbitmap" extra.
			if (getIntent().hasExtra("newbitmap")) {
				previewBitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("newbitmap"), 0, getIntent().getByteArrayExtra("newbitmap").length);
			}
			CrashLogger.logDebug(logTag, "12224","Globals.newCamMacGlobal : " + AppSession.selectedDate);
			CrashLogger.logDebug(logTag, "12224","Globals.newCamIpGlobal : " + AppSession.selectedTime);
			camera.yoicsDevAddr = AppSession.selectedDate;
			devAddress = camera.yoicsDevAddr;
			camera.cameraIP = AppSession.selectedTime;
			camera.httpResPath = "http://" + camera.cameraIP + "/cgi-bin/v1";
			camera.cameraName = getIntent().getStringExtra("newcamname");
			CrashLogger.logDebug(logTag, "12224","tempCamera.httpResPath : " + camera.httpResPath);
			CrashLogger.logDebug(logTag, "12224","tempCamera.cameraName : " + camera.cameraName);
			
			needsHttpConnect = true;

			// The HTTP password is derived from the user id and the device address; with no
			// address, or if the derivation throws, it stays unset and only a log line records it.
			try {
				if(devAddress != null) {
					camera.httpConnPassword = AppConfig.computeHashedKey(
							AppSession.loginData.getUserId(),
							devAddress);
				}
			} catch (final Exception e) {
				Log.e(logTag, "Could not get http connection password");
			}
			if (camera == null) {
				handleNavigation(false, null);
				return;
			}

			if (camera != null && camera.cameraLocal) {
					sessionName = "/stream0";
			} else {
				sessionName = "/stream1";
			}
			

			try {
				userLevel = AppSession.loginData.getUserLevel();
					rtspUrl = "rtsp://"+camera.cameraIP+sessionName;
			} catch (final Exception e) {
				Log.e(logTag, "Could not get user level");

			}
			// Registers the new camera in the session: it becomes AppSession.camera only when none
			// is set, and it is appended to cameraNodes, so taking this path twice adds it twice.
			if(AppSession.camera == null) {
				AppSession.camera = camera;
			}
			if(AppSession.cameraNodes  == null) {
				AppSession.cameraNodes = new ArrayList<Camera>();
			}
			AppSession.cameraNodes.add(camera);
		}else {
			CrashLogger.logDebug(logTag, "12457","Camera Temp Object Setup 3");
			DebugLog.info("DUMPING NORMAL ---------------> ");
			sessionName = getIntent().getStringExtra("sessionname");
			devAddress = getIntent().getStringExtra("devaddress");

			userLevel = AppSession.loginData.getUserLevel();
			if(isPreviewCamera) {
				camera =  AppConfig.previewCamera;	
				AppConfig.isAutoConnect = false;
				DebugLog.info("DUMPING 1 ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			}else {
				if(AppConfig.isLoggingOut == true) {
					DebugLog.info("DUMPING 2 ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					AppConfig.isLoggingOut = false;
				}
				DebugLog.info("DUMPING 3 ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				if (devAddress != null) {
					camera = AppConfig.findCameraById(devAddress);
				}
			}
			if (camera == null) {
				handleNavigation(false, null);
				return;
			}
			// A camera held in AppSession.deviceList is treated as a friend's camera, which
			// changes how onPrepareOptionsMenu enables items.
			if (AppSession.deviceList.contains(camera)) {
				isFriendsCam = true;
			}
			// Protocol rule: in RTSP_HLS mode, statusNone chooses the HTTP playlist, statusPending
			// chooses RTSP and statusDone chooses RTSP only for a local camera; any other status
			// keeps the current useRtsp value. Every other protocol uses RTSP.
			if (AppConfig.streamProtocol == StreamingProtocol.RTSP_HLS) {
				if (AppConfig.defaultStatus == AppConfig.statusNone) {
					useRtsp = false;
				} else if (AppConfig.defaultStatus == AppConfig.statusPending) {
					useRtsp = true;
				} else if (AppConfig.defaultStatus == AppConfig.statusDone) {
					if(camera!=null && camera.cameraLocal)
						useRtsp = true;
					else
						useRtsp = false;
				}

			} else {
				useRtsp = true;
			}

			if (useRtsp) {
				rtspUrl = "rtsp://"+camera.cameraIP+sessionName;
			} else {
				rtspUrl = "http://"+camera.cameraIP+"/maxim/stream1.m3u8";
			}
		}
		
		// Runs first because setupTouchListeners, setAspectRatio and the visibility blocks below
		// all branch on camera.cameraDeviceType.
		setCameraDeviceType();
		
		acquireWakeLock();
		
		setAspectRatio();
		setupTouchListeners();
		
		// Each player file is copied from assets only when it does not already exist in
		// /data/data/<package>/, so an existing copy is kept as it is.
		File voDecoder =  new File("/data/data/"+getPackageName()+"/" +voVidDecFile);
		if(!voDecoder.exists())
			copyAssetToFile(LiveStreamingActivity.this,voVidDecFile,voVidDecFile);
		
		File vompPlay =  new File("/data/data/"+getPackageName()+"/" +vompPlayFile);
		if(!vompPlay.exists())
			copyAssetToFile(LiveStreamingActivity.this,vompPlayFile,vompPlayFile);
		
		File hlsPlay =  new File("/data/data/"+getPackageName()+"/" +voHlsFile);
		if(!hlsPlay.exists())
			copyAssetToFile(LiveStreamingActivity.this,voHlsFile,voHlsFile);
		
		/** Get surface holder for video playback. */
		surfaceHolder = surfaceView.getHolder();
		// Registering the callback is what starts streaming: surfaceCreated calls
		// reStreamingMakeConnectTask once the surface exists.
		surfaceHolder.addCallback(this);
		// Any known type other than "M100" gets the temperature row, talk button and IR LED
		// picker; "M100" gets spacer views instead. An unknown type changes nothing here.
		if(camera != null && camera.cameraDeviceType != null) {
			if(!"M100".equalsIgnoreCase(camera.cameraDeviceType)) {
				tempStatusLayout.setVisibility(View.VISIBLE);
				setAudioLeftGravity();
				audioImage.setVisibility(View.VISIBLE);
				irLedLayout.setVisibility(View.VISIBLE);
				firstSpacerView.setVisibility(View.GONE);
				secondSpacerView.setVisibility(View.GONE);
				audioFullScreenLayout.setVisibility(View.VISIBLE);
				audioLayout.setVisibility(View.VISIBLE);
				tempHumidityFullScreenLayout.setVisibility(View.VISIBLE);
				irLedFullScreenLayout.setVisibility(View.VISIBLE);
				updateAudioIcons();
				// The IR LED state stored for this camera IP is read; for "B120" it is also sent
				// to the camera, so camera and app start out in agreement.
				irLedStatus = preferences.getIrLedStatus(camera.cameraIP);
				try {
					if("B120".equalsIgnoreCase(camera.cameraDeviceType)) {
						new IrLedTask(LiveStreamingActivity.this, irLedStatus, true).execute();
					}
				}  catch (Exception e) {
					e.printStackTrace();
				}
				// 1 labels the picker On and starts the 30 s state check, 2 labels it Auto, and
				// any other stored value labels it Off.
				if (irLedStatus == 1) {
					Log.i(logTag, "//=========================3959==============if (camerairledStatus == Common.IR_LED_ON) {===================");
					offButton.setText(getString(R.string.string_night_vision_on));
					offFullScreenButton.setText(getString(R.string.string_night_vision_on));
					Log.i(logTag, "//=========================3959==============Globals.timerCameraIrLedchekEverTime" + AppSession.refreshTimer);
					startIrLedCheck();
				} else if (irLedStatus == 2) {
					offButton.setText(getString(R.string.string_night_vision_auto));
					offFullScreenButton.setText(getString(R.string.string_night_vision_auto));
				} else {
					offButton.setText(getString(R.string.string_night_vision_off));
					offFullScreenButton.setText(getString(R.string.string_night_vision_off));
				}
			}else {
				tempStatusLayout.setVisibility(View.INVISIBLE);
				hideAudioLayout();
				audioImage.setVisibility(View.GONE);
				irLedLayout.setVisibility(View.GONE);
				firstSpacerView.setVisibility(View.VISIBLE);
				secondSpacerView.setVisibility(View.VISIBLE);
				audioFullScreenLayout.setVisibility(View.GONE);
				audioLayout.setVisibility(View.GONE);
				tempHumidityFullScreenLayout.setVisibility(View.GONE);
				irLedFullScreenLayout.setVisibility(View.GONE);
			}
			
		}
		// "B120" cameras get the live streaming menu; any other or unknown type gets the settings
		// menu.
		if(camera != null && camera.cameraDeviceType != null) {
			if("B120".equalsIgnoreCase(camera.cameraDeviceType)) {
				setOptionsMenu(true, R.menu.opt_menu_live_streaming);
			}else {
				setOptionsMenu(true, R.menu.opt_menu_settings);
			}
		}else {
			setOptionsMenu(true, R.menu.opt_menu_settings);
		}
		// Controls start disabled; enableControls turns them back on.
		updateIrLedVisibility();
		disableControls();
		// A non-zero friendCamIndex marks a friend's camera: talk, recording and night vision get
		// disabled icons and the record layout is disabled.
		if (friendCamIndex != 0) {
			recordLayout.setEnabled(false);
			recordFullScreenButton.setEnabled(false);
			audioImage.setBackgroundResource(R.drawable.micoff);
			audioFullScreenImage.setBackgroundResource(R.drawable.micoff_friend);
			irAutoImage.setBackgroundResource(R.drawable.nightmoonn_disable);
			irAutoFullScreenImage.setBackgroundResource(R.drawable.nightmoonn_disable);
			recordLayout.setBackgroundResource(R.drawable.live_streaming_btn_rec_landscape_friends);
			recordFullScreenButton.setBackgroundResource(R.drawable.live_streaming_btn_rec_landscape_friends);
		} else {
			irAutoImage.setBackgroundResource(R.drawable.nightmoonn);
			irAutoFullScreenImage.setBackgroundResource(R.drawable.nightmoonn);
			recordLayout.setEnabled(true);
		}
		// A "B120" with no stored temperature or humidity starts polling for them; otherwise the
		// bitrate indicator, which also fills the stored temperature and humidity, is drawn at
		// once.
		if(camera != null &&  camera.cameraDeviceType != null && "B120".equalsIgnoreCase(camera.cameraDeviceType)
				&& (preferences.getTemperature(camera.cameraIP)==null || preferences.getHumidity(camera.cameraIP)==null))
			setTemperaturePolling(true);
		else
			updateBitrateIndicator();

		setLogoutHandler();
		// Replaces the process-wide default handler, so uncaught exceptions on any thread reach
		// CrashHandler2.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		startSignalPolling();
	}
	/**
	 * Binds AppSession.voPlayer to the surface, sizes its view to the full display, and sets its
	 * event listener, device capability file and license bytes before applying renderType.
	 * renderType is set by initPlayer, so this has to follow initPlayer; playVideo calls it only
	 * when a player exists. The license buffer holds up to 32768 bytes from a single read of the
	 * decoder asset.
	 */
	private void setupVideoOutput() {
		AppSession.voPlayer.setView(surfaceView);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppSession.voPlayer.setViewSize(dm.widthPixels, dm.heightPixels);
		AppSession.voPlayer.setOnEventListener(playerListener);
		String path = AppPathUtils.getDataDirectory(LiveStreamingActivity.this) + "/cap.xml";
        AppSession.voPlayer.setDeviceCapabilityByFile(path);
		playerEventHandler.attachPlayer(AppSession.voPlayer);
		byte[] content = new byte[32768];
		try {
			InputStream in = getAssets().open("voVidDec.dat");
			in.read(content);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		AppSession.voPlayer.setLicenseContent(content);
		AppSession.voPlayer.setRenderType(renderType);
	}
	/**
	 * Derives a new HTTP password from the MAC. It then tries to register it through a client
	 * built on the new password, passing the old one along. Only own cameras (cameraType 0) attempt
	 * this. A non-null addAdmin result puts the old password back on the camera object, and a null
	 * result keeps the new one. Either way a fresh connection follows.
	 */
	final void resetCameraPassword(){
		// Makes initializedVideoPlayer build a new player even though one exists, and makes
		// reStreamingMakeConnectTask skip the connecting dialog.
		isRestarting = true;
		String oldPwd = camera.httpConnPassword;
		String updatedPass = AppConfig.computeKey(camera.yoicsDevAddr);
		camera.httpConnPassword = updatedPass;
		// Only cameras with cameraType 0 attempt the reset; any other type keeps the newly derived
		// password.
		if(camera.cameraType == 0){
		  if(new UserNode().addAdmin(HttpHelper.createClient(camera.cameraIP, updatedPass, 30000), "http://" + camera.cameraIP
				+ "/cgi-bin/v1",
			"/users/admin", oldPwd) != null){
			  camera.httpConnPassword = oldPwd;
			  CrashLogger.logDebug(logTag, "reset pwd for camera","reset success");
		  }else{
			  CrashLogger.logDebug(logTag, "reset pwd for camera","reset failed");
		  }
		}
		// isConnectingDialogShown is cleared first because reStreamingMakeConnectTask does nothing
		// while it is set.
		try {
			isConnectingDialogShown = false;
			reStreamingMakeConnectTask();
			setAspectRatio();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	   
	Timer signalPollTimer;
   
	/**
	 * Keeps one polling timer: a call while signalPollTimer is set does nothing.
	 * SignalPollTimerTask runs at once and then every 10 s until releaseResources, the back key or
	 * onNetworkChanged cancel it.
	 */
	private void startSignalPolling() {
		if(signalPollTimer == null) {
			signalPollTimer = new Timer();
			signalPollTimer.schedule(new SignalPollTimerTask(LiveStreamingActivity.this), 0L, 10000L);
		}
	}

	/**
	 * Called by onSnapshotFinished and hideRecordProgress among others. The audio views end
	 * enabled only when friendCamIndex is 0, because the later assignments override the earlier
	 * ones. Recording is re-armed with setClickable on the layout and setEnabled on the
	 * full-screen button.
	 */
	final void enableControls() {
		snapShotButton.setEnabled(true);
		snapShotFullScreenButton.setEnabled(true);
		audioImage.setEnabled(true);
		audioLayout.setEnabled(true);
		if(friendCamIndex!=0){
        	audioImage.setEnabled(false);
        	audioLayout.setEnabled(false);
        	audioFullScreenLayout.setEnabled(false);
        	audioFullScreenImage.setEnabled(false);
        }else{
        	audioImage.setEnabled(true);
        	audioLayout.setEnabled(true);
			audioFullScreenLayout.setEnabled(true);
			audioFullScreenImage.setEnabled(true);
        }
		audioFullScreenImage.setEnabled(friendCamIndex == 0);
		audioFullScreenLayout.setEnabled(friendCamIndex == 0);
		recordLayout.setClickable(true);
		recordFullScreenButton.setEnabled(true);
		surfaceView.setEnabled(true);
		autoButton.setEnabled(true);
		autoFullScreenButton.setEnabled(true);
		onButton.setEnabled(true);
		onFullScreenButton.setEnabled(true);
		offButton.setEnabled(true);
		offFullScreenButton.setEnabled(true);
	}

	/**
	 * Turns off every control that enableControls turns on; the record layout is made unclickable
	 * rather than disabled.
	 */
	final void disableControls() {
		snapShotButton.setEnabled(false);
		snapShotFullScreenButton.setEnabled(false);
		audioFullScreenImage.setEnabled(false);
		audioImage.setEnabled(false);
		audioLayout.setEnabled(false);
		audioFullScreenLayout.setEnabled(false);
	
		recordLayout.setClickable(false);
		recordFullScreenButton.setEnabled(false);
		surfaceView.setEnabled(false);
		autoButton.setEnabled(false);
		autoFullScreenButton.setEnabled(false);
		onButton.setEnabled(false);
		onFullScreenButton.setEnabled(false);
		offButton.setEnabled(false);
		offFullScreenButton.setEnabled(false);
	}

	/**
	 * Each call starts a new thread running the shared audioStreamRunnable.
	 */
	final void startAudioStreamThread() {
		new Thread(audioStreamRunnable).start();
	}

	/**
	 * Opens the microphone at 8000 Hz, mono, 16-bit PCM with the smallest buffer the platform
	 * reports for that format. Recording starts only if the recorder initialised; otherwise it is
	 * returned unstarted, so the caller has to check its state.
	 */
	final AudioRecord createAudioRecord() {
		final int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.startRecording();
		}
		return audioRecord;
	}

	/** Modify state of always on audio talk. */
	final void toggleAudioTalk() {
		// The UI message goes out before the task so the status shows the new state at once; any
		// exception from creating or starting a task is dropped.
		try {
			if (!audioTalkOn) {
				sendMessageOnUi(stateOn);
				audioTalkOnTask = new SetAudioTalkOnTask(LiveStreamingActivity.this);
				audioTalkOnTask.execute();
			} else {
				sendMessageOnUi(stateOff);
				audioTalkOffTask = new SetAudioTalkOffTask(LiveStreamingActivity.this);
				audioTalkOffTask.execute();
			}
		} catch (final Exception e) {

		}
	}

	final void startAudioTalkOn() {
		audioTalkOnTask = new SetAudioTalkOnTask(LiveStreamingActivity.this);
		audioTalkOnTask.execute();
	}

	final void startAudioTalkOff() {
		audioTalkOffTask = new SetAudioTalkOffTask(LiveStreamingActivity.this);
		audioTalkOffTask.execute();
	}

	/**
	 * Reads the current configuration, so it reflects the orientation at the moment of the call.
	 */
	final boolean isLandscape() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else {
			return false;
		}
	}

	/** Timer that hides controls after short time of inactivity. */
	Timer viewHideTimer;

	/**
	 * At most one hide is pending: the old timer is cancelled before a new one runs
	 * ViewHideTimerTask once after 7 s.
	 */
	final void scheduleViewHide() {
		cancelTimer(viewHideTimer);

		viewHideTimer = new Timer();
		viewHideTimer.schedule(new ViewHideTimerTask(LiveStreamingActivity.this), 7000L);
	}

	SetAudioTalkOnTask audioTalkOnTask;
	SetAudioTalkOffTask audioTalkOffTask;

	/** Shows toast with long duration. */
	final void showLongToast() {
		// The toast is shown from a separate LongToastThread.
		new LongToastThread(LiveStreamingActivity.this).start();
	}

	/**
	 * AppSession.playbackHandler points at a LogoutHandler for this instance, so each new activity
	 * replaces the previous one's handler.
	 */
	private void setLogoutHandler() {
		AppSession.playbackHandler = new LogoutHandler(this);
	}


	/**
	 * Replaces preferences with a fresh instance on the application context and starts
	 * InsightEventManager's update thread; stored login data does not change what happens.
	 */
	final void initEventManager() {
		preferences = new SharedPreferencesUtility(
				getApplicationContext());
		if (preferences.getLoginData() == null) {
			InsightEventManager.getInstance()
						.startUpdateThread(
								getApplicationContext());
		} else {
			InsightEventManager.getInstance()
					.startUpdateThread(
							getApplicationContext());
		}
	}
	/**
	 * Learns the device type from the settings cached for camera.yoicsDevAddr and fills
	 * camera.httpResPath from the IP when it is missing. Only "M100" and "B120" are stored; any
	 * other or missing type leaves camera.cameraDeviceType untouched. With no cached type and no
	 * HTTP client it returns early.
	 */
	private void setCameraDeviceType(){
		CrashLogger
		.logDebug(
				LiveStreamingActivity.class
						.getSimpleName(),
				"12394", "setCameraDeviceType");
		if (camera != null) {			
			cameraSettings = InsightSettingsManager.getInstance().getCachedSettings(camera.yoicsDevAddr);
			CrashLogger
			.logDebug(
					LiveStreamingActivity.class
							.getSimpleName(),
					"12394",
					"tempCamera.cameraIP : "
							+ camera.cameraIP);
			if (camera.cameraIP == null) {
				CrashLogger
						.logDebug(logTag, "12394",
								"Data Loss");
			}
			if (camera.httpResPath == null) {
				camera.httpResPath = "http://"
						+ camera.cameraIP
						+ "/cgi-bin/v1";
			}
			String deviceType = null;
			if (cameraSettings != null && cameraSettings.cameraDeviceType != null) {
				CrashLogger
						.logDebug(
								LiveStreamingActivity.class
										.getSimpleName(),
								"12394",
								"cameraSettings : "
										+ cameraSettings.toString());
				deviceType = cameraSettings.cameraDeviceType;
			} else {
				if (camera.client == null) {
					CrashLogger
							.logDebug(
									LiveStreamingActivity.class
											.getSimpleName(),
									"12394",
									"Missing Http Client");
					return;
				}
			}
			CrashLogger.logDebug(
					LiveStreamingActivity.class
							.getSimpleName(),
					"12394", "cameraDeviceType : "
							+ deviceType);
			if (deviceType != null
					&& (deviceType
							.equalsIgnoreCase("M100") || deviceType
							.equalsIgnoreCase("B120"))) {
				camera.cameraDeviceType = deviceType;
			}
		}
	}

	/** Updates the camera's IR LED state in the UI after video is set up. */
	private void updateIrLedDisplay() {
		// no-op placeholder removed
	}

	/**
	 * Shows the uploader dialog with the given message only while the activity is active; id and
	 * title do not affect it.
	 */
	void showConnectionDialog(final int id,final String title, final String message) {
		if (isActive()) {
			showDialogIfActive(createUploaderDialog(this, title, message));
		}

	}
	
	/**
	 * Only one login success dialog at a time: nothing happens while one is showing. A new dialog
	 * is built only for the dialog_login_successful id; any other id shows the previously built
	 * dialog again, or passes null if none was built.
	 */
	void showLoginSuccessDialog(final int id,final String title, final String message, final Object picture) {
		if(loginSuccessDialog == null || !loginSuccessDialog.isShowing()) {
			if (id == R.layout.dialog_login_successful) {
				loginSuccessDialog = createLoginSuccessDialog(
						LiveStreamingActivity.this, title, message, Boolean.valueOf(false));
			}
			showDialogIfActive(loginSuccessDialog);
		}

	}
	/**
	 * new Handler() binds to the calling thread's looper, so this has to be called on a thread
	 * that has one, normally the UI thread.
	 */
	public void postDismissProgressDialog(final long delay, final int process) {
		new Handler()
				.postDelayed(new DismissProgressDialogRunnable(LiveStreamingActivity.this), delay);
	}


	private Bitmap previewBitmap;
	private Dialog loginSuccessDialog;
	
	/**
	 * DialogDismissTimerTask runs after 12 s and then every 12 s on dialogDismissTimer; a second
	 * timed dialog starts a second timer.
	 */
	void showTimedDialog(final String title, final String message) {
		alertDialog = createLoginSuccessDialog(this, title, message, Boolean.valueOf(false));
		showDialogIfActive(alertDialog);
		dialogDismissTimer = new Timer();
		dialogDismissTimer.schedule(new DialogDismissTimerTask(LiveStreamingActivity.this), 12000L, 12000L);
	}

	/** Displays a notification in status bar. Used for the alwaysOn state. */
	public void showNotification(final boolean needsIntent) {
		// Status bar entry for always listening; FLAG_ONGOING_EVENT keeps it in place until it is
		// cancelled. With needsIntent false the PendingIntent wraps an empty intent.
		final Notification alwaysOnNotification = new Notification(R.drawable.playnotification, "",
				System.currentTimeMillis());
		alwaysOnNotification.flags = Notification.FLAG_ONGOING_EVENT;
		Intent intent;
		if (needsIntent) {
			intent = new Intent(getApplicationContext(), LiveStreamingActivity.class);
		} else {
			intent = new Intent();
		}

		final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (camera != null) {
			CrashLogger.logDebug(logTag, "12457","Notification tempCamera.cameraIP : " + camera.cameraIP);
			CrashLogger.logDebug(logTag, "12457","Notification tempCamera.cameraLocal : " + camera.cameraLocal);
		}
		// Connection type from the IP string: containing ":" and "127" means peer to peer, ":"
		// without "127" means proxy, and anything else is local. The same rule appears in
		// initViews, onResumeActivity, resetLiveStreamingPage and updateTopBarTitle, and each sets
		// isProxy, which handlePopupViewLimitDialog reads.
		if(camera != null && camera.cameraIP != null && camera.cameraIP.contains(":")){
			if(camera.cameraIP.contains("127")){
				alwaysOnNotification.setLatestEventInfo(this, camera.cameraName, "("
						+ getString(R.string.string_p2p) + ")", pendingIntent);
				isProxy = false;
			}else {
				alwaysOnNotification.setLatestEventInfo(this, camera.cameraName, "(" + "PROXY" + ")",
						pendingIntent);
				isProxy = true;
			}
		}else {
			alwaysOnNotification.setLatestEventInfo(this, camera.cameraName, "("
					+ getString(R.string.string_local) + ")",
					pendingIntent);
			isProxy = false;
		}
		CrashLogger.logDebug(logTag, "13973","Notification isShownViewTimeLimit : " + isProxy);

		// Notification id 10001 is the one stopVoPlayer cancels.
		AppSession.notificationManager.notify(10001, alwaysOnNotification);
	}

	SurfaceHolder surfaceHolder;

	/**
	 * With isUpgrade, courseName is compared with Class.toString() of each target, which is "class
	 * " plus the full name, and the matching screen opens while this activity stays. Without
	 * isUpgrade and with a null courseName it opens the camera list only when
	 * AppConfig.isWifiConnected is set, and finishes in either case. isUpgrade with a null
	 * courseName throws.
	 */
	void handleNavigation(final boolean isUpgrade, final String courseName) {
		AppSession.isLoggedOut = false;
		if (isUpgrade) {

			if (courseName.equals(YocisUpgradeActivity.class.toString())) {
				final Intent intent = new Intent(LiveStreamingActivity.this, YocisUpgradeActivity.class);

				startActivity(intent);
			}
			if (courseName.equals(DevReConfStepOneActivity.class.toString())) {
				final Intent intent = new Intent(LiveStreamingActivity.this, DevReConfStepOneActivity.class);
				intent.putExtra("reconfigdevaddress", devAddress);
				startActivity(intent);
			}
		} else {

			if(null == courseName) {
			if(AppConfig.isWifiConnected) {
				final Intent intent = new Intent(LiveStreamingActivity.this, CamlistTabHostActivity.class);	
				
				startActivity(intent);
				finish();
			}else {
				finish();
			}
			}
			AppConfig.isDiscovering = false;
		}
	}

	/**
	 * Halves each sample in place with an arithmetic shift, which rounds toward negative infinity:
	 * 1000 becomes 500 and -3 becomes -2. An offset plus count past the array end throws.
	 */
	void attenuateSamples(final short[] samples, final int offset, final int count) {
		for (int i = 0; i < count; i++) {
			samples[offset + i] = (short) (samples[offset + i] >> 1);
		}
	}
	
	/**
	 * Non-cancelable dialog; a "BASIC" user level shows the basic timeout text and an upgrade
	 * button, any other level the pro text with the button and its separator hidden. title and
	 * message are not shown.
	 */
	private Dialog createViewingTimeoutDialog(final String title, final String message) {
		
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_viewing_timeout, null);
        final Dialog viewingTimeoutDialog = new Dialog(this, R.style.CustomAlertDialogTheme);
        viewingTimeoutDialog.setCanceledOnTouchOutside(false);
        viewingTimeoutDialog.setCancelable(false);
        final TextView viewingTimeoutMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
        if (userLevel.compareTo("BASIC") == 0) {
        	viewingTimeoutMessage.setText(getString(R.string.string_basic_acc_streaming_timeout_msg));
        	((Button) dialogView.findViewById(R.id.btnBasicAccountDialogUpgrade)).setVisibility(View.VISIBLE);
        	((Button) dialogView.findViewById(R.id.btnBasicAccountDialogUpgrade)).setOnClickListener(new UpgradeButtonListener(LiveStreamingActivity.this, dialogView));
        } else {
        	viewingTimeoutMessage.setText(getString(R.string.string_pro_acc_streaming_timeout_msg));
        	((Button) dialogView.findViewById(R.id.btnBasicAccountDialogUpgrade)).setVisibility(View.GONE);
        	dialogView.findViewById(R.id.viewBasicAccountBtnSeperator).setVisibility(View.GONE);
        }
        viewingTimeoutDialog.setContentView(dialogView);
        
        ((Button) dialogView.findViewById(R.id.btnBasicAccountDialogCancel)).setOnClickListener(new DismissDialogListener2(this, viewingTimeoutDialog));
        return viewingTimeoutDialog;
	}

	/**
	 * Returns the temperature of the camera as a string.
	 */
	private String getCameraTemperature(final String cameraIPAddress) {
		// Retrieving camera UUID by IP address.
		final SharedPreferencesUtility sp = new SharedPreferencesUtility(this);
		// Two-step lookup in stored preferences: the IP gives a UUID, and the UUID gives the
		// temperature; an unknown IP returns null.
		final String cameraUUID = sp.getCameraUuid(cameraIPAddress);
		// Retrieving camera temperature by UUID.
		String cameraTemper = null;
		if (cameraUUID != null) {
			cameraTemper = sp.getTemperature(cameraUUID);
		}
		return cameraTemper;
	}

	/**
	 * Starting posts temperatureRetryRunnable to run at once on tempPollHandler, and each start
	 * posts another run. Stopping removes every pending post of that runnable.
	 */
	void setTemperaturePolling(boolean isStartPolling) {
		if (isStartPolling) {
			Log.d("DEBUG","Start Getting  Temperature Timer");
			tempPollHandler.postDelayed(temperatureRetryRunnable, 0L);
		} else {
			Log.d("DEBUG","Stop Getting  Temperature Timer");
			tempPollHandler.removeCallbacks(temperatureRetryRunnable);
		}
		
	}
	
	/**
	 * Finishes the activity when getConnectionType returns 99, 0, 1 or 2; any other value keeps it
	 * open.
	 */
	private void handleNetworkChange() {
		int networkFlag = connectivityHandler.getConnectionType((Context) this);
		CrashLogger.logDebug(logTag, "10848","call networkChangeDispose networkFlag=" + networkFlag);
		if (networkFlag == 99) {
			finish();
		} else if (networkFlag == 0
				|| networkFlag == 2
				|| networkFlag == 1) {
			finish();			
		}
	}

	ConnectionLostTask connectionLostTask = null;
	/**
	 * Keeps one ConnectionLostTask object in connectionLostTask and cancels it first if it is
	 * still running, then calls execute.
	 */
	final void startConnectionLostTask() {
		if (connectionLostTask == null) {
			connectionLostTask = new ConnectionLostTask(LiveStreamingActivity.this);
		}
		try {
			if (connectionLostTask.getStatus() == AsyncTask.Status.RUNNING) {
				connectionLostTask.cancel(true);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		if(connectionLostTask != null) {
			connectionLostTask.execute();
		}
	}

	/**
	 * Types other than "M100" get LiveStreamTouchListener on the surface, "M100" gets a click
	 * listener, and an unknown type gets neither.
	 */
	private void setupTouchListeners() {
		if (camera != null && camera.cameraDeviceType != null) {
			if (!"M100".equalsIgnoreCase(camera.cameraDeviceType)) {
				surfaceView.setOnTouchListener(new LiveStreamTouchListener(liveStreamLayout, surfaceView, LiveStreamingActivity.this));
			}else {
				surfaceView.setOnClickListener(new ControlClickListener(this));
			}
		}
	}
	/**
	 * Looks up every view this activity drives and sets its first state: the title suffix and
	 * isProxy, the night vision animations, record controls shown only when AppConfig.isDefaultOn
	 * is set, and the IR LED layouts and portrait mic status hidden until the device type is
	 * known.
	 */
	private void initViews() {
		bitrateAudioImage = (ImageView) findViewById(R.id.imgBitrateLevelAudio);
		bitrateAudioFullScreenImage =(ImageView) findViewById(R.id.imgBitrateLevelAudioFullScrn);
		topBarLayout = (LinearLayout) findViewById(R.id.llayTopBar);
		topBarLandscapeLayout = (LinearLayout) findViewById(R.id.llayTopBarLandscape);
		timerLandscapeLayout = (LinearLayout) findViewById(R.id.llayLiveStreamTimerLandscape);
		controlsLayout = (LinearLayout) findViewById(R.id.llayLiveStreamControls);
		
		timerLayout = (LinearLayout) findViewById(R.id.llayLiveStreamTimer);
		liveStreamLayout = (FrameLayout) findViewById(R.id.flayLiveStream);
		landscapeControlsLayout = (LinearLayout) findViewById(R.id.llayLiveStreamLandscapeCtrl);
		timeDisplayLayout = (LinearLayout) findViewById(R.id.llayLiveStreamTimeDisplay);
		timeDisplayLayout.setVisibility(View.INVISIBLE);
		surfaceView = (SurfaceView) findViewById(R.id.sviewLiveStream);
		errorLayout = (FrameLayout) findViewById(R.id.flayLiveStreamError);
		bitrateImage = (ImageView) findViewById(R.id.imgBitrateLevel);
		bitrateLandscapeImage = (ImageView) findViewById(R.id.imgBitrateLevelLandscape);
		loadingProgress = (ProgressBar) findViewById(R.id.prgLiveStreamLoadingVideo);
		jpegImage = (ImageView) findViewById(R.id.imgLiveStreamingJPEG);
		errorInfoButton = (ImageButton) findViewById(R.id.ibtnLiveStreamErrInfo);
		audioLayout = (LinearLayout) findViewById(R.id.audio);
		irAutoImage = (ImageView)findViewById(R.id.imageIRAuto);
		irAutoFullScreenImage = (ImageView)findViewById(R.id.imageIRAutoFullScrn);
				
		autoButton = (Button) findViewById(R.id.btnAuto);
		onButton = (Button) findViewById(R.id.btnOn);
		offButton = (Button) findViewById(R.id.btnOff);
		nightVisionLayout = (LinearLayout) findViewById(R.id.lly2_nightVision);
		nightVisionView2 = findViewById(R.id.view2);
		nightVisionView3 = findViewById(R.id.view3);
		autoFullScreenButton = (Button) findViewById(R.id.btnAutoFullScrn);
		onFullScreenButton = (Button) findViewById(R.id.btnOnFullScrn);
		offFullScreenButton = (Button) findViewById(R.id.btnOffFullScrn);
		nightVisionFullScreenLayout = (LinearLayout) findViewById(R.id.lly2_nightVisionFullScrn);
		nightVisionFullScreenView2 = findViewById(R.id.view2FullScrn);
		nightVisionFullScreenView3 = findViewById(R.id.view3FullScrn);
		audioFullScreenLayout = (LinearLayout) findViewById(R.id.llayAudioFullScrn);
		tempHumidityFullScreenLayout = (LinearLayout) findViewById(R.id.llayTempHumidityFullScrn);
		irLedFullScreenLayout = (LinearLayout) findViewById(R.id.llayCameraIredFullScrn);
		irLedLayout = (LinearLayout)findViewById(R.id.llayCameraIred);
		firstSpacerView = findViewById(R.id.viewB1);
		secondSpacerView = findViewById(R.id.viewB2);
		tempStatusLayout= (LinearLayout)findViewById(R.id.llyTempratureStatus);
		// On the first creation camera is still null here, because onCreate calls initViews before
		// onCreateActivity picks it, so the title is filled later by onResumeActivity.
		if(camera != null){
			CrashLogger.logDebug(logTag, "12457","initGuiobject tempCamera.cameraIP : " + camera.cameraIP);
			CrashLogger.logDebug(logTag, "12457","initGuiobject tempCamera.cameraLocal : " + camera.cameraLocal);
			if(camera.cameraIP != null && camera.cameraIP.contains(":")){
				if(camera.cameraIP.contains("127")){
					((TextView) findViewById(R.id.txtTopBarTitleLandscape)).setText(camera.cameraName
							+ " (" + getString(R.string.string_p2p) + ")");
					isProxy = false;
				}else {
					((TextView) findViewById(R.id.txtTopBarTitleLandscape)).setText(camera.cameraName
							+ " " + getString(R.string.tv_proxy));
					isProxy = true;
				}
			}else {
				((TextView) findViewById(R.id.txtTopBarTitleLandscape)).setText(camera.cameraName
						+ " (" + getString(R.string.string_local) + ")");
				isProxy = false;
			}
		}
		CrashLogger.logDebug(logTag, "13973","initGuiobject isShownViewTimeLimit : " + isProxy);
		curTimeText = (TextView) findViewById(R.id.txtLiveStreamCurTime);
		curTimeFullScreenText = (TextView) findViewById(R.id.txtLiveStreamCurTimeFullScrn);
		curTimeLandscapeText = (TextView) findViewById(R.id.txtCurTimeLandscape);
		audioImage = (ImageView) findViewById(R.id.btnAudio);
		recordLayout = (LinearLayout) findViewById(R.id.llayLiveStreamRecord);
		recordFullScreenButton = (Button) findViewById(R.id.btnLiveStreamRecordFullScrn);
		snapShotButton = (Button) findViewById(R.id.btnLiveStreamSnapShot);
		snapShotFullScreenButton = (Button) findViewById(R.id.btnLiveStreamSnapShotFullScrn);
		audioFullScreenImage = (ImageView) findViewById(R.id.btnAudioFullScrn);
		statusMicText = (TextView) findViewById(R.id.txtStatusMic);
		statusMicLandscapeText = (TextView) findViewById(R.id.txtStatusMicLanscape);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		replayLayout = (LinearLayout) findViewById(R.id.llayLiveStreamingReplay);
		// Each of the three pairs gets its own Animation objects, so starting one pair does not
		// restart another.
		nightVisionOutAnim1 = AnimationUtils.loadAnimation(this,
				R.anim.night_vision_left_out);
		nightVisionOutAnim1.setAnimationListener(nightVisionAnimationListener);
		nightVisionInAnim1 = AnimationUtils.loadAnimation(this,
				R.anim.night_vision_left_in);
		nightVisionInAnim1.setAnimationListener(nightVisionAnimationListener);
	
		nightVisionOutAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.night_vision_left_out);
		nightVisionOutAnim2.setAnimationListener(nightVisionAnimationListener);
		nightVisionInAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.night_vision_left_in);
		nightVisionInAnim2.setAnimationListener(nightVisionAnimationListener);
		
		nightVisionOutAnim3 = AnimationUtils.loadAnimation(this,
				R.anim.night_vision_left_out);
		nightVisionOutAnim3.setAnimationListener(nightVisionAnimationListener);
		nightVisionInAnim3 = AnimationUtils.loadAnimation(this,
				R.anim.night_vision_left_in);
		nightVisionInAnim3.setAnimationListener(nightVisionAnimationListener);
		// setRecordVisibility changes the portrait record view, its layout and the full-screen
		// button together.
		if (AppConfig.isDefaultOn){
			setRecordVisibility(View.VISIBLE);
		}else{
			setRecordVisibility(View.GONE);
		}
		irLedFullScreenLayout.setVisibility(View.GONE);
		irLedLayout.setVisibility(View.GONE);
		statusMicText.setVisibility(View.GONE);
	}
	/**
	 * "M100" and unknown types hide both IR LED layouts and the portrait mic status; other types
	 * only make the mic status INVISIBLE, which keeps its space, and leave the IR LED layouts as
	 * they are. If a view field is null, the catch hides the same views looked up again by id,
	 * plus the landscape mic status.
	 */
	private void updateIrLedVisibility() {		
		try {
			if(camera != null && camera.cameraDeviceType != null ) {
				if(camera.cameraDeviceType.equalsIgnoreCase("M100")){
					irLedFullScreenLayout.setVisibility(View.GONE);
					irLedLayout.setVisibility(View.GONE);
					statusMicText.setVisibility(View.GONE);
				} else 
					statusMicText.setVisibility(View.INVISIBLE);
			}else {
				irLedFullScreenLayout.setVisibility(View.GONE);
				irLedLayout.setVisibility(View.GONE);
				statusMicText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			((LinearLayout) findViewById(R.id.llayCameraIredFullScrn)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.llayCameraIred)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txtStatusMic)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txtStatusMicLanscape)).setVisibility(View.GONE);
		}
	}
	/**
	 * Attaches the night vision, record, snapshot, replay, talk and error info handlers, each
	 * built with this activity. It needs the views from initViews, and it also looks up the two
	 * collapsed night vision rows.
	 */
	private void setupClickListeners() {
		/** Loading Night Vision Layout features. */
		
		nightVisionLayout1 = (LinearLayout) findViewById(R.id.lly1_nightVision1);
		nightVisionLayout1FullScreen = (LinearLayout) findViewById(R.id.lly1_nightVisionFullScrn1);
		autoButton.setOnClickListener(new FullScreenClickListener(
				LiveStreamingActivity.this));
		autoFullScreenButton
				.setOnClickListener(new AutoFullScreenClickListener(
						LiveStreamingActivity.this));
		offButton.setOnClickListener(new IrLedOffClickListener(
				LiveStreamingActivity.this));
		offFullScreenButton.setOnClickListener(new LiveStreamOffFullScreenClickListener(
				LiveStreamingActivity.this));
		onButton.setOnClickListener(new LiveStreamOnClickListener(
				LiveStreamingActivity.this));
		onFullScreenButton
				.setOnClickListener(new LiveStreamOnFullScreenClickListener(
						LiveStreamingActivity.this));
		recordLayout
				.setOnClickListener(new LiveStreamManualRecordClickListener(
						LiveStreamingActivity.this));
		recordFullScreenButton
				.setOnClickListener(new LiveStreamRecordFullScreenClickListener(
						LiveStreamingActivity.this));
		snapShotButton.setOnClickListener(new LiveStreamSnapShotClickListener(
				LiveStreamingActivity.this));
		snapShotFullScreenButton
				.setOnClickListener(new LiveStreamSnapShotFullScreenClickListener(
						LiveStreamingActivity.this));
		replayLayout.setOnClickListener(new LiveStreamReplayClickListener(
				LiveStreamingActivity.this));
		
		// One touch listener instance serves the portrait and full-screen talk layouts and icons,
		// so a press on any of them goes through the same object.
		LiveStreamAudioTouchListener l = (new LiveStreamAudioTouchListener(
				LiveStreamingActivity.this));	
		audioLayout.setOnTouchListener(l);
		audioImage.setOnTouchListener(l);
		audioFullScreenLayout.setOnTouchListener(l);
		audioFullScreenImage.setOnTouchListener(l);
		// The error info button starts hidden.
		errorInfoButton.setVisibility(View.GONE);
		errorInfoButton
				.setOnClickListener(new LiveStreamErrorInfoClickListener(
						LiveStreamingActivity.this));
		
	}
	/**
	 * Only builds the lock with SCREEN_BRIGHT_WAKE_LOCK and logTag; nothing is acquired here.
	 */
	final void acquireWakeLock() {
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, logTag);
	}
	/**
	 * clockTimer has to exist already; onResume creates a new Timer just before calling this. The
	 * clock task runs at once and then every second.
	 */
	private void startClockTimer() {
		clockTimer.scheduleAtFixedRate(new LiveStreamClockTimerTask(
				LiveStreamingActivity.this), 0L, 1000L);
	}

	/**
	 * Builds a player through InitVideoTask unless one exists and no restart is in progress; a
	 * restart re-runs it even for an existing player. For "B120" the stored IR LED state is sent
	 * to the camera again. With a camera IP, isAlarmOn and isPendingReconnect are cleared either
	 * way; without one only a log line is written.
	 */
	private void initializedVideoPlayer() {
		Log.d("332211", "reStreamingMakeConnectTask initializedVideoPlayer start");
		CrashLogger.logDebug(logTag, "11184","initializedVideoPlayer()");
		if (camera != null && camera.cameraIP != null) {
			CrashLogger.logDebug(logTag, "11184","Globals.mediaPlayer : " + AppSession.voPlayer);
			if (AppSession.voPlayer != null && isRestarting == false) {
				DebugLog.info("Jumping in Globals.mediaPlayer != null ~~~~~~~~~>> in initializedVideoPlayer");
			}else {
				DebugLog.info("Jumping in Globals.mediaPlayer == null ~~~~~~~~~>> in initializedVideoPlayer");
				try {
					new InitVideoTask(LiveStreamingActivity.this)
							.execute();
				} catch (final Exception e) {
					e.printStackTrace();
				}
				if (camera != null && camera.cameraDeviceType != null
						&& "B120".equalsIgnoreCase(camera.cameraDeviceType)) {
					irLedStatus = preferences
							.getIrLedStatus(camera.cameraIP);
					try {
						new IrLedTask(
								LiveStreamingActivity.this,
								irLedStatus, true).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			AppConfig.isAlarmOn = false;
			isPendingReconnect = false;
			Log.d("332211", "reStreamingMakeConnectTask initializedVideoPlayer end");
		} else {

			CrashLogger.logDebug(logTag, "11184","no camera!");
		}

	}
	
	 /**
	  * Sends the IR LED mode to the camera's "/system/irled" resource. An empty or null reply
	  * retries recursively while the shared irLedRetryCount is below 3, counting it up on each
	  * try; once it reaches 3 an empty reply returns null.
	  */
	 public String setCameraIrLed(int irLedFlag)
	    {		 
		 String returnCmd =  new CameraHttpApi().setCameraIrLed(camera.client,camera.httpResPath,"/system/irled",irLedFlag);	
		 CrashLogger.logDebug(logTag, "11462","setCameraIrLed  return irLed=" + returnCmd);
			if(TextUtils.isEmpty(returnCmd)) {
				if(irLedRetryCount<3) {
					irLedRetryCount++;
					returnCmd = setCameraIrLed(irLedFlag);
				}else {
					returnCmd= null;
				}
			}
			return returnCmd;  

	    }

	/**
	 * Brings the portrait top bar above the video frame; exceptions such as a missing view are
	 * ignored.
	 */
	public void bringTopBarToFront() {
		
		try {
			topBarLayout.bringToFront();
			topBarLayout.requestLayout();
		} catch (Exception e) {
			// Not fatal; ignored.
		}
	
	}
	
	/**
	 * The message goes into the dialog's text; title is not shown. Cancel runs
	 * DismissRecordProgressListener and confirm runs ConfirmStartListener, both holding this
	 * dialog, and back or an outside touch cancels it.
	 */
	public Dialog createUploaderDialog(Context context, final String title, final String message) {
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_uploader_account_not_enabled, null);		
		((TextView) dialogView.findViewById(R.id.txtUploaderEnableMessage)).setText(message);    
		final Dialog uploaderNoAccountDialog = new Dialog(this, R.style.CustomAlertDialogTheme);					
		uploaderNoAccountDialog.setContentView(dialogView);
		uploaderNoAccountDialog.setCanceledOnTouchOutside(true);
		uploaderNoAccountDialog.setCancelable(true);
	    final Button confirmButton = (Button) dialogView.findViewById(R.id.btnEnable);        
	    ((Button) dialogView.findViewById(R.id.btnCancel)).setOnClickListener(new DismissRecordProgressListener(this, uploaderNoAccountDialog));
	    confirmButton.setOnClickListener(new ConfirmStartListener(this, uploaderNoAccountDialog));			
		return 	uploaderNoAccountDialog;
	}
	/**
	 * Maps a layout id to its dialog builder; an id not listed leaves dialog null, which is then
	 * passed to showDialogIfActive.
	 */
	void showDialogForLayout(int id, final String title, final String message)
	{ 
        Dialog dialog = null;
		if (id == R.layout.dialog_viewing_timeout) {
            dialog = createViewingTimeoutDialog(title, message);
		} else if (id == R.layout.dialog_uploader_account_not_setup_dropbox) {
			dialog = createAccountSetupDialog(this, R.layout.dialog_uploader_account_not_setup_dropbox, title, message);
		} else if (id == R.layout.dialog_sharing_successful) {
		    dialog = createSharingDialog(message);
		}
			showDialogIfActive(dialog);
	}

	/**
	 * The previous alertDialog is dismissed and dropped first, so at most one of these shows; the
	 * new one appears only while the activity is not finishing.
	 */
	void showAccountDialog(final String title, final String message) {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}
		alertDialog = createLoginSuccessDialog(
				LiveStreamingActivity.this, title, message, Boolean.valueOf(false));
		if (!isFinishing() && alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/**
	 * Built when the activity object is constructed, so it is bound to the main thread's looper
	 * and handles alerts there.
	 */
	Handler localNotificationHandler = new LocalNotificationHandler(LiveStreamingActivity.this);

	/** Send message to main android UI thread. */
	public void sendAlertMessage(final String alertMsg, final String userData) {
		// The handler receives a String array of the alert text followed by the user data, which
		// processNotification fills with the camera address.
		Message mes = new Message();
		mes.obj = new String[] { alertMsg, userData };
		localNotificationHandler.sendMessage(mes);
	}

	/**
	 * Stops the player, cancels signal polling and marks the class as stopped; a failure while
	 * cancelling the timer is ignored.
	 */
	public void releaseResources() {
		stopVoPlayer();
		
		try {
			cancelTimer(signalPollTimer);
			signalPollTimer = null;
		} catch (Exception e) {
			// Not fatal; ignored.
		}
	
		LiveStreamingActivity.stopped = true;
	}

	/**
	 * DropboxStatusListener callback: once space is cleared, the free space dialog may show again.
	 */
	@Override
	public void onCleared() {
		AppConfig.freeSpaceDialogShown = false;
		
	}

	/**
	 * Shows the free space dialog only while the activity is not finishing and the handler exists,
	 * and records that it was shown.
	 */
	@Override
	public void onDeleted() {
		if (!isFinishing() && dropboxFullHandler != null) {
			dropboxFullHandler.createFreeSpaceDialog(getString(R.string.free_space_content)).show();
			AppConfig.freeSpaceDialogShown = true;
		}
	}

	/**
	 * Callback method; onCreate sets this activity as connectivityHandler's listener. It acts only
	 * when no alarm is on, no reconnect is pending, monitoring is switched on and the app is in
	 * the foreground. Clearing isNetworkMonitoring first means later callbacks are ignored until
	 * monitoring is switched on again.
	 */
	@Override
	public void invoke() {
	
		if (!(AppConfig.isAlarmOn || isPendingReconnect || !isNetworkMonitoring || C2DMReceiver
				.isAppInBackground(this))) {
			Log.e(logTag, "Network changed");
			
			isPendingReconnect = false;
			isNetworkMonitoring = false;
			onNetworkChanged();
		}
		
	}
	
	
	/**
	 * Reads the camera's IR LED state; it does network I/O, so IrLedStatusTask runs it off the UI
	 * thread and switches the UI to off on "0" without sending a command. "0" or "2" stops the
	 * periodic check started by startIrLedCheck, and any other reply leaves it running. A null
	 * reply returns null and changes nothing.
	 */
	public String getIrLedStatus()	    {		
		String irLedState = null;
		String response = new CameraHttpApi().getIrLedState(camera.client,camera.httpResPath,"/system/irled/status");	
		 CrashLogger.logDebug(logTag, "11462","GetStatusCameraIrLed return irLed=" + response);
		if(response != null){
	    	if(response.equals("0")|| 
	    			response.equals("2")){
	    		cancelTimer(AppSession.irLedCheckTimer);
	    		AppSession.irLedCheckTimer = null;
	    	}    		
	    	irLedState = response;
	    }
		return irLedState;

	}
	
	/**
	 * Audio trigger threshold and intensity are stored per camera IP as bandwidth and bitrate,
	 * which updateBitrateIndicator compares. For "B120" it also fetches humidity and temperature
	 * into the camera object and, when the IP is known, into preferences, where onCreateActivity
	 * and setupLiveView look for them before deciding to poll.
	 */
	public void fetchCameraSettings()	    {	
		if (camera != null) {
			if(camera.yoicsDevAddr != null) {
				CrashLogger
				.logDebug(
						logTag,
						"", "getCameraSettings()");
				InsightSettingsManager.getInstance().getCachedSettings(camera.yoicsDevAddr);
			}
				CrashLogger.logDebug(
						logTag,
						"",
						"getAudioAlarmsSettings()");
				audioSettings = InsightSettingsManager.getInstance().getAudioTriggerSettings(camera, Boolean.valueOf(false));

				if (audioSettings != null && camera.cameraIP != null) {
					preferences.setAvailableBandwidth(camera.cameraIP,
							audioSettings.threshold);
					preferences.setBitrate(
							camera.cameraIP,
							audioSettings.intensity);
				}
				if (camera != null && camera.cameraDeviceType != null
						&& "B120"
								.equalsIgnoreCase(camera.cameraDeviceType)) {
					CrashLogger.logDebug(logTag, "",
							"getCameraHumiditySettings()");
					String cameraHumidity = InsightSettingsManager
							.getInstance().getHumidity(camera);
					camera.cameraHumidity = cameraHumidity;
					if (camera.cameraIP != null) {
						preferences.setHumidity(
								camera.cameraIP,
								cameraHumidity);
					}
					CrashLogger.logDebug(logTag, "",
							"getCameraTemperatureSettings()");
					String cameraTemperature = InsightSettingsManager
							.getInstance().getTemperature(camera);
					camera.cameraTemperature = cameraTemperature;
					if (camera.cameraIP != null) {
						preferences.setTemperature(camera.cameraIP,
								cameraTemperature);
					}
				}
			}
	}
	/**
	 * The surface fills its parent; in portrait the container is screen-wide, 3/4 of the width
	 * high for "M100" and 9/16 otherwise, and in landscape it covers the whole display in
	 * full-screen mode. Example: a 1080-pixel-wide portrait screen gives 810 for "M100" and
	 * Math.round(607.5) = 608 otherwise.
	 */
	public void setAspectRatio() {		
		CrashLogger.logDebug("TAG", "11469","setAspectRatio()");
		if(surfaceView != null) {
			ViewGroup.MarginLayoutParams lp;
			lp = (ViewGroup.MarginLayoutParams) surfaceView
					.getLayoutParams();
			
			if (lp != null) {
				lp.topMargin = 0;
				lp.leftMargin = 0;
				lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
				lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			Log.d("112233", "width:"+lp.width+"height:"+lp.height);
			surfaceView.setLayoutParams(lp);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		/*
		 * Get layout for video -> FrameLayout, landscape controls and title,
		 * etc.
		 */
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) liveStreamLayout.getLayoutParams();
		LinearLayout llymain =  (LinearLayout) findViewById(R.id.llymain);
		ViewGroup.LayoutParams lps = llymain.getLayoutParams();

		/* Portrait layout */
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			Log.d("112233", "sviewLiveStream width:"+surfaceView.getWidth()+"sviewLiveStream height:"+surfaceView.getHeight());
			// On normal-size screens the error image and replay views get extra side padding: 10
			// in portrait and 70 in landscape.
			if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				((FrameLayout) findViewById(R.id.flayLiveStreamErrorImage))
						.setPadding(0, 0, 10, 10);
				((LinearLayout) findViewById(R.id.llayLiveStreamingReplay))
						.setPadding(10, 0, 0, 15);
			}
			// Top padding of the main layout by screen size: 30 for small, 0 for large and normal,
			// and 77 for any other size.
			if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				llymain.setPadding(0, 30, 0, 0);				
			}else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				llymain.setPadding(0, 0, 0, 0);
			}else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				llymain.setPadding(0, 0, 0, 0);
			}else {
				llymain.setPadding(0, 77, 0, 0);
			}
			controlsLayout.setVisibility(View.VISIBLE);
			
			// With an unknown type neither size is set here, and the cached or computed size below
			// decides.
			if(camera != null  && camera.cameraDeviceType != null) {
				if("M100".equalsIgnoreCase(camera.cameraDeviceType)) {
					lp.width = metrics.widthPixels;
					lp.height = Math.round(metrics.widthPixels * 3.0f / 4.0f);
					updateIrLedVisibility();
				}else {
					lp.width = metrics.widthPixels;
					lp.height = Math.round(metrics.widthPixels * 9.0f / 16.0f);
					irLedLayout.setVisibility(View.VISIBLE);
				}
			}
			lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			llymain.setLayoutParams(lps);
			
			// The first computed portrait size is cached in savedWidth and savedHeight and reused
			// by every later portrait layout, even if the display width changes.
			if (savedHeight > 0 && savedWidth > 0) {
				lp.width = savedWidth;
				lp.height = savedHeight;
			} else {
				
				// A null device type does not equal "M100", so it falls into the 9:16 branch.
				if("M100".equalsIgnoreCase(camera.cameraDeviceType)) {
					savedWidth = metrics.widthPixels;
					savedHeight = Math.round(metrics.widthPixels * 3.0f / 4.0f);
					Log.d("112233", "m100");
				}else {
					savedWidth = metrics.widthPixels;
					savedHeight = Math.round(metrics.widthPixels * 9.0f / 16.0f);
					Log.d("112233", "b120");
				}
				lp.width = savedWidth;
				lp.height = savedHeight;
			}
			
			Log.d("112233", " set lp.width:"+lp.width+"set lp.height:"+lp.height);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			liveStreamLayout.setLayoutParams(lp);
			landscapeControlsLayout.setVisibility(View.GONE);
			statusMicLandscapeText.setVisibility(View.GONE);
			topBarLandscapeLayout.setVisibility(View.GONE);
			topBarLayout.setVisibility(View.VISIBLE);
			timerLandscapeLayout.setVisibility(View.GONE);
			// Full opacity, 255, for the landscape top bar; toggleLandscapeControls sets 150 while
			// its overlay is shown.
			topBarLandscapeLayout.getBackground().setAlpha(255);
			((LinearLayout) findViewById(R.id.llyTemp)).setVisibility(View.VISIBLE);
			findViewById(R.id.viewBlack1).setVisibility(View.VISIBLE);
			findViewById(R.id.viewBlack2).setVisibility(View.VISIBLE);
			timerLayout.setVisibility(View.VISIBLE);
			// Portrait leaves full-screen mode; the landscape branch sets it.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			/* Landscape layout */
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				((FrameLayout) findViewById(R.id.flayLiveStreamErrorImage))
						.setPadding(0, 0, 70, 10);
				((LinearLayout) findViewById(R.id.llayLiveStreamingReplay))
						.setPadding(70, 0, 0, 15);
			}
			llymain.setPadding(0, 0, 0, 0);
			controlsLayout.setVisibility(View.GONE);
			
			
			topBarLayout.setVisibility(View.GONE);
			irLedLayout.setVisibility(View.GONE);
			timerLayout.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.llyTemp)).setVisibility(View.GONE);
			findViewById(R.id.viewBlack1).setVisibility(View.GONE);
			findViewById(R.id.viewBlack2).setVisibility(View.GONE);
			// Landscape: the container takes the full display size and is centered.
			lp.height = metrics.heightPixels;
			lp.width = metrics.widthPixels;
			updateIrLedVisibility();
			lps.height = ViewGroup.LayoutParams.FILL_PARENT;
			llymain.setLayoutParams(lps);
			lp.gravity = Gravity.CENTER;
			liveStreamLayout.setLayoutParams(lp);
		}
	}
	
	/**
	 * The activity handles the rotation itself: the hide timer is dropped, controls count as
	 * shown, talk is switched off for an own camera, audioTalkOn is cleared and the layout is
	 * redone before the base class call.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		CrashLogger.logDebug("TAG", "11469","on Configuration Changed");
		isPaused = false;
			cancelTimer(viewHideTimer);
					viewHideTimer = null;
					try {
						isShowControls = true;
						if(friendCamIndex==0) {
							sendMessageOnUi(stateOff);
							startAudioTalkOff();
						}
					
						if (audioTalkOn) {
							
							audioTalkOn = false;
						}
					} catch (Exception e) {
						// Empty
					}
		setAspectRatio();
		super.onConfigurationChanged(newConfig);
		
	}

	/**
	 * Reads the friend flag from the extras, sets the window and static state, registers
	 * receivers, builds views and listeners, lets onCreateActivity pick the camera and sets up the
	 * Dropbox handler; any exception in that part is only printed. It then listens for call state
	 * and loads the player behaviour settings from appcfg.xml, which decide the surface pixel
	 * format.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			Bundle bl =this.getIntent().getExtras();
			AppSession.isInForeground = true;
			if (bl != null) {
				// A non-zero CURENT_MY_CAMERA marks a friend's camera, which disables its talk,
				// recording and night vision controls. The value 1 also runs SharingStatusTask.
				friendCamIndex = bl.getInt("CURENT_MY_CAMERA");
			}
			Log.i(logTag, "====================CURENT_MY_CAMERA===============================" + friendCamIndex);
			Log.i(logTag, "====================LiveStreamingActivity===============================");
			// requestWindowFeature has to come before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			LiveStreamingActivity.instance = this;
			LiveStreamingActivity.stopped = false;
			setContentView(R.layout.live_streaming);
			connectivityHandler = new ConnectivityAndTimeoutHandler(this);
			connectivityHandler.setListener(this);
			AppSession.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			preferences = new SharedPreferencesUtility(this);
			registerConnectivityReceiver();
			initViews();
			
			setupClickListeners();
			
			// A friendCamIndex of exactly 1 also fetches the sharing status.
			if(friendCamIndex==1){
            	new SharingStatusTask(LiveStreamingActivity.this)
						.execute();
            }
			
			connectionLostToast = new Toast(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			connectionLostView = inflater.inflate(R.layout.toast_connection_lost, null);
			connectionLostToast.setGravity(Gravity.CENTER, 0, 0);
			connectionLostToast.setView(connectionLostView);
			// Has to run before onCreateActivity, whose third path reads isPreviewCamera.
			checkPreviewCamera();
				onCreateActivity(savedInstanceState);
			
				
				initDropboxHandler();
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs outside the try, so the IR LED views are set even when setup threw.
		updateIrLedVisibility();
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		if(tm != null)
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);	
		// appcfg.xml is copied on every creation, replacing any earlier copy, and then read by the
		// behaviour manager.
		AppPathUtils.copyAssetToFile(LiveStreamingActivity.this,"appcfg.xml","appcfg.xml");
		playerEventHandler = new AppBehaviorManagerImpl(this);
      	  playerEventHandler.applyBehavior(this.behaviorHandler);                	   
      	  String path = AppPathUtils.getDataDirectory(LiveStreamingActivity.this) + "/appcfg.xml";
      	  Log.v(logTag,"filePath:" + path);
      	  playerEventHandler.setDataSource(path);
      	  // Color type setting 1 selects 32-bit RGBA surfaces and any other value 16-bit RGB 565;
      	  // surfaceHolder is null if onCreateActivity returned early, and then no format is set.
      	  if (playerEventHandler.getSettings(OptionId.OPTION_COLORTYPE_ID.getValue()).getSelect() == 1) {
                if (surfaceHolder != null) {
                    surfaceHolder.setFormat(PixelFormat.RGBA_8888);
                }
            } else if (surfaceHolder != null) {
                surfaceHolder.setFormat(PixelFormat.RGB_565);
            }
		// These copies go through AppPathUtils and run on every creation, unlike the
		// exists-checked copies in onCreateActivity.
		AppPathUtils.copyAssetToFile(LiveStreamingActivity.this,"voVidDec.dat","voVidDec.dat");
		AppPathUtils.copyAssetToFile(LiveStreamingActivity.this,"cap.xml","cap.xml");
		
		
	}

	/**
	 * Builds non-cancelable wait dialogs for the three message ids; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		CrashLogger.logDebug(
				logTag,
				"11184", "onCreateDialog() id : "
						+ id);
		Dialog dialog = null;
		CustomWaitDialog.Builder dlgBuilder = new CustomWaitDialog.Builder(
				LiveStreamingActivity.this);
		switch (id) {
		case R.string.logging_out_dialog:
			dlgBuilder.setMessage(getString(R.string.logging_out_dialog));            
			dialog = dlgBuilder.create();
			dialog.setCancelable(false);
			break;
		case R.string.string_connecting_to_camera:
			CrashLogger
					.logDebug(
							logTag,
							"11184", "show string_connecting_to_camera");
			dlgBuilder.setMessage(getString(R.string.string_connecting_to_camera));
			dialog = dlgBuilder.create();
			dialog.setCancelable(false);
			break;
		case R.string.applying_settings_on_camera:
			dlgBuilder.setMessage(getString(R.string.applying_settings_on_camera));            
			dialog = dlgBuilder.create();
			dialog.setCancelable(false);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Teardown order: shared AppConfig state is cleared, the receiver and the call listener are
	 * removed, talk is switched off, timers and tasks are cancelled, and for an "M100" camera a
	 * ConnectionLostTask runs unless logged out, all before the base class. The Dropbox receiver
	 * and the pause thread are handled after it.
	 */
	@Override
	protected void onDestroy() {
		CrashLogger.logDebug("LiveStreamingActivity","12284", "onDestroy()");
		// Nulls AppConfig.currentDevAddress, so the next reStreamingMakeConnectTask takes the
		// address from the camera again.
		clearCommonState();
		unregisterConnectivityReceiver();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null)
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		AppSession.isInForeground = false;
		// toggleAudioTalk sees audioTalkOn set and starts SetAudioTalkOffTask.
		if (audioTalkOn) {
			toggleAudioTalk();
			isBackPressed = false;
		}	
		isResumed=false;
		// Unbidden timer task is stopped, if it is still running.
		if (viewingLimitTask != null) {
			viewingLimitTask.cancel(true);
			viewingLimitTask = null;
		}
		cancelTimer(viewingLimitTimer);
		viewingLimitTimer = null;
		
		// Refresh timer is stopped, if it is still running.
		cancelTimer(AppSession.refreshTimer);
		// AppSession timers are static, so they would keep running past this instance if not
		// cancelled here.
		AppSession.refreshTimer = null;
	
		cancelTimer(AppSession.irLedCheckTimer);
		AppSession.irLedCheckTimer = null;
		
		if (camera != null && camera.cameraDeviceType != null && "M100".equalsIgnoreCase(camera.cameraDeviceType)) {
			try {	
				if (!AppSession.isLoggedOut) {
			        	cancelTimer(stopTimer);
			                stopTimer = null;
			                isStopping = true;
			                CrashLogger.logDebug("LiveStreamingActivity","12284", "new StopVideoTask().execute()()");
			                new ConnectionLostTask(LiveStreamingActivity.this).execute();
				}
			} catch (final Exception ex) {
				// Not fatal; ignored.
			}
		}
		
		if (loadDeviceTypeTask != null) {
			loadDeviceTypeTask.cancel(true);
			loadDeviceTypeTask = null;
		}
		super.onDestroy();
		
		if(dropboxFullHandler != null) {
			dropboxFullHandler.unregisterReceiver();
		}
		// onPause starts a PauseStreamThread only while this field is null, so the single thread is
		// interrupted here.
		if(pauseThread != null){
			pauseThread.interrupt();
			pauseThread = null;
			Log.d("112234", "pause thread is not null");
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * that and any other exception are only printed.
	 */
	private void unregisterConnectivityReceiver() {
		try {
			unregisterReceiver(connectivityHandler);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Action to be done on hardware key clicks.
	 * 
	 * @see android.app.Activity#onKeyDown(int, KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Volume keys change the music stream and show the volume panel, flag 1 being
		// FLAG_SHOW_UI. Back switches talk off, stops signal polling and leaves unless
		// isBackBlocked; it is consumed even when blocked. Other keys return false without calling
		// the base class.
		boolean isKeyDown = true;
		// Handles all the key events.
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 1);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 1);
			break;

		case KeyEvent.KEYCODE_BACK:
			isBackPressed = false;
			if (audioTalkOn) {
				isAudioRestart = true;
				toggleAudioTalk();
			}
			
			try {
				cancelTimer(signalPollTimer);
				signalPollTimer = null;
			} catch (Exception e) {
				// Not fatal; ignored.
			}

			if (! isBackBlocked) {
				handleNavigation(false, null);
			}
			break;

		default:
			isKeyDown = false;
			break;

		}
		return isKeyDown;
		

	}

	/**
	 * Hook if menu item is clicked.
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The always-listening items keep their state in AppSession.isLoggedOut: On sets it true
		// and Off sets it false, and the submenu opens with item 0 checked when it is true and
		// item 1 otherwise. Tapping an already checked item only unchecks it. Every item returns
		// true.
		switch (item.getItemId()) {
		case R.id.MonitorSettings:
			AppSession.isLoggedOut = false;
			final Intent intent = new Intent(LiveStreamingActivity.this, SettingsTabviewActivity.class);
			intent.putExtra("devaddress", devAddress);
			startActivity(intent);
			break;

		case R.id.AlwaysListining:
			if (AppSession.isLoggedOut) {
				item.getSubMenu().getItem(0).setChecked(true);
			} else {
				item.getSubMenu().getItem(1).setChecked(true);
			}
			break;

		case R.id.alwaysListeningON:
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				AppSession.isLoggedOut = true;
				item.setChecked(true);
			}
			break;

		case R.id.alwaysListeningOff:
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
				AppSession.isLoggedOut = false;
			}
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Starts one PauseStreamThread after the base class; while pauseThread is set, later pauses
	 * start none.
	 */
	@Override
	protected void onPause() {
		CrashLogger.logDebug("LiveStreamingActivity","12284", "onPause()");
		super.onPause();
		
		if(pauseThread == null){
			pauseThread = new PauseStreamThread(LiveStreamingActivity.this);
			pauseThread.start();
		}
	}
	
	/**
	 * Hook for option menu.
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {

		// With a known device type every item is enabled. Without one only the first item changes:
		// disabled for a friend's camera or while back is blocked, enabled otherwise.
		if (isFriendsCam || isBackBlocked) {
			if (camera != null && camera.cameraDeviceType != null) {
					for (int i = 0; i < menu.size(); i++) {
						menu.getItem(i).setEnabled(true);
					}

			} else {
				menu.getItem(0).setEnabled(false);
			}

		} else {
			if (camera != null && camera.cameraDeviceType != null) {
					for (int i = 0; i < menu.size(); i++) {
						menu.getItem(i).setEnabled(true);
					}
			} else {
				menu.getItem(0).setEnabled(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Finishes first if handleNetworkChange decides so. A paused stream is torn down and
	 * resumeHandler brings it back; otherwise this is a fresh start that resets flags, keeps the
	 * screen on, starts the UDP listener and the clock and runs onResumeActivity.
	 */
	@Override
	protected void onResume() {
				super.onResume();
		// Need to check if any network connection is available
		handleNetworkChange();
		
		CrashLogger.logDebug(logTag, "11184","OnResume isPause : " + isPaused);
		if (isPaused) {
			isPaused = false;
			stopVoPlayer();
			// Removing the surface callback keeps surfaceCreated from starting another connection
			// while resumeHandler restores the stream.
			surfaceHolder.removeCallback(this);
			resumeHandler.sendEmptyMessage(0);
		} else {
			AppConfig.isReStreaming = false;
			initDropboxHandler();
			window = getWindow();
			// FLAG_TURN_SCREEN_ON and FLAG_KEEP_SCREEN_ON keep the screen on while this window is
			// visible.
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			AppSession.isInForeground = true;
			isReadyToPlay = false;
			isMicOn = false;
			isFirstRun = true;
			isActivityVisible = true;
			isResumed = true;
			startUdpListener();
			// A new Timer is made on each fresh resume before startClockTimer schedules on it.
			clockTimer = new Timer();
			startClockTimer();
			
			
			onResumeActivity();

		}

	}

	/**
	 * Saves the address, session path, friend flag and user level under this class's keys.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(AppConfig.savedDevAddressKey, devAddress);
		outState.putString(sessionNameKey, sessionName);
		outState.putBoolean(friendsCamKey, isFriendsCam);
		outState.putString(userLevelKey, userLevel);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * isActivityVisible is cleared before the base class call.
	 */
	@Override
	protected void onStop() {
		isActivityVisible = false;
		super.onStop();
	}

	/** Shows or hides the landscape controls when in landscape orientation. */
	public void toggleLandscapeControls() {
		// Acts only in landscape. Showing the overlays makes the top bar semi-transparent, alpha
		// 150 of 255, slides them in, switches talk off for an own camera and schedules the 7 s
		// auto-hide; hiding cancels that timer and slides them out.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (landscapeControlsLayout.getVisibility() == View.GONE) {
				topBarLandscapeLayout.setVisibility(View.VISIBLE);
				landscapeControlsLayout.setVisibility(View.VISIBLE);
				statusMicLandscapeText.setVisibility(View.VISIBLE);
				statusMicLandscapeText.setText("");
				timerLandscapeLayout.setVisibility(View.VISIBLE);
				topBarLandscapeLayout.getBackground().setAlpha(150);
				landscapeControlsLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_to_top));
				topBarLandscapeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_to_bottom_r));
				timerLandscapeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_to_top));
				isShowControls = true;
				if (friendCamIndex == 0) {
					sendMessageOnUi(stateOff);
					startAudioTalkOff();
				}
				scheduleViewHide();
			} else {
				cancelTimer(viewHideTimer);
				viewHideTimer = null;
				topBarLandscapeLayout.setVisibility(View.GONE);
				landscapeControlsLayout.setVisibility(View.GONE);
				statusMicLandscapeText.setVisibility(View.GONE);
				timerLandscapeLayout.setVisibility(View.GONE);
				landscapeControlsLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_to_bottom));
				topBarLandscapeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_to_top_r));
				timerLandscapeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_to_bottom));
			}
		}
	}

	/**
	 * Before API 11 the platform has no recreate, so the activity starts itself again with its own
	 * intent and finishes.
	 */
	@Override
	public void recreate() {
		CrashLogger.logDebug(logTag, "11184", "recreate()");
		if (Build.VERSION.SDK_INT >= 11) {
			super.recreate();
		} else {
			startActivity(getIntent());
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Entry point for streaming: the surface exists, its holder is kept and a connection attempt
	 * starts.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceHolder = holder;
		CrashLogger.logDebug(logTag, "11184", "surfaceCreated Common.NETWORK_CHANGED_MARKER : " + AppConfig.isAlarmOn);
		reStreamingMakeConnectTask();
	}

	/**
	 * Only logs; the player is stopped elsewhere through stopVoPlayer.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DebugLog.info("DUMPING STOP STREAMING VIDEO --------------> ");
		CrashLogger.logDebug("LiveStreamingActivity", "12284", "surfaceDestroyed()");
		if (AppSession.voPlayer != null && !AppSession.isLoggedOut) {
			CrashLogger.logDebug("LiveStreamingActivity", "12284", "Globals.mediaPlayer.voStop()");
		}
	}

	/** Sets visible night vision shown and alignment. */
	private void resetNightVisionView() {
		/* Original state of view when activity is created. */
		 offButton.setVisibility(View.VISIBLE);
		 // Puts both night vision pickers back in the collapsed state: only the Off button shows,
		 // black and in normal weight, with no padding and the expanded rows hidden;
		 // nightVisionOff ends true.
		 offButton.setTextColor(Color.BLACK);
		 onButton.setVisibility(View.GONE);
		 autoButton.setVisibility(View.GONE);
		 nightVisionView2.setVisibility(View.GONE);
		 nightVisionView3.setVisibility(View.GONE);
		 nightVisionLayout.setPadding(0, 0, 0, 0); 
		 nightVisionLayout1.setVisibility(View.GONE);
		 nightVisionLayout1FullScreen.setVisibility(View.GONE);
		 offFullScreenButton.setVisibility(View.VISIBLE);
		 offFullScreenButton.setTextColor(Color.BLACK);
		 onFullScreenButton.setVisibility(View.GONE);
		 autoFullScreenButton.setVisibility(View.GONE);
		 nightVisionFullScreenView2.setVisibility(View.GONE);
		 nightVisionFullScreenView3.setVisibility(View.GONE);
		 nightVisionFullScreenLayout.setPadding(0, 0, 0, 0);
		 offButton.setTypeface(null, Typeface.NORMAL);
		 offFullScreenButton.setTypeface(null, Typeface.NORMAL);
		 nightVisionOff = true; /* Night vision is turned off by default. */

	}

	/**
	 * With AppConfig.isDefaultOn off there is no record control, so the talk layout is aligned
	 * left.
	 */
	private void setAudioLeftGravity() {
		if (AppConfig.isDefaultOn == false)
			((LinearLayout) findViewById(R.id.audio)).setGravity(Gravity.LEFT);
	}

	private void hideAudioLayout() {
		// Same condition: with no record control and no talk button the snapshot control is
		// centered alone.
		if (AppConfig.isDefaultOn == false) {
			((LinearLayout) findViewById(R.id.audio)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.snapShot))
					.setGravity(Gravity.CENTER);
		}
	}

	/** Update UI for available bitrate and available bandwidth. */
	final void updateBitrateIndicator() {
		// Draws the audio bar icons from the bitrate and available bandwidth stored for this
		// camera IP: red when the bitrate exceeds the bandwidth, blue otherwise. For "B120" it
		// also fills the temperature and humidity texts in both layouts and sets hasTempHumidity.
		if (camera != null) {
			int availableBw = preferences.getAvailableBandwidth(camera.cameraIP);
			int bitrate = preferences.getBitrate(camera.cameraIP);

			boolean bitrateHigherBandwidth = false;
			if (bitrate > availableBw) {
				bitrateHigherBandwidth = true;
			}
				bitrateAudioImage = (ImageView) findViewById(R.id.imgBitrateLevelAudio);
				bitrateAudioFullScreenImage = (ImageView) findViewById(R.id.imgBitrateLevelAudioFullScrn);
			try {
				// Buckets are below 50 for one bar, 50-59 for two, 60-69 for three and 70-79 for
				// four. 80 or more shows five bars. Example: bitrate 55 with bandwidth 50 shows
				// red_bar_2.
				if (bitrate < 50) {
					if (bitrateHigherBandwidth) {
						bitrateAudioImage.setImageResource(R.drawable.red_bar_1);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.red_bar_1);
					} else {
						bitrateAudioImage.setImageResource(R.drawable.blue_bar_1);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.blue_bar_1);
					}
				} else if (bitrate >= 50 && bitrate < 60) {
					if (bitrateHigherBandwidth) {
						bitrateAudioImage.setImageResource(R.drawable.red_bar_2);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.red_bar_2);
					} else {
						bitrateAudioImage.setImageResource(R.drawable.blue_bar_2);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.blue_bar_2);
					}
				} else if (bitrate >= 60 && bitrate < 70) {
					if (bitrateHigherBandwidth) {
						bitrateAudioImage.setImageResource(R.drawable.red_bar_3);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.red_bar_3);
					} else {
						bitrateAudioImage.setImageResource(R.drawable.blue_bar_3);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.blue_bar_3);
					}
				} else if (bitrate >= 70 && bitrate < 80) {
					if (bitrateHigherBandwidth) {
						bitrateAudioImage.setImageResource(R.drawable.red_bar_4);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.red_bar_4);
					} else {
						bitrateAudioImage.setImageResource(R.drawable.blue_bar_4);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.blue_bar_4);
					}
				} else {
					if (bitrateHigherBandwidth) {
						bitrateAudioImage.setImageResource(R.drawable.red_bar_5);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.red_bar_5);
					} else {
						bitrateAudioImage.setImageResource(R.drawable.blue_bar_5);
						bitrateAudioFullScreenImage.setImageResource(R.drawable.blue_bar_5);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(camera != null && camera.cameraDeviceType != null && "B120"
						.equalsIgnoreCase(camera.cameraDeviceType)) {
					
					temperatureText = (TextView) findViewById(R.id.txtTemperature);
					humidityText = (TextView) findViewById(R.id.txtHumidity);
					temperatureFullScreenText = (TextView) findViewById(R.id.txtTemperatureFullScrn);
					humidityFullScreenText = (TextView) findViewById(R.id.txtHumidityFullScrn);
					String cameraTemper = preferences
							.getTemperature(camera.cameraIP);
					String cameraHumidity = preferences
							.getHumidity(camera.cameraIP);
					if (cameraTemper == null || cameraHumidity == null) {
						hasTempHumidity = false;
					} else {
						hasTempHumidity = true;
					}

					if(cameraTemper != null) {
						String formatStrTemp = null;
						// Temperatures are stored in Celsius; Fahrenheit is C*9/5+32, so a stored
						// 20 gives 68 before AppConfig.roundToDecimals rounds to no decimals. A
						// missing value shows "--" with the unit.
						if(preferences.isFahrenheit(camera.yoicsDevAddr)) {
							formatStrTemp = AppConfig.roundToDecimals(
									((Double.parseDouble(cameraTemper) * 9.0) / 5.0) + 32.0, 0)
									+ getString(R.string.temperature_fahrenheit);
						}else {
							formatStrTemp = AppConfig.roundToDecimals(
									Double.parseDouble(cameraTemper), 0) + getString(R.string.temperature);
						}
						temperatureText.setText(formatStrTemp);
						temperatureFullScreenText.setText(formatStrTemp);
					}else {
						String formatStrTemp = null;
						if(preferences.isFahrenheit(camera.yoicsDevAddr)) {
							formatStrTemp = "--" + getString(R.string.temperature_fahrenheit);
						}else {
							formatStrTemp = "--" + getString(R.string.temperature);
						}
						temperatureText.setText(formatStrTemp);
						temperatureFullScreenText.setText(formatStrTemp);
					}
					
					// Humidity is shown as stored, followed by the humidity unit string.
					if (cameraHumidity != null){
						humidityText.setText(cameraHumidity + getResources().getString(R.string.humidity));
						humidityFullScreenText.setText(cameraHumidity + getResources().getString(R.string.humidity));
					}else {
						humidityText.setText("--" + getResources().getString(R.string.humidity));
						humidityFullScreenText.setText("--" + getResources().getString(R.string.humidity));
					}
			}
		}
	}

	/**
	 * Stops temperature polling and the static refresh and IR LED check timers;
	 * handlePopupViewLimitDialog also runs so the viewing limit follows the current isProxy.
	 */
	final void stopAllTimers() {	
		setTemperaturePolling(false);
		handlePopupViewLimitDialog();
		cancelTimer(AppSession.refreshTimer);
		AppSession.refreshTimer = null;	
		cancelTimer(AppSession.irLedCheckTimer);
		AppSession.irLedCheckTimer = null;	
	}

	/**
	 * Restart all timer after path resume or configuration change
	 */
	final void restartAllTimer() {
		// Counterpart of stopAllTimers: re-checks the viewing limit and restarts temperature
		// polling, but does not start the IR LED check again.
		CrashLogger.logDebug(
				LiveStreamingActivity.class.getSimpleName(),
				"12457", "restartAllTimer()");
		CrashLogger.logDebug(
				LiveStreamingActivity.class.getSimpleName(),
				"12457", "tempCamera : " + camera);
		CrashLogger.logDebug(
				LiveStreamingActivity.class.getSimpleName(),
				"12457", "isShownViewTimeLimit : "
						+ isProxy);
		if (camera != null) {
			CrashLogger.logDebug(
					logTag,
					"12457", "restartAllTimer tempCamera.cameraIP : "
							+ camera.cameraIP);
			CrashLogger.logDebug(
					logTag,
					"12457",
					"restartAllTimer tempCamera.cameraLocal : "
							+ camera.cameraLocal);
		}

		handlePopupViewLimitDialog();
		setTemperaturePolling(true);
	}

	  /**
	   * When set, onResume restarts the stream through resumeHandler instead of the fresh path;
	   * onConfigurationChanged clears it.
	   */
	  boolean isPaused = false;
	  /**
	   * Built with the activity, so it handles messages on the main thread.
	   */
	  Handler resumeHandler = new LiveStreamingHandler(LiveStreamingActivity.this);
	  /**
	   * Guard for reStreamingMakeConnectTask: set when a connection attempt starts, and cleared by
	   * restartStreaming, startLiveStream and resetCameraPassword to allow another.
	   */
	  boolean isConnectingDialogShown = false;
	  DropboxFullHandler dropboxFullHandler;
	  
	  /**
	   * An existing handler's receiver is unregistered before it registers again, because both
	   * onCreate and onResume call this.
	   */
	  private void initDropboxHandler() {
			if(dropboxFullHandler == null) {
				dropboxFullHandler = new DropboxFullHandler(this);
				dropboxFullHandler.setStatusListener(this);
				dropboxFullHandler.registerReceiver();

			}else {
				dropboxFullHandler.unregisterReceiver();
				dropboxFullHandler.registerReceiver();
			}
			
		}
		/**
		 * Retry counter shared by every setCameraIrLed call.
		 */
		int irLedRetryCount = 0;
		/**
		 * IR LED mode read from preferences: 1 is shown as On, 2 as Auto, any other value as Off.
		 */
		private int irLedStatus;
		/**
		 * A preview camera counts only with a non-empty IP while auto connect is on; it is then
		 * marked as no longer connecting in the camera list.
		 */
		private void checkPreviewCamera() {
			if (AppConfig.previewCamera != null
					&& AppConfig.previewCamera.cameraIP != null
					&& AppConfig.previewCamera.cameraIP.length() > 0 && AppConfig.isAutoConnect) {
				isPreviewCamera = true;
				AppConfig.previewCamera.isConnectingInCameraList = false;
			} else {
				isPreviewCamera = false;
			}
		}

		/**
		 * Player behaviour manager built in onCreate from appcfg.xml; its settings choose the
		 * render type, engine, decoders, color format and analytics.
		 */
		PlayerEventHandler playerEventHandler = null;

		/**
		 * Receives behaviour events from playerEventHandler through applyBehavior.
		 */
		BehaviorHandler behaviorHandler = new PlayerErrorListener(LiveStreamingActivity.this);

		int friendCamIndex;

		int recordState = 0;

		boolean isOnPause = false;

		/**
		 * Portrait video size cached by setAspectRatio; 0 means not yet computed.
		 */
		private int savedWidth = 0;

		private int savedHeight = 0;
		
		private LoadDeviceTypeTask loadDeviceTypeTask = null;
		/**
		 * Set by the first two entry paths of onCreateActivity; onResumeActivity clears it when it
		 * starts ConnectCameraTask.
		 */
		private boolean needsHttpConnect = false;
		/**
		 * Default engine, replaced in initPlayer by the engine selected in the settings file.
		 */
		private VOOSMPType.VO_OSMP_PLAYER_ENGINE playerEngine=VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
		private VOOSMPType.VO_OSMP_DECODER_TYPE videoDecoderType=null;
		private VOOSMPType.VO_OSMP_DECODER_TYPE audioDecoderType=null;
		private int renderFlag=0;
		 
	    /**
	     * True when the camera IP marks a proxy connection, containing ":" but not "127"; it turns
	     * on the viewing limit in handlePopupViewLimitDialog.
	     */
	    boolean isProxy = false;
	    /**
	     * Passed to the player on each size change in onVideoSizeChanged.
	     */
	    VOOSMPType.VO_OSMP_ASPECT_RATIO aspectRatio = VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO;
		
		/**
		 * Chosen in initPlayer from the settings file and applied in setupVideoOutput.
		 */
		private VOOSMPType.VO_OSMP_RENDER_TYPE renderType=null;	 

		/**
		 * Set by resetCameraPassword and restartStreaming to force a new player and skip the
		 * connecting dialog.
		 */
		boolean isRestarting = false;

		boolean isInCall = false;

		/**
		 * Registered for call state in onCreate and removed in onDestroy.
		 */
		PhoneStateListener phoneStateListener = new CallStateListener(LiveStreamingActivity.this);

		private ConnectivityAndTimeoutHandler connectivityHandler;
	
		/**
		 * Listens for the platform's connectivity broadcast; onDestroy unregisters it.
		 */
		private void registerConnectivityReceiver() {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectivityHandler, filter);
		}
		
		/**
		 * Called if there is network change detected.
		 */
		private void onNetworkChanged() {
			// Sets AppConfig.isTestMode, switches talk off if it is on while marking
			// isAudioRestart, stops signal polling and leaves the live view.
			AppConfig.isTestMode = true;
			isBackPressed = false;
			if (audioTalkOn) {
				isAudioRestart = true;
				toggleAudioTalk();
			}
			
			try {
				cancelTimer(signalPollTimer);
				signalPollTimer = null;
			} catch (Exception e) {
				// Not fatal; ignored.
			}
			handleNavigation(false, null);
		}
		
		/**
		 * A new listener thread starts on every fresh resume, but only while notifications are
		 * enabled in the session.
		 */
		private void startUdpListener() {
			if (AppSession.notificationsEnabled) {
				new Thread(new UdpBroadcastListener(this)).start();
			}
		}
		
	    private void updateAudioIcons() {
	    	// Friend's cameras get the disabled talk and night vision icons and a disabled talk
	    	// layout; own cameras get the normal icons, with the layout's enabled state left as it
	    	// is.
	    	if(friendCamIndex!=0 && audioImage!=null) {	    	
	    		audioImage.setBackgroundResource(R.drawable.micoff_friend);
	    		audioLayout.setEnabled(false);
				irAutoImage.setBackgroundResource(R.drawable.nightmoonn_disable);
				irAutoFullScreenImage.setBackgroundResource(R.drawable.nightmoonn_disable);
			} else {
				audioImage.setBackgroundResource(R.drawable.micoff);
				irAutoImage.setBackgroundResource(R.drawable.nightmoonn);
				irAutoFullScreenImage.setBackgroundResource(R.drawable.nightmoonn);
			}
		}
	    /**
	     * One check timer for the whole app, kept in AppSession: it runs RefreshTimerTask3 after
	     * 30 s and then every 30 s. getIrLedStatus stops it when the camera reports 0 or 2, and
	     * onDestroy and stopAllTimers stop it as well.
	     */
	    final void startIrLedCheck() {
			if(AppSession.irLedCheckTimer == null ) {
				AppSession.irLedCheckTimer = new Timer();
				AppSession.irLedCheckTimer.schedule(new RefreshTimerTask3(LiveStreamingActivity.this), 30000L,
						30000L);
			}
			
		}

	    /** Checks whether a camera is known for the current device address. */
	    final boolean isCameraAvailable() {
	    	// True only when a current device address is set and the camera list holds a camera
	    	// for it.
	    	return AppConfig.currentDevAddress != null && AppConfig.findCameraById(AppConfig.currentDevAddress) != null;
	    }

	    private void loadTempCamera() {
	    	// Acts only when AppConfig.currentDevAddress is null: a pending isLoggingOut mark from
	    	// the first entry path reuses the preview camera and clears the mark, otherwise the
	    	// camera is looked up by devAddress. With a current address set, the existing camera
	    	// is kept.
	    	CrashLogger.logDebug(logTag, "10848", " getTempCamera");
	    	String currentAddress = AppConfig.currentDevAddress;
	    	DebugLog.info("~~~~~~~~~>>getTempCamera() devAddr in getTempCamera : ", currentAddress);
	    	if (currentAddress == null) {
	    		if (AppConfig.isLoggingOut) {
	    			DebugLog.info("DUMPING getTempCamera()  ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~Common.GO_STRAIGHT_MODE_MARKER=true");
	    			camera = AppConfig.previewCamera;
	    			AppConfig.isLoggingOut = false;
	    		} else {
	    			DebugLog.info("DUMPING getTempCamera()  ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~2");
	    			CrashLogger.logDebug(logTag, "12235", "getTempCamera()--->devAddress=" + devAddress);
	    			if (devAddress != null) {
	    				camera = AppConfig.findCameraById(devAddress);
	    			}
	    		}
	    		if (camera == null) {
	    			// No camera found, so the live view is left.
	    			handleNavigation(false, null);
	    		}
	    	}
	    }

	    /**
	     * Synchronized on the activity and guarded by isConnectingDialogShown. Only the first call
	     * starts a connection; later calls just log until the flag is reset. MakeConnectTask
	     * starts only when AppConfig.currentDevAddress is known, and
	     * initializeVariablesReStreaming fills that from camera.yoicsDevAddr when it is empty.
	     */
	    final synchronized void reStreamingMakeConnectTask() {
	    	Log.d("332211", "reStreamingMakeConnectTask start");
	    	CrashLogger.logDebug(logTag, "10848", " reStreamingMakeConnectTask isShowConenctingDialog=" + isConnectingDialogShown);
	    	if (!isConnectingDialogShown) {
	    		isConnectingDialogShown = true;
	    		// connectStartTime times the setup up to the dialog step and is then reset for the
	    		// next phase.
	    		connectStartTime = System.currentTimeMillis();
	    		loadTempCamera();
	    		initializeVariablesReStreaming();
	    		// MakeConnectTask starts only once a device address is known, and the camera is
	    		// then marked as connecting in the camera list.
	    		if (AppConfig.currentDevAddress != null) {
	    			connectTask = new MakeConnectTask(this, AppConfig.currentDevAddress, camera);
	    			connectTask.execute();
	    			camera.isConnectingInCameraList = true;
	    		}
	    		CrashLogger.logDebug(logTag, "10848", " reStreamingMakeConnectTask showDialog");
	    		CrashLogger.logDebug(logTag, "12235",
	    				" Establishing connection count time============ show Dialog=" + (System.currentTimeMillis() - connectStartTime));
	    		connectStartTime = System.currentTimeMillis();
	    		// Restarts skip the connecting dialog.
	    		if (!isRestarting) {
	    			runOnUiThread(new ShowConnectingDialogRunnable(this));
	    		}
	    		// Each accepted call also starts a ReconnectRunnable on a new thread.
	    		new Thread(new ReconnectRunnable(this)).start();
	    	}
	    	Log.d("332211", "reStreamingMakeConnectTask end");
	    }

	    /**
	     * Marks a restream in AppConfig and, when no current device address is set, takes it from
	     * the camera.
	     */
	    final void initializeVariablesReStreaming() {
	    	CrashLogger.logDebug("LiveStreamingActivity", "12457", "initializeVariablesReStreaming()");
	    	AppConfig.isReStreaming = true;
	    	if (camera != null && AppConfig.currentDevAddress == null) {
	    		AppConfig.currentDevAddress = camera.yoicsDevAddr;
	    	}
	    }

	    /**
	     * Resets the static connection state shared with other screens; onDestroy calls it.
	     */
	    private void clearCommonState() {
	    	AppConfig.currentDevAddress = null;
	    	AppConfig.isReStreaming = false;
	    	AppConfig.isAlarmOn = false;
	    	AppSession.camera = null;
	    }

	    /**
	     * Fresh-resume work once a camera is known: the stored preview image, a connection attempt
	     * after an alarm, the title and isProxy, a resumed manual recording, the viewing limit,
	     * the type-specific controls, the layout, the one-time Dropbox notice and the HTTP
	     * connection. Without a camera it leaves the view.
	     */
	    private void onResumeActivity() {
	    	CrashLogger.logDebug("LiveStreamingActivity", "12457", "onResumeActivity()");
	    	if (camera == null) {
	    		handleNavigation(false, null);
	    	} else {
	    		// Preview stills live in app files under the device address plus ".png".
	    		String fileName = camera.yoicsDevAddr + ".png";
	    		CrashLogger.logDebug(logTag, "11184", "isOnPause : " + isOnPause);
	    		CrashLogger.logDebug(logTag, "11184", "Common.NETWORK_CHANGED_MARKER : " + AppConfig.isAlarmOn);
	    		try {
	    			InputStream previewStream = openFileInput(fileName);
	    			try {
	    				previewBitmap = BitmapFactory.decodeStream(previewStream);
	    			} finally {
	    				previewStream.close();
	    			}
	    			if (previewBitmap != null && !previewBitmap.isRecycled()) {
	    				CrashLogger.logDebug(logTag, "bitmap", "imgLiveStreamingJPEG set image");
	    				jpegImage.setImageDrawable(new BitmapDrawable(getResources(), previewBitmap));
	    			}
	    		} catch (VirtualMachineError | FileNotFoundException e) {
	    			// VirtualMachineError covers an OutOfMemoryError while decoding; that and a
	    			// missing file both show the error image.
	    			jpegImage.setImageResource(R.drawable.live_streaming_error);
	    		} catch (Exception e) {
	    			jpegImage.setImageResource(R.drawable.live_streaming_error);
	    		}
	    		jpegImage.setVisibility(View.VISIBLE);
	    		// With AppConfig.isAlarmOn set a connection attempt starts here too; the guard in
	    		// reStreamingMakeConnectTask keeps it to one.
	    		if (AppConfig.isAlarmOn) {
	    			reStreamingMakeConnectTask();
	    		}
	    		isOnPause = false;
	    		if (camera != null) {
	    			CrashLogger.logDebug(logTag, "12457", "onResumeActivity tempCamera.cameraIP : " + camera.cameraIP);
	    			CrashLogger.logDebug(logTag, "12457", "onResumeActivity tempCamera.cameraLocal : " + camera.cameraLocal);
	    		}
	    		if (camera != null && camera.cameraIP != null && camera.cameraIP.contains(":")) {
	    			if (camera.cameraIP.contains("127")) {
	    				((TextView) findViewById(R.id.txtTopBarTitleLandscape))
	    						.setText(camera.cameraName + " (" + getString(R.string.string_p2p) + ")");
	    				((TextView) findViewById(R.id.txtTopBarTitle))
	    						.setText(camera.cameraName + " (" + getString(R.string.string_p2p) + ")");
	    				isProxy = false;
	    			} else {
	    				((TextView) findViewById(R.id.txtTopBarTitleLandscape))
	    						.setText(camera.cameraName + " " + getString(R.string.tv_proxy));
	    				((TextView) findViewById(R.id.txtTopBarTitle))
	    						.setText(camera.cameraName + " " + getString(R.string.tv_proxy));
	    				isProxy = true;
	    			}
	    		} else {
	    			((TextView) findViewById(R.id.txtTopBarTitleLandscape))
	    					.setText(camera.cameraName + " (" + getString(R.string.string_local) + ")");
	    			((TextView) findViewById(R.id.txtTopBarTitle))
	    					.setText(camera.cameraName + " (" + getString(R.string.string_local) + ")");
	    			isProxy = false;
	    		}
	    		CrashLogger.logDebug(logTag, "13973", "onResumeActivity isShownViewTimeLimit : " + isProxy);
	    		// A manual recording still running on the camera is picked up again with
	    		// ManualRecordTask mode 1.
	    		if (camera != null && camera.isManualRecStarted()) {
	    			manualRecordTask = new ManualRecordTask(this, 1);
	    			manualRecordTask.execute();
	    		}
	    		handlePopupViewLimitDialog();
	    		if (camera != null && camera.cameraDeviceType != null) {
	    			if (!"M100".equalsIgnoreCase(camera.cameraDeviceType)) {
	    				tempStatusLayout.setVisibility(View.VISIBLE);
	    				setAudioLeftGravity();
	    				audioImage.setVisibility(View.VISIBLE);
	    				updateAudioIcons();
	    				irLedLayout.setVisibility(View.VISIBLE);
	    				irLedFullScreenLayout.setVisibility(View.VISIBLE);
	    				firstSpacerView.setVisibility(View.GONE);
	    				secondSpacerView.setVisibility(View.GONE);
	    				audioFullScreenLayout.setVisibility(View.VISIBLE);
	    				audioLayout.setVisibility(View.VISIBLE);
	    				tempHumidityFullScreenLayout.setVisibility(View.VISIBLE);
	    				irLedFullScreenLayout.setVisibility(View.VISIBLE);
	    				irLedStatus = preferences.getIrLedStatus(camera.cameraIP);
	    				try {
	    					if ("B120".equalsIgnoreCase(camera.cameraDeviceType)) {
	    						Log.i(logTag, "//==4174=====if (Common.CAMERA_TYPE_B120.equalsIgnoreCase(tempCamera.cameraDeviceType)) {=======");
	    						new IrLedTask(this, irLedStatus, true).execute();
	    						Log.i(logTag, "//==4174=====new CameraSetIrledTask(camerairledStatus).execute();");
	    					}
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    				if (irLedStatus == 1) {
	    					Log.i(logTag, "//==4184=====camerairledStatus == Common.IR_LED_ON");
	    					offButton.setText(getString(R.string.string_night_vision_on));
	    					offFullScreenButton.setText(getString(R.string.string_night_vision_on));
	    					startIrLedCheck();
	    				} else if (irLedStatus == 2) {
	    					Log.i(logTag, "//==4184=====camerairledStatus == Common.IR_LED_AUTO");
	    					offButton.setText(getString(R.string.string_night_vision_auto));
	    					offFullScreenButton.setText(getString(R.string.string_night_vision_auto));
	    				} else {
	    					Log.i(logTag, "//==4184=====camerairledStatus == Common.IR_LED_OFF");
	    					offButton.setText(getString(R.string.string_night_vision_off));
	    					offFullScreenButton.setText(getString(R.string.string_night_vision_off));
	    				}
	    				// The picker is collapsed after its label is set, so only the labelled Off
	    				// button shows.
	    				resetNightVisionView();
	    			} else {
	    				tempStatusLayout.setVisibility(View.INVISIBLE);
	    				hideAudioLayout();
	    				audioImage.setVisibility(View.GONE);
	    				irLedLayout.setVisibility(View.GONE);
	    				firstSpacerView.setVisibility(View.VISIBLE);
	    				secondSpacerView.setVisibility(View.VISIBLE);
	    				audioFullScreenLayout.setVisibility(View.GONE);
	    				audioLayout.setVisibility(View.GONE);
	    				tempHumidityFullScreenLayout.setVisibility(View.GONE);
	    				irLedFullScreenLayout.setVisibility(View.GONE);
	    			}
	    		}
	    		setAspectRatio();
	    		updateIrLedVisibility();
	    		// A non-null token array means a stored Dropbox link; the notice shows once, and a
	    		// null result resets the flag so it can show again after a new link.
	    		String[] pendingUploads = DropboxUtility.getInstance().loadAccessToken(this, AppSession.loginData.getEmail());
	    		if (pendingUploads == null) {
	    			AppConfig.dropboxDialogShown = false;
	    		}
	    		if (pendingUploads != null && !AppConfig.dropboxDialogShown) {
	    			AppConfig.dropboxDialogShown = true;
	    			showLoginSuccessDialog(R.layout.dialog_login_successful, "",
	    					getString(R.string.string_video_recording_dropbox), null);
	    		}
	    		// Opens the HTTP connection when an entry path asked for it or the camera has no
	    		// client yet; the flag is cleared first so the request is made once.
	    		if (needsHttpConnect || camera.client == null) {
	    			needsHttpConnect = false;
	    			try {
	    				new ConnectCameraTask(this, camera, false).execute();
	    			} catch (Exception e) {
	    				Log.e(logTag, "Could not init http connection");
	    			}
	    		}
	    	}
	    }

	    /**
	     * Reacts only to a new size. Outside extra-large screens the surface buffer is fixed to
	     * the video size, and the player then applies aspectRatio.
	     */
	    void onVideoSizeChanged(VOCommonPlayer player, int width, int height) {
	    	if (videoWidth != width || videoHeight != height) {
	    		videoWidth = width;
	    		videoHeight = height;
	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	    			surfaceHolder.setFixedSize(videoWidth, videoHeight);
	    		}
	    		AppSession.voPlayer.setVideoAspectRatio(aspectRatio);
	    		Log.d("112233", "onVideoSizeChanged");
	    	}
	    }

	    /**
	     * Sends a local notification; humidity/temperature notifications are checked
	     * against the camera's temperature thresholds first.
	     */
	    void processNotification(String type, String address, String message) {
	    	// The stored temperature is rounded to whole degrees. Example: a stored 22 with
	    	// thresholds 18 to 25 sends the given message, while a stored 30 sends "Temperature is
	    	// out of safe range". A minimum of -1 leaves maxThreshold at -1, so nothing is sent,
	    	// and no stored temperature also sends nothing. Types without "hum" send the message
	    	// as is.
	    	int maxThreshold = -1;
	    	if (type.indexOf("hum") >= 0) {
	    		String cameraTemper = getCameraTemperature(address);
	    		if (cameraTemper != null) {
	    			int temperature = Integer.parseInt(AppConfig.roundToDecimals(Double.parseDouble(cameraTemper), 0));
	    			Log.e("Local Notification", "temper=" + temperature);
	    			TemperatureSettings thresholds = InsightSettingsManager.getInstance().getCachedSettings(address).temperatureSettings;
	    			int minThreshold;
	    			if (thresholds.minThreshold != -1) {
	    				minThreshold = thresholds.minThreshold;
	    				maxThreshold = thresholds.maxThreshold;
	    			} else {
	    				minThreshold = -1;
	    			}
	    			Log.e("Local Notification", "maxthreshold=" + maxThreshold);
	    			Log.e("Local Notification", "minthreshold=" + minThreshold);
	    			if (maxThreshold >= 0 && minThreshold >= 0) {
	    				if (temperature >= minThreshold && temperature <= maxThreshold) {
	    					sendAlertMessage(message, address);
	    				} else {
	    					sendAlertMessage("Temperature is out of safe range", address);
	    				}
	    			}
	    		}
	    	} else {
	    		sendAlertMessage(message, address);
	    	}
	    }

	    /**
	     * Accepts null; cancel stops future runs and purge drops the cancelled tasks. A cancelled
	     * Timer cannot be scheduled again, so callers also null their field.
	     */
	    void cancelTimer(Timer timer) {
	    	if (timer != null) {
	    		timer.cancel();
	    		timer.purge();
	    	}
	    }

	    /**
	     * Synchronized on the activity like reStreamingMakeConnectTask, so teardown and a
	     * connection start do not overlap. It stops, closes and destroys in that order and then
	     * nulls the shared reference. The always-on notification is removed either way; if a step
	     * throws, AppSession.voPlayer keeps its old value.
	     */
	    final synchronized void stopVoPlayer() {
	    	if (AppSession.voPlayer != null) {
	    		CrashLogger.logDebug(logTag, "11184", "stopVoPlayer()");
	    		try {
	    			CrashLogger.logDebug("StopVideoTask", "12284", "--> Start stop Globals.mediaPlayer");
	    			AppSession.notificationManager.cancel(10001);
	    			isVoPlaying = false;
	    			AppSession.voPlayer.stop();
	    			AppSession.voPlayer.close();
	    			AppSession.voPlayer.destroy();
	    			AppSession.voPlayer = null;
	    			CrashLogger.logDebug("StopVideoTask", "12284", "--> finish stop Globals.mediaPlayer");
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			AppSession.notificationManager.cancel(10001);
	    		}
	    	}
	    }

	    /**
	     * Keeps the viewing limit in step with isProxy: a proxied camera starts one
	     * ViewingLimitTask if none exists; a direct connection cancels a running task and its
	     * timer; otherwise only a leftover timer is cancelled.
	     */
	    final void handlePopupViewLimitDialog() {
	    	CrashLogger.logDebug(logTag, "13973", "handlePopupViewLimitDialog isShownViewTimeLimit : " + isProxy);
	    	CrashLogger.logDebug(logTag, "13973", "handlePopupViewLimitDialog tempViewingLimitTask : " + viewingLimitTask);
	    	CrashLogger.logDebug(logTag, "13973", "handlePopupViewLimitDialog viewingLimitTimer : " + viewingLimitTimer);
	    	if (camera != null && isProxy) {
	    		if (viewingLimitTask == null) {
	    			viewingLimitTask = new ViewingLimitTask(this);
	    			viewingLimitTask.execute();
	    		}
	    	} else if (!isProxy && viewingLimitTask != null) {
	    		cancelTimer(viewingLimitTimer);
	    		viewingLimitTimer = null;
	    		viewingLimitTask.cancel(true);
	    		viewingLimitTask = null;
	    	} else if (viewingLimitTimer != null) {
	    		cancelTimer(viewingLimitTimer);
	    		viewingLimitTimer = null;
	    	}
	    }

	    boolean hasTempHumidity = false;
	    
	    /**
	     * Copies an asset into /data/data/<package>/<fileName> in 4 KB chunks, replacing any
	     * existing file, with both streams closed in finally blocks. Returns true only after the
	     * whole copy; an IOException is logged and gives false.
	     */
	    public static boolean copyAssetToFile(Context context, String assetName, String fileName) {
			boolean bResult = false;
			try {
				InputStream inStream = context.getAssets().open(assetName);
				try {
					File outFile = new File("/data/data/"+context.getPackageName()+"/" +fileName);
					outFile.createNewFile();
					FileOutputStream outStream = new FileOutputStream(outFile);
					try {
						byte[] buffer = new byte[4096];
						int nLength = 0;
						while ((nLength = inStream.read(buffer)) != -1) {
							outStream.write(buffer, 0, nLength);
						}
						outStream.flush();
					} finally {
						outStream.close();
					}
					bResult = true;
				} finally {
					inStream.close();
				}
			} catch (IOException e) {
				Log.d("DEBUG", e.toString());
			}
			return bResult;
		}
		boolean isPendingReconnect = false;
		boolean isNetworkMonitoring = false;
		boolean isResumed = false;
		boolean isShowControls = true;
		boolean isStreaming = false;
		
		boolean isStopping = false;
		
		private final int defaultCameraMode = 0;
		private final int timeoutMs = 26000;
		
		/**
		 * Redoes the view setup for the connected camera: title and isProxy, layout, touch
		 * handling, viewing limit, surface callback, type-specific controls, options menu and the
		 * temperature or bitrate display. It mirrors the tail of onCreateActivity.
		 */
		final void setupLiveView() {
			updateTopBarTitle();
			setAspectRatio();
			setupTouchListeners();
			handlePopupViewLimitDialog();
			// Registers this activity for surface events again, which onResume's paused path
			// removed.
			surfaceHolder.addCallback(this);
			if(camera != null && camera.cameraDeviceType != null) {
				if(!"M100".equalsIgnoreCase(camera.cameraDeviceType)) {
					tempStatusLayout.setVisibility(View.VISIBLE);
					setAudioLeftGravity();
					audioImage.setVisibility(View.VISIBLE);
					updateAudioIcons();
					irLedLayout.setVisibility(View.VISIBLE);
					firstSpacerView.setVisibility(View.GONE);
					secondSpacerView.setVisibility(View.GONE);
					audioFullScreenLayout.setVisibility(View.VISIBLE);
					audioLayout.setVisibility(View.VISIBLE);
					tempHumidityFullScreenLayout.setVisibility(View.VISIBLE);
					irLedFullScreenLayout.setVisibility(View.VISIBLE);
					irLedStatus = preferences.getIrLedStatus(camera.cameraIP);
					try {
						if("B120".equalsIgnoreCase(camera.cameraDeviceType)) {
							new IrLedTask(LiveStreamingActivity.this, irLedStatus, true).execute();
						}
					}  catch (Exception e) {
						e.printStackTrace();
					}
					if (irLedStatus == 1) {
						offButton.setText(getString(R.string.string_night_vision_on));
						offFullScreenButton.setText(getString(R.string.string_night_vision_on));
						startIrLedCheck();
					} else if (irLedStatus == 2) {
						offButton.setText(getString(R.string.string_night_vision_auto));
						offFullScreenButton.setText(getString(R.string.string_night_vision_auto));
					} else {
						offButton.setText(getString(R.string.string_night_vision_off));
						offFullScreenButton.setText(getString(R.string.string_night_vision_off));
					}
				}else {
					tempStatusLayout.setVisibility(View.INVISIBLE);
					hideAudioLayout();
					audioImage.setVisibility(View.GONE);
					irLedLayout.setVisibility(View.GONE);
					firstSpacerView.setVisibility(View.VISIBLE);
					secondSpacerView.setVisibility(View.VISIBLE);
					audioFullScreenLayout.setVisibility(View.GONE);
					audioLayout.setVisibility(View.GONE);
					tempHumidityFullScreenLayout.setVisibility(View.GONE);
					irLedFullScreenLayout.setVisibility(View.GONE);
				}
			}
			
			if(camera != null && camera.cameraDeviceType != null) {
				if("B120".equalsIgnoreCase(camera.cameraDeviceType)) {
					setOptionsMenu(true, R.menu.opt_menu_live_streaming);
				}else {
					setOptionsMenu(true, R.menu.opt_menu_settings);
				}
			}else {
				setOptionsMenu(true, R.menu.opt_menu_settings);
			}
			updateIrLedVisibility();
			if (camera != null && camera.cameraDeviceType != null && "B120"
					.equalsIgnoreCase(camera.cameraDeviceType)
					&& (preferences.getTemperature(camera.cameraIP)==null || preferences.getHumidity(camera.cameraIP)==null)) {
					setTemperaturePolling(true);
			}else {
				updateBitrateIndicator();
			}
		}

	    boolean isDeviceReady = false;	
	    boolean isPlayerInitRequested =false;
	    
		/**
		 * Main-thread handler, created with the activity.
		 */
		Handler mainHandler = new Handler();
		Runnable cameraUpdateRunnable = new LiveStreamCameraUpdateRunnable(LiveStreamingActivity.this);
		/**
		 * Refreshes only the landscape title and isProxy.
		 */
		final void resetLiveStreamingPage() {
			CrashLogger.logDebug(logTag, "12394","resetLiveStreamingPage()");
			if(camera !=null) {
				CrashLogger.logDebug(logTag, "12457","resetLiveStreamingPage tempCamera.cameraIP : " + camera.cameraIP);
				CrashLogger.logDebug(logTag, "12457","resetLiveStreamingPage tempCamera.cameraLocal : " + camera.cameraLocal);
			}
			if (camera != null) {
				CrashLogger.logDebug(logTag, "12394","tempCamera.cameraIP : " + camera.cameraIP);
				if(camera.cameraIP != null && camera.cameraIP.contains(":")){
					if(camera.cameraIP.contains("127")){
						((TextView) findViewById(R.id.txtTopBarTitleLandscape))
								.setText(camera.cameraName + " ("
										+ getString(R.string.string_p2p) + ")");
						isProxy = false;
					}else {
						((TextView) findViewById(R.id.txtTopBarTitleLandscape))
								.setText(camera.cameraName + " "
										+ getString(R.string.tv_proxy));
						isProxy = true;
					}
				}else {
					((TextView) findViewById(R.id.txtTopBarTitleLandscape))
							.setText(camera.cameraName + " ("
									+ getString(R.string.string_local) + ")");
					isProxy = false;
				}
			}
			CrashLogger.logDebug(logTag, "13973","resetLiveStreamingPage isShownViewTimeLimit : " + isProxy);
		}

		private void setRecordVisibility(final int visibility) {
			findViewById(R.id.record).setVisibility(visibility);
			recordFullScreenButton.setVisibility(visibility);
			recordLayout.setVisibility(visibility);			
		}
		/**
		 * Creates a new player and initialises it with this context and the native library
		 * directory. Engine and render type come from the selections in the settings file; the
		 * init result is passed to playerEventHandler.setOption and only an rc of 0 is logged.
		 */
		void initPlayer(String rtspUrl){
			Log.d("332211", "reStreamingMakeConnectTask initPlayer start");
			AppSession.voPlayer= new VOCommonPlayerImpl();
    		int nRenderType = playerEventHandler.getSettings(OptionId.OPTION_VIDEORENDERTYPE_ID.getValue()).getSelect();
			Log.v(logTag,"nRenderType type is "+nRenderType);
    		renderType = VOOSMPType.VO_OSMP_RENDER_TYPE.valueOf(nRenderType);
			Log.v(logTag,"mRenderType type is "+renderType);
    		String sLibraryPath = AppPathUtils.getNativeLibraryDirectory(LiveStreamingActivity.this)+"/";
    		playerEngine=VOOSMPType.VO_OSMP_PLAYER_ENGINE.valueOf(playerEventHandler.getSettings(OptionId.OPTION_ENGINETYPE_ID.getValue()).getSelect());
			Log.v(logTag,"m_eEngineType type is "+playerEngine);
    		VOOSMPInitParam nParam=new VOOSMPInitParam();
    		nParam.setContext(LiveStreamingActivity.this);
    		nParam.setLibraryPath(sLibraryPath);
    		VOOSMPType.VO_OSMP_RETURN_CODE nRet= AppSession.voPlayer.init(playerEngine,nParam);
        	int rc = playerEventHandler.setOption("PlayVideo init", nRet.getValue());    	    
			Log.v(logTag,"rc type is "+rc);
        	if( rc == 0 )
        	{
        		Log.d("332211", "reStreamingMakeConnectTask initPlayer end");
        	}
		}
		/**
		 * Without a player the activity finishes. Otherwise it binds the player output, sets HTTP
		 * credentials from "admin" and the camera password, and opens the trimmed URL
		 * asynchronously with format auto-detect. A setOption result other than 1 turns on
		 * analytics when the performance option is selected.
		 */
		void playVideo(final String sourceURL) {
			Log.d("332211", "reStreamingMakeConnectTask playVideo start");
			if(AppSession.voPlayer==null)
			{
				finish();
			}
			else{
				setupVideoOutput();
				String strtsp=sourceURL.trim();
	    		VOOSMPType.VO_OSMP_SRC_FORMAT src_format = VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;
				VOOSMPType.VO_OSMP_SRC_FLAG src_flag = VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
	    		VOOSMPOpenParam param = new VOOSMPOpenParam();
	    		audioDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.valueOf(playerEventHandler.getSettings(OptionId.OPTION_AUDIODECODERTYPE_ID.getValue()).getSelect());
	    		Log.v(logTag,"m_audioDecoderType type is "+audioDecoderType);
	    		videoDecoderType = VOOSMPType.VO_OSMP_DECODER_TYPE.valueOf(playerEventHandler.getSettings(OptionId.OPTION_VIDEODECODERTYPE_ID.getValue()).getSelect());
				Log.v(logTag,"m_videoDecoderType type is "+videoDecoderType);
				VOOSMPVerificationInfo info = new VOOSMPVerificationInfo();
				String verificationString= "admin"+":"+camera.httpConnPassword;
				info.setVerificationString(verificationString);
	            info.setDataFlag(1);
	    		AppSession.voPlayer.setHTTPVerificationInfo(info);

	    		// Decoder types are combined by bitwise OR of their values, so one int carries
	    		// both the video and the audio choice.
	    		param.setDecoderType(videoDecoderType.getValue() | audioDecoderType.getValue());

	            VOOSMPType.VO_OSMP_RETURN_CODE nRet = AppSession.voPlayer.open(strtsp, src_flag, src_format, param);
	        	int rc = playerEventHandler.setOption("Player open", nRet.getValue());
				Log.v(logTag,"rc type is "+rc);
	        	if( rc != 1 )
	        	{
	        		if(playerEventHandler.getSettings(OptionId.OPTION_PERFORMANCE_ID.getValue()).getSelect() == 1)
	        		{
						Log.v(logTag,"m_AppBehavoirManager.getOptionItemByID(OPTION_ID.OPTION_PERFORMANCE_ID.getValue()).getSelect() type is "+playerEventHandler.getSettings(OptionId.OPTION_PERFORMANCE_ID.getValue()).getSelect());
	        			AppSession.voPlayer.enableAnalytics(100000);	        			
	        			VOOSMPAnalyticsFilter filter = new VOOSMPAnalyticsFilter(5, 60, 60, 30, 60);
	        			AppSession.voPlayer.startAnalyticsNotification(5000, filter);
	        		}
				   Log.d("332211", "reStreamingMakeConnectTask playVideo end");
	        	}
			}
		}  
		/** Turn off ir led and set UI accordingly. */
		void setIrLedOff(final boolean needToSentCommand) {
			// Stores 0 for this camera IP first so later reads agree with the UI.
			// needToSentCommand is false when the camera already reported off, so nothing is sent
			// back. Both pickers collapse to Off, the mode flags are reset and an information
			// dialog is shown.
			preferences.setIrLedStatus(camera.cameraIP, 0);
			if (needToSentCommand) {
				new IrLedTask(LiveStreamingActivity.this, 0, true).execute();
			}
			Log.i(logTag, "//=====3243=============CameraSetIrledTask(Common.IR_LED_OFF).execute()===================");
			nightVisionLayout.startAnimation(nightVisionInAnim1);
			offButton.setVisibility(View.VISIBLE);
			offButton.setTextColor(Color.BLACK);
			onButton.setVisibility(View.GONE);
			autoButton.setVisibility(View.GONE);
			nightVisionView2.setVisibility(View.GONE);
			nightVisionView3.setVisibility(View.GONE);
			nightVisionLayout.setPadding(0, 0, 0, 0);

			nightVisionFullScreenLayout.startAnimation(nightVisionInAnim1);
			offFullScreenButton.setVisibility(View.VISIBLE);
			offFullScreenButton.setTextColor(Color.BLACK);
			onFullScreenButton.setVisibility(View.GONE);
			autoFullScreenButton.setVisibility(View.GONE);
			nightVisionFullScreenView2.setVisibility(View.GONE);
			nightVisionFullScreenView3.setVisibility(View.GONE);
			nightVisionFullScreenLayout.setPadding(0, 0, 0, 0);

			offButton.setTypeface(null, Typeface.NORMAL);
			offFullScreenButton.setTypeface(null, Typeface.NORMAL);

			nightVisionOff = true;
			irLedOffRequested = true;
			irLedOnSelected =false;
			irLedAutoSelected =false;
			offButton.setEnabled(true);
			showDialogIfActive(ErrorDialogs.showErrorDialog(this, R.string.title_irled_dialog, R.string.message_irled_dialog));
		}
		/**
		 * Posts SendMessageRunnable to the UI thread, so callers on any thread may use it.
		 */
		void sendMessageOnUi(final int state) {
			runOnUiThread(new SendMessageRunnable(LiveStreamingActivity.this, state));
		}
		/**
		 * Non-cancelable; only its OK button, through DismissAndSetFlagListener, closes it.
		 */
		private Dialog createSharingDialog(final String message) {
			final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sharing_successful, null);

			final Dialog sharingDialog = new Dialog(this, R.style.CustomAlertDialogTheme);
			sharingDialog.setCanceledOnTouchOutside(false);
			sharingDialog.setCancelable(false);

			((TextView) dialogView.findViewById(R.id.txtSharingSuccessMsg)).setText(message);
			sharingDialog.setContentView(dialogView);

			((Button) dialogView.findViewById(R.id.btnSharingSuccessDialogOk)).setOnClickListener(new DismissAndSetFlagListener(this, sharingDialog));
			return sharingDialog;
		}
		/**
		 * Showing simple alert dialog with error message and ok button.
		 * 
		 * @param title
		 *            Error title.
		 * @param message
		 *            Error message.
		 */
		final void showAlertDialog(final String title, final String message) {
			// Cannot be closed by touching outside; BackKeyListener handles the back key and the
			// OK button runs DismissDialogClickListener.
			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alt_icon)
					.setTitle(title)
					.setMessage(message)
					.setOnKeyListener(new BackKeyListener(LiveStreamingActivity.this))
					.setPositiveButton(R.string.string_ok,
							new DismissDialogClickListener(LiveStreamingActivity.this)).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
		/** Shows warning dialog - first ON then OFF was selected. */
		private void showIrLedWarning(final boolean isModeOn) {
			// isModeOn true shows the turn-off message, false the turn-on message.
			if (isModeOn) {
				showDialogIfActive(ErrorDialogs.showErrorDialog(LiveStreamingActivity.this, R.string.string_warning, R.string.message_turn_off));
			} else {
				showDialogIfActive(ErrorDialogs.showErrorDialog(LiveStreamingActivity.this, R.string.string_warning, R.string.message_turn_on));
			}
		}

		/**
		 * Drives the on-screen clock; a new one is created on each fresh resume.
		 */
		Timer clockTimer;
		
	/**
	 * Applies the protocol rule of onCreateActivity's third path to rebuild rtspUrl, marks that a
	 * player was requested, starts the player setup and runs cameraUpdateRunnable. devAddr is only
	 * logged.
	 */
	void initializedCameraObject(String devAddr) {	
			Log.d("332211", "reStreamingMakeConnectTask initializedCameraObject start");
			CrashLogger.logDebug(logTag, "12235","~~~~~~~~~>> devAddr= "+devAddr + " devAddress=" + devAddress);
			
			if (AppConfig.streamProtocol == StreamingProtocol.RTSP_HLS) {
				if (AppConfig.defaultStatus == AppConfig.statusNone) {
					useRtsp = false;
				} else if (AppConfig.defaultStatus == AppConfig.statusPending) {
					useRtsp = true;
				} else if (AppConfig.defaultStatus == AppConfig.statusDone) {
					if (camera != null && camera.cameraLocal)
						useRtsp = true;
					else
						useRtsp = false;
				}

			} else {
				useRtsp = true;
			}

			if (useRtsp) {
				rtspUrl = "rtsp://"+camera.cameraIP+sessionName;
			} else {
				rtspUrl = "http://"+camera.cameraIP+"/maxim/stream1.m3u8";
			}
			
			isPlayerInitRequested = true;
			DebugLog.info("Jumping initializedVideoPlayer in initializedCameraObject ----------> ");
				initializedVideoPlayer();
			new Thread(cameraUpdateRunnable).run();
			Log.d("332211", "reStreamingMakeConnectTask initializedCameraObject end");
			
			
		}

		/**
		 * Player events go to PlayerEventListener; setupVideoOutput attaches it.
		 */
		private VOCommonPlayerListener playerListener = new PlayerEventListener(LiveStreamingActivity.this);

		/**
		 * Handlers built with the activity, so their messages run on the main thread.
		 */
		Handler signalStrengthHandler = new SignalStrengthHandler(LiveStreamingActivity.this);

		Runnable audioStreamRunnable = new AudioStreamRunnable(LiveStreamingActivity.this);

		Handler microStreamingStatusHandler = new MicroStreamingStatusHandler(LiveStreamingActivity.this);

		Handler micStatusHandler = new MicStatusHandler(LiveStreamingActivity.this);

		long connectStartTime;

		Animation.AnimationListener nightVisionAnimationListener = new NightVisionAnimationListener(LiveStreamingActivity.this);

		/**
		 * Temperature polling timer handler and task.
		 */
		final Handler tempPollHandler = new Handler();

		/**
		 * Posted on tempPollHandler by setTemperaturePolling.
		 */
		Runnable temperatureRetryRunnable = new TemperatureRetryRunnable(LiveStreamingActivity.this);

		/**
		 * Portrait record control, enabled, styled and shown together with recordFullScreenButton.
		 */
		LinearLayout recordLayout;

		private Button recordFullScreenButton;

		/**
		 * Installed as the default uncaught exception handler at the end of onCreateActivity.
		 */
		private Thread.UncaughtExceptionHandler crashHandler = new CrashHandler2(LiveStreamingActivity.this);

		/**
		 * True between a fresh resume and onStop.
		 */
		boolean isActivityVisible = false;

	/**
	 * Sets both titles and isProxy with the connection type rule described in showNotification.
	 */
	private void updateTopBarTitle() {
		if (camera != null) {
			if(camera.cameraIP != null && camera.cameraIP.contains(":")){
				CrashLogger.logDebug(logTag, "12457", "updateTopBarTitle tempCamera.cameraIP : " + camera.cameraIP);
				CrashLogger.logDebug(logTag, "12457", "updateTopBarTitle tempCamera.cameraLocal : " + camera.cameraLocal);
				if(camera.cameraIP.contains("127")){
					((TextView) findViewById(R.id.txtTopBarTitleLandscape))
							.setText(camera.cameraName + " ("
									+ getString(R.string.string_p2p) + ")");
					((TextView) findViewById(R.id.txtTopBarTitle))
							.setText(camera.cameraName + " ("
									+ getString(R.string.string_p2p) + ")");
					isProxy = false;
				}else {
					((TextView) findViewById(R.id.txtTopBarTitleLandscape))
							.setText(camera.cameraName + " "
									+ getString(R.string.tv_proxy));
					((TextView) findViewById(R.id.txtTopBarTitle))
							.setText(camera.cameraName + " "
									+ getString(R.string.tv_proxy));
					isProxy = true;
				}
			}else {
				((TextView) findViewById(R.id.txtTopBarTitleLandscape))
						.setText(camera.cameraName + " ("
								+ getString(R.string.string_local) + ")");
				((TextView) findViewById(R.id.txtTopBarTitle))
						.setText(camera.cameraName + " ("
								+ getString(R.string.string_local) + ")");
				isProxy = false;
			}
		}
		CrashLogger.logDebug(logTag, "13973","updateTopBarTitle isShownViewTimeLimit : " + isProxy);
	}

	/**
	 * The single pause worker started by onPause and interrupted by onDestroy.
	 */
	private PauseStreamThread pauseThread=null;

	/** IR LED mode of the camera as the picker last showed it (off, on or auto). */
	boolean isNightVisionOff = false, isNightVisionOn = false, isNightVisionAuto = false;
	/** One-shot flags of IrLedTask: skip its wait dialog, or keep the current one. */
	boolean skipPreExecute = false, reuseDialog = false;
	/** While set, the player's events leave the signal icons as they are. */
	boolean isSignalIconLocked = false;
	boolean signalBarsEnabled = false;
	/** Restart the stream after a loss while always listening, instead of the lost-connection dialog. */
	boolean autoRestart = false;
	boolean videoLoadCancelled = false;
	/** Set by the pause; ends the countdown of a running ManualRecordTask. */
	boolean isStopRequested = false;
	boolean isPauseCompleted = false, isPauseThreadDone = false;
	/** Set once ReconnectRunnable has connected; a load timeout then shows the error screen. */
	boolean isReconnecting = false;
	boolean isStreamClosed = false;
	boolean isAudioButtonUp = false;
	/** While set, talking starts without the "talk now" status. */
	boolean isMicMuted = false;
	/** Stops SetAudioTalkOnTask from waiting for the camera's answer. */
	boolean talkCancelled = false;
	/** Once set, a manual recording starts without the Dropbox checks. */
	boolean dropboxSetupSkipped = false;
	boolean isCameraReady = false;
	boolean wifiStatsAvailable = false;
	/** Runs the reconnect when ConnectCameraTask had no HTTP client before. */
	Runnable reconnectRunnable = new ReconnectRunnable(LiveStreamingActivity.this);
	/** The 90 s video load timeout task; the pause cancels it. */
	StartVideoTimerTask videoLoadingTask = null;
	/** Ends the audio call shortly after the talk button is released. */
	Timer audioTimer;

	/** An IR LED command is in flight (true) or done (false). */
	final void setIrLedBusy(final boolean busy) {
		isNightVisionReady = !busy;
	}

	/** The camera switched the IR LED on: the picker label shows On and the 30 s check runs. */
	final void showNightVisionOn() {
		offButton.setText(getString(R.string.string_night_vision_on));
		offFullScreenButton.setText(getString(R.string.string_night_vision_on));
		// startIrLedCheck keeps one timer, so repeated On reports do not stack checks.
		startIrLedCheck();
	}

	/** Every 30 s while the IR LED is on: reads its state from the camera. */
	final void refreshView() {
		// Each call starts a new IrLedStatusTask, which calls getIrLedStatus off the UI thread.
		new IrLedStatusTask(LiveStreamingActivity.this).execute();
	}

	/** Press of the talk button: the microphone is streamed once the camera's audio call is on. */
	final void startTalking() {
		isMicOn = true;
		startAudioStreamThread();
	}

	/** Release of the talk button: stops streaming the microphone; audioTimer ends the call. */
	final void stopTalking() {
		isMicOn = false;
	}

	/**
	 * One second after a release the audio call is turned off, unless the button was pressed again
	 * (a press cancels the timer).
	 */
	final void startAudioTimer() {
		// Cancels a pending off timer before scheduling, so at most one is pending.
		cancelTimer(audioTimer);
		audioTimer = new Timer();
		audioTimer.schedule(new AudioTalkOffTimerTask(LiveStreamingActivity.this), 1000L);
	}

	/** A snapshot is being taken: the other controls wait for it. */
	final void onSnapshotStarted() {
		disableControls();
	}

	final void onSnapshotFinished() {
		enableControls();
	}

	/** A manual recording is being started: the other controls wait for it. */
	final void showRecordProgress() {
		disableControls();
	}

	final void hideRecordProgress() {
		enableControls();
	}

	/** Record buttons after a recording ends or fails; a friend's camera keeps them off. */
	final void refreshRecordButtons() {
		// The friend background overrides the recording state and disables both record controls.
		int background = isRecording ? R.drawable.live_streaming_btn_rec_on_landscape
				: R.drawable.live_streaming_btn_rec_landscape;
		if (friendCamIndex != 0) {
			background = R.drawable.live_streaming_btn_rec_landscape_friends;
			recordLayout.setEnabled(false);
			recordFullScreenButton.setEnabled(false);
		}
		recordLayout.setBackgroundResource(background);
		recordFullScreenButton.setBackgroundResource(background);
	}

	/** Before a ManualRecordTask: a stop requested by an earlier pause no longer applies. */
	final void resetRecordingUi() {
		isStopRequested = false;
	}

	final boolean isNetworkConnected() {
		// True only with an active, connected network; a missing ConnectivityManager counts as not
		// connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}

	/** Uncaught exception: the player is stopped and the live view left. */
	final void handleCrash() {
		stopVoPlayer();
		handleNavigation(false, null);
	}

	/** Connects again without the connecting dialog (as after a password reset). */
	final void restartStreaming() {
		// Clearing the guard lets reStreamingMakeConnectTask run again, and isRestarting skips its
		// dialog and forces a new player.
		isRestarting = true;
		isConnectingDialogShown = false;
		reStreamingMakeConnectTask();
	}

	/** Lost connection while paused and always listening: the notification leads back here. */
	final void resumeAfterLostConnection() {
		showNotification(true);
	}

	/** Replay: connects again with the connecting dialog. */
	final void startLiveStream() {
		// Only the guard is cleared, so the connecting dialog shows unless isRestarting is still
		// set from an earlier restart.
		isConnectingDialogShown = false;
		reStreamingMakeConnectTask();
	}
	
}

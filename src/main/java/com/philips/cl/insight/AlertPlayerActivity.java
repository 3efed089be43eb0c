/*
 * Shows one alert's recorded video or snapshot, using values passed in the launching intent's
 * extras. onCreate inflates the layout and calls initViews, which reads the extras and builds the
 * video area in code: a black layout holding the VideoView, a spinner and a status line, with a
 * transparent overlay view on top. It then starts an AlertPlayerUrlTask on the video URL, or on
 * the image URL when no video URL was given. adjustLayout sizes the video container from the
 * display and the camera's aspect ratio, and it runs again on every configuration change.
 * showStatus and loadBitmap are there to push progress text and a downloaded picture into these
 * views, and onDestroy cancels the task and stops playback.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;

import com.philips.cl.insight.foundationclasses.AlertType;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.lazylist.MemoryCache;
import com.philips.cl.insight.logging.CrashLogger;

public class AlertPlayerActivity extends BaseGlobalStateSaverActivity {

	/**
	 * Static, so one cache instance is shared by every instance of this activity.
	 */
	public static MemoryCache imageLoader = new MemoryCache();

	private String alertRoomType;
	private String alertCameraType;
	private FrameLayout videoFrame;
	FrameLayout videoContainer;
	private LinearLayout controlLayout;
	View videoOverlay;
	MyMediaController mediaController;
	private RelativeLayout topBarLayout;
	protected ProgressBar progressBar;
	protected TextView statusText;
	protected VideoView videoView;
	protected AlertPlayerUrlTask videoTask;
	private TextView alertTimeText;
	private TextView alertDateText;
	private ImageButton backButton;

	private String alertDay;
	private String alertTime;
	ImageButton replayButton = null;
	private ImageView alertImageView = null;
	private Button clearAlertButton = null;

	String alertTimeStamp = null;
	String deviceYoicsId = null;
	private int alertType = -1;

	/**
	 * These strings stay empty until initMessages fills them from resources during onCreate.
	 */
	protected String initializingMessage = "";
	protected String statusMessage = "";
	protected String unavailableMessage = "";
	protected String retrievingLinkMessage = "";
	protected String failedLinkMessage = "";
	protected String bufferingMessage = "";

	protected String alertUrl = null;
	protected String alertImageUrl = null;
	Dialog confirmDialog = null;
	DropboxUtility settingsManager = DropboxUtility.getInstance();
	boolean loaded = false;
	boolean controlsDisabled = false;
	boolean playbackStarted = false;

	private void initMessages() {
		initializingMessage = getString(R.string.string_video_initializing);
		unavailableMessage = getString(R.string.string_video_unavailable);
		retrievingLinkMessage = getString(R.string.string_video_retrieving_dynamic_link);
		failedLinkMessage = getString(R.string.string_video_failed_to_retrieve_dynamic_link);
		bufferingMessage = getString(R.string.string_video_buffering_video);
	}

	/**
	 * Downloads the picture, decodes it, shows it in alertImageView and hides the spinner, and
	 * returns the bitmap. An IOException is printed and null is returned, and the finally block
	 * closes the stream on every path where it was opened. The whole response body is held in
	 * memory before decoding.
	 */
	final Bitmap loadBitmap(String mUrl) {
		InputStream in = null;
		Bitmap newBitmap = null;
		try {
			in = openStream(mUrl);
			// Gives an 8190-byte read buffer, so the single-byte reads below reach the network in
			// chunks rather than once per byte.
			BufferedInputStream bufStream = new BufferedInputStream(in, 8 * 1024 - 2);
			// The starting capacity of 50 bytes is only a hint, because the buffer grows as bytes
			// are appended.
			ByteArrayBuffer bufferBM = new ByteArrayBuffer(50);

			int current = 0;
			while ((current = bufStream.read()) != -1) {
				bufferBM.append((byte) current);
			}
			byte[] imageArrayInBytes = bufferBM.toByteArray();
			// BitmapFactory returns null for bytes it cannot decode, and that null is then shown
			// and returned.
			newBitmap = BitmapFactory.decodeByteArray(imageArrayInBytes, 0, imageArrayInBytes.length);
			alertImageView.setImageBitmap(newBitmap);

			progressBar.setVisibility(View.GONE);
			in.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return newBitmap;
	}

	/**
	 * Sends a GET that follows redirects and returns the body stream only for HTTP 200. Any other
	 * status disconnects and returns null. A URL whose connection is not HTTP (for example a file
	 * URL) throws at once. Any failure while connecting is rethrown as an IOException with a fixed
	 * message, so the original cause is lost.
	 */
	private InputStream openStream(String url) throws IOException {
		URL mUrl = new URL(url);
		URLConnection conn = mUrl.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return httpConn.getInputStream();
			}
			else {
				httpConn.disconnect();
				return null;
			}
		}
		catch (Exception e) {
			throw new IOException("Error connecting");
		}
	}

	/**
	 * Expects the intent to carry extras, because getExtras is used without a null check. The
	 * views built here get ids 1 to 5 so that RelativeLayout rules can refer to them by id.
	 */
	private void initViews() {
		Bundle extras = getIntent().getExtras();
		alertTime = extras.getString("alertTime");
		alertDay = extras.getString("alertDay");
		alertRoomType = extras.getString("alertRoomType");
		alertCameraType = extras.getString("alertCameraType");
		alertTimeStamp = extras.getString("alertTimeStamp");
		deviceYoicsId = extras.getString("alertDeviceYoicsID");
		alertType = extras.getInt("alertType");
		videoFrame = (FrameLayout) findViewById(R.id.frameVideo);
		topBarLayout = (RelativeLayout) findViewById(R.id.llayTopBar);
		videoContainer = (FrameLayout) findViewById(R.id.linear_video);
		replayButton = (ImageButton) findViewById(R.id.imgbtnReplayVideo);
		alertImageView = (ImageView) findViewById(R.id.imgView);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setId(1);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundColor(Color.BLACK);
		ViewGroup.LayoutParams linearLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(linearLayoutParam);
		// The overlay is added after this layout, so the FrameLayout draws it above the video.
		videoContainer.addView(linearLayout);

		videoOverlay = new View(this);
		FrameLayout.LayoutParams videoOverlayParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		videoOverlayParam.gravity = Gravity.BOTTOM;
		videoOverlay.setLayoutParams(videoOverlayParam);
		videoContainer.addView(videoOverlay);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setId(2);
		relativeLayout.setGravity(Gravity.CENTER);
		relativeLayout.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(relativeLayoutParam);
		linearLayout.addView(relativeLayout);

		// Add a VideoView
		videoView = new VideoView(this);
		videoView.setId(3);
		RelativeLayout.LayoutParams videoViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// -1 equals RelativeLayout.TRUE, so these four rules pin the VideoView to every edge of
		// its parent.
		videoViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		videoViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		videoViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		videoViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		videoView.setLayoutParams(videoViewParam);
		relativeLayout.addView(videoView);

		// Add a ProgressBar
		progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
		replayButton.setVisibility(View.GONE);
		progressBar.setEnabled(true);
		progressBar.setId(4);
		RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarParam);
		relativeLayout.addView(progressBar);

		// Add the status
		statusText = new TextView(this);
		statusText.setId(5);
		RelativeLayout.LayoutParams statusTextParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		statusTextParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		statusTextParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// 4 is the id given to the progress bar above, which places the status text under the
		// spinner; if that id changes, this rule must change with it.
		statusTextParam.addRule(RelativeLayout.BELOW, 4);
		statusText.setLayoutParams(statusTextParam);
		statusText.setTextColor(Color.LTGRAY);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		statusText.setText("...");
		relativeLayout.addView(statusText);

		alertTimeText = (TextView) findViewById(R.id.textAlertPlayerAlertTime);
		alertDateText = (TextView) findViewById(R.id.textAlertPlayerAlertDate);
		controlLayout = (LinearLayout) findViewById(R.id.layout_controle);
		clearAlertButton = (Button) findViewById(R.id.btnClearAlert);
		backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setVisibility(View.GONE);

		alertTimeText.setText(alertTime);
		// alertDay is expected as eight digits for year, month and day. It is compared with
		// today's date in the same format to choose the "today" text; otherwise the weekday name
		// is shown in the default locale. If parsing fails, the date text is left unchanged.
		SimpleDateFormat dateFormatToBeDisplayed = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");

		try {
			Date dateObj = dateFormatToBeDisplayed.parse(alertDay);

			if (alertDay.equals(dateFormatToBeDisplayed.format(new Date()))) {
				alertDateText.setText(getString(R.string.string_today));
			}
			else {
				alertDateText.setText(simpleDateFormat.format(dateObj));
			}
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		// Each known alert type hides the icons of the other two types, leaving only its own icon
		// visible. Any other alertType value leaves all three icons showing.
		if (alertType == AlertType.AudioAlert.ordinal()) {
			ImageView imgMotionAlert = (ImageView) findViewById(R.id.imgMotion);
			imgMotionAlert.setVisibility(View.GONE);
			ImageView imgTempAlert = (ImageView) findViewById(R.id.imgTemperature);
			imgTempAlert.setVisibility(View.GONE);
		}
		else if (alertType == AlertType.MotionAlert.ordinal()) {
			ImageView imgAudioAlert = (ImageView) findViewById(R.id.imgAudio);
			imgAudioAlert.setVisibility(View.GONE);
			ImageView imgTempAlert = (ImageView) findViewById(R.id.imgTemperature);
			imgTempAlert.setVisibility(View.GONE);
		}
		else if (alertType == AlertType.StatusAlert.ordinal()) {
			ImageView imgAudioAlert = (ImageView) findViewById(R.id.imgAudio);
			imgAudioAlert.setVisibility(View.GONE);
			ImageView imgMotionAlert = (ImageView) findViewById(R.id.imgMotion);
			imgMotionAlert.setVisibility(View.GONE);
		}

		TextView txtCameraName = (TextView) findViewById(R.id.txtTopBarTitle);
		txtCameraName.setText(alertRoomType);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// The listeners get this activity so that they can reach its fields and methods.
		clearAlertButton.setOnClickListener(new AlertClearClickListener(this));
		replayButton.setOnClickListener(new AlertPlayListener(this));
		// Runs last, because it uses the container, frame, top bar and control views found above.
		adjustLayout();
	}

	/**
	 * In portrait the container fills the screen width, and its height comes from the aspect
	 * ratio: 4:3 for the one camera type named below, 16:9 otherwise. For example, 720 px wide
	 * gives a height of 540 or 405. In landscape the window goes fullscreen and the video is
	 * fitted inside the screen and centred. The casts assume that the container sits in a
	 * FrameLayout and that videoFrame sits in a LinearLayout.
	 */
	private void adjustLayout() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int dispHeight_new = displaymetrics.heightPixels;
		int dispWidth_new = displaymetrics.widthPixels;

		FrameLayout.LayoutParams videoContainerParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
		LinearLayout.LayoutParams videoFrameParam = (LinearLayout.LayoutParams) videoFrame
				.getLayoutParams();

		if (mediaController != null) {
			mediaController.hide();
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			float videoHeight = 0;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if ((alertCameraType != null) && alertCameraType.equalsIgnoreCase("M100")) {
				videoHeight = (dispWidth_new * 3f / 4f);
				videoContainerParams.width = dispWidth_new;
				videoContainerParams.height = Math.round(videoHeight);
			}
			else {
				videoHeight = (dispWidth_new * 9f / 16f);
				videoContainerParams.width = dispWidth_new;
				videoContainerParams.height = Math.round(videoHeight);
			}

			videoFrameParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			videoFrameParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
			videoFrame.setLayoutParams(videoFrameParam);
			// Gravity 0 removes the centring that landscape sets, so the container goes back to
			// the top-left.
			videoContainerParams.gravity = 0;
			videoContainer.setLayoutParams(videoContainerParams);
			topBarLayout.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
		}
		else {
			// Hide status bar during landscape
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Fit the video into the screen while keeping its aspect ratio
			if ((alertCameraType != null) && alertCameraType.equalsIgnoreCase("M100")) {
				// Checks whether the screen is relatively wider than 4:3. At 1280x720, 320 >= 240,
				// so the height stays 720 and the width becomes 960, leaving bars at the sides.
				// Otherwise the width fills the screen and the height is cut to match.
				if ((dispWidth_new / 4f) >= (dispHeight_new / 3f)) {
					videoContainerParams.height = dispHeight_new;
					videoContainerParams.width = Math.round(dispHeight_new * 4f / 3f);
				}
				else {
					videoContainerParams.height = Math.round(dispWidth_new * 3f / 4f);
					videoContainerParams.width = dispWidth_new;
				}
			}
			else {

				// Same fit for 16:9. At 1280x720, 80 >= 80, so the height is 720 and the width is
				// round(720 * 16 / 9) = 1280, which fills the screen exactly.
				if ((dispWidth_new / 16f) >= (dispHeight_new / 9f)) {
					videoContainerParams.height = dispHeight_new;
					videoContainerParams.width = Math.round(dispHeight_new * 16f / 9f);
				}
				else {
					videoContainerParams.height = Math.round(dispWidth_new * 9f / 16f);
					videoContainerParams.width = dispWidth_new;
				}
			}

			videoFrameParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
			videoFrameParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
			videoFrame.setLayoutParams(videoFrameParam);
			videoContainerParams.gravity = Gravity.CENTER;
			videoContainer.setLayoutParams(videoContainerParams);
			// Hiding the top bar and controls in landscape leaves the whole screen to the video.
			topBarLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * autoHide must be a Boolean or null; any other type throws ClassCastException at the cast.
	 * The dialog can't be cancelled by the back key or by touching outside it, so it closes only
	 * through its No or Yes button. The Yes button also receives the autoHide flag.
	 */
	public Dialog createConfirmDialog(String title, String message, Object autoHide) {
		final Boolean dismiss = (Boolean) autoHide;

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_general_confirm, null);
		TextView confirmTitle = (TextView) view.findViewById(R.id.txtConfirmTitle);
		TextView confirmMessage = (TextView) view.findViewById(R.id.txtConfirmMessage);

		confirmTitle.setText(title);
		confirmMessage.setText(message);

		Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		Button confirmNo = (Button) view.findViewById(R.id.btnConfirmNo);
		confirmNo.setOnClickListener(new AlertDialogDismissListener(this, dialog));

		Button confirmYes = (Button) view.findViewById(R.id.btnConfirmYes);
		confirmYes.setOnClickListener(new AlertDeleteConfirmListener(this, dialog, dismiss));

		return dialog;
	}

	/**
	 * dialogId is a layout resource id that picks which builder to use. The dialog is kept in
	 * confirmDialog so that onRestart can dismiss it. Nothing is shown while the activity is not
	 * in the foreground.
	 */
	void showDialog(int dialogId, String title, String message, Object autoHide) {
		if (isActive()) {
			confirmDialog = null;
			if (dialogId == R.layout.dialog_general_confirm) {
				confirmDialog = createConfirmDialog(title, message, autoHide);
			}
			else if (dialogId == R.layout.dialog_uploader_account_not_setup) {
				confirmDialog = createAccountSetupDialog(this, R.layout.dialog_uploader_account_not_setup_dropbox,
						title, message);
			}
			confirmDialog.show();
		}
	}

	/**
	 * Shows the spinner and the message and hides the replay button. A failure, such as being
	 * called before initViews has built the views, is logged instead of being thrown.
	 */
	public void showStatus(String msg) {
		try {
			progressBar.setVisibility(View.VISIBLE);
			replayButton.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(msg);
		}
		catch (Exception ex) {
			Log.e(this.getClass().getSimpleName(), "Error updating video status!", ex);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	};

	/**
	 * Android calls this only for configuration changes the manifest declares as handled; for
	 * other changes the activity is recreated, and onCreate lays it out again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Checks the orientation of the screen
		adjustLayout();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initMessages();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.alert_detail);

		setOptionsMenu(true, R.menu.opt_menu_settings);
		// Must run after setContentView, because it looks up views from that layout.
		initViews();

		progressBar.bringToFront();
		progressBar.setVisibility(View.VISIBLE);
		replayButton.setVisibility(View.GONE);
		statusText.setText(initializingMessage);

		// Load Video and Image
		alertUrl = getIntent().getStringExtra("alertURL");
		alertImageUrl = getIntent().getStringExtra("alertImage");

		// A video URL takes priority. The image URL is used only when no video URL exists, and
		// with neither one the screen shows the unavailable message.
		if (alertUrl != null) {
			videoContainer.setVisibility(View.VISIBLE);
			videoTask = (AlertPlayerUrlTask) new AlertPlayerUrlTask(this).execute(alertUrl);
		}
		else if (alertImageUrl != null) {
			videoTask = (AlertPlayerUrlTask) new AlertPlayerUrlTask(this).execute(alertImageUrl);

		}
		else {
			progressBar.setVisibility(View.GONE);
			statusText.setText(unavailableMessage);
		}

		CrashLogger.logDebug("AlertPlayerActivity", "14025", "videoPath : " + alertUrl);
		CrashLogger.logDebug("AlertPlayerActivity", "14025", "imagePath : " + alertImageUrl);
		CrashLogger.logDebug("AlertPlayerActivity", "14025",
				"alertRoomType : " + getIntent().getStringExtra("alertRoomType"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) also interrupts the task's thread if the task is running.
		if (videoTask != null) {
			videoTask.cancel(true);

		}

		if (videoView != null) {
			videoView.stopPlayback();
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		videoTask = null;
		videoView = null;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens settings for this alert's device. The method returns true for every item,
		// including ones it does not handle.
		switch (item.getItemId()) {
			case R.id.MonitorSettings:
				Intent i = new Intent(this, SettingsTabviewActivity.class);
				i.putExtra("devaddress", deviceYoicsId);
				startActivity(i);
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Locks the screen to portrait whenever the activity leaves the foreground.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * On return from the stopped state, closes any confirm dialog that was left open and starts
	 * the URL task again. In the image case the video container is hidden here, which onCreate
	 * does not do.
	 */
	@Override
	protected void onRestart() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}

		if (alertUrl != null) {
			videoTask = (AlertPlayerUrlTask) new AlertPlayerUrlTask(this).execute(alertUrl);
			videoContainer.setVisibility(View.VISIBLE);
		}
		else if (alertImageUrl != null) {
			videoTask = (AlertPlayerUrlTask) new AlertPlayerUrlTask(this).execute(alertImageUrl);
			videoContainer.setVisibility(View.GONE);
		}
		super.onRestart();
	}
}

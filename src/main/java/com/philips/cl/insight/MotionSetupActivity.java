/*
 * Lets the user draw a motion-detection area over a camera snapshot and pick a sensitivity, then
 * turns both into a MotionAlarmSettings for the camera named by the "devaddress" intent extra.
 * onCreate resolves the camera and calls setupLayout. setupLayout sizes the video frame to the
 * camera's aspect ratio, loads the saved rectangle from preferences, seeds the slider from the
 * cached settings and starts SnapshotFetchTask. On back, buildSettings converts the selection into
 * block rows and a sensitivity level, and hasChanges compares the result with the cached settings
 * and currentRegion. Then either ApplySettingsTask2 runs or the screen finishes.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.util.ArrayList;

public class MotionSetupActivity extends BaseGlobalStateSaverActivity
{
	private String			logTag			= "MotionSetup";
	private ImageButton		backButton		= null;
	/**
	 * Snapshot task created in setupLayout; onStop cancels it, and onRestart replaces it only when
	 * one exists, so a screen that never reached setupLayout starts none.
	 */
	SnapshotFetchTask		task			= null;
	boolean					active			= true;
	Camera					camera			= null;
	DisplayMetrics			displayMetrics	= new DisplayMetrics();
	/**
	 * When false, onBackPressed finishes at once without building or applying settings; onRestart
	 * keeps its value across the task restart.
	 */
	boolean					dirty			= false;
	/**
	 * Saved rectangle read from preferences; applyMotionRegion uses it only when all four sides
	 * are zero or more, otherwise it rebuilds the area from the cached region list.
	 */
	Rect					storedRegion	= new Rect();

	/**
	 * Baseline selection; hasChanges reports a change whenever the on-screen selection differs
	 * from it on any side.
	 */
	private Rect			currentRegion	= new Rect();
	String					deviceAddress;
	MotionAlarmSettings		settings;
	MotionAlarmSettings		newSettings;
	SeekBar					sensitivitySeekBar;
	TextView				sensitivityText;
	SharedPreferencesUtility		preferences4;

	MotionRegionSelection	motionRegionSelection;
	private final int		timeoutMillis	= 26000;

	/**
	 * Volatile, so any thread's write is seen by the read in onBackPressed; when true, back
	 * finishes even with changes pending, and resetAfterDelay clears it.
	 */
	volatile boolean		ready			= false;

	public void enableControls()
	{
		sensitivitySeekBar.setEnabled(true);
		motionRegionSelection.setEnabled(true);
	}

	public void disableControls()
	{
		sensitivitySeekBar.setEnabled(false);
		motionRegionSelection.setEnabled(false);
	}

	/**
	 * Does nothing unless isActive() is true; the layout id picks the dialog builder, and only the
	 * two ids listed produce a dialog.
	 */
	void showErrorDialog(int errorDialogId, String errorCode, String errorMessage)
	{
		if (isActive())
		{
			Dialog errorDialog = null;

			switch (errorDialogId)
			{
				case R.layout.dialog_error_warning:
					errorDialog = createErrorWarningDialog(this, errorCode, errorMessage,
							Boolean.valueOf(true));
					break;
				case R.layout.dialog_camera_connection_lost:
					errorDialog = createCameraConnectionLostDialog(this, errorCode, errorMessage,
							Boolean.valueOf(true));
					break;
				default:
					break;
			}

			errorDialog.show();
		}
	}

	/**
	 * Needs camera, deviceAddress and preferences4 set first, as onCreate does, and cached
	 * settings for deviceAddress in InsightSettingsManager. The snapshot task starts last, after
	 * every view and listener is in place.
	 */
	private void setupLayout()
	{
		storedRegion.left = preferences4.getMotionRegionLeft(camera.yoicsDevAddr);
		storedRegion.right = preferences4.getMotionRegionRight(camera.yoicsDevAddr);
		storedRegion.top = preferences4.getMotionRegionTop(camera.yoicsDevAddr);
		storedRegion.bottom = preferences4.getMotionRegionBottom(camera.yoicsDevAddr);

		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);

		int currOrientation = getResources().getConfiguration().orientation;
		FrameLayout videoContainer = (FrameLayout) findViewById(R.id.flayMotionSetup);
		backButton = (ImageButton) findViewById(R.id.backSettings);

		ViewGroup.LayoutParams videoLayout = videoContainer.getLayoutParams();
		// Portrait leaves fullscreen and fits the frame to the screen width: a width of 1080 gives
		// 810 high for an M100 (4:3) and round(607.5) = 608 for other models (16:9).
		if (currOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().clearFlags(fullScreenFlag);
			if (camera.cameraDeviceType.equalsIgnoreCase("M100"))
			{
				videoLayout.width = displayMetrics.widthPixels;
				videoLayout.height = Math.round(displayMetrics.widthPixels * 3.0f / 4.0f);
			}
			else
			{
				videoLayout.width = displayMetrics.widthPixels;
				videoLayout.height = Math.round(displayMetrics.widthPixels * 9.0f / 16.0f);
			}
			videoContainer.setLayoutParams(videoLayout);
		}
		else
		{
			// 1024 is the value of FLAG_FULLSCREEN. The frame then keeps its aspect ratio, filling
			// whichever side runs out first.
			getWindow().setFlags(1024, 1024);
			if (camera.cameraDeviceType.equalsIgnoreCase("M100"))
			{
				// Example on 1920 by 1080: a 16:9 camera compares 120 with 120 and gets 1080 high
				// by 1920 wide; an M100 compares 480 with 360 and gets 1080 high by 1440 wide.
				if (displayMetrics.widthPixels / 4.0f >= displayMetrics.heightPixels / 3.0f)
				{
					videoLayout.height = displayMetrics.heightPixels;
					videoLayout.width = Math.round(displayMetrics.heightPixels * 4.0f / 3.0f);
				}
				else
				{
					videoLayout.height = Math.round(displayMetrics.widthPixels * 3.0f / 4.0f);
					videoLayout.width = displayMetrics.widthPixels;
				}
			}
			else
			{
				if (displayMetrics.widthPixels / 16.0f >= displayMetrics.heightPixels / 9.0f)
				{
					videoLayout.height = displayMetrics.heightPixels;
					videoLayout.width = Math.round(displayMetrics.heightPixels * 16.0f / 9.0f);
				}
				else
				{
					videoLayout.height = Math.round(displayMetrics.widthPixels * 9.0f / 16.0f);
					videoLayout.width = displayMetrics.widthPixels;
				}
			}
			videoContainer.setLayoutParams(videoLayout);
		}

		sensitivitySeekBar = (SeekBar) findViewById(R.id.seekMotionSetupSensitivity);
		sensitivityText = (TextView) findViewById(R.id.txtMotionSetupSensitivity);
		motionRegionSelection = (MotionRegionSelection) findViewById(R.id.mtRegionMotionSetup);
		
		// The selection surface is always width by width*3/4 (1080 by 810), in either orientation;
		// buildSettings and applyMotionRegion derive their block sizes from the same width.
		int setMotionImageSizeWidth = displayMetrics.widthPixels;
		int setMotionImageSizeHeight = displayMetrics.widthPixels * 3 / 4;
		motionRegionSelection.setImageSize(setMotionImageSizeWidth,
				setMotionImageSizeHeight);

		TextView motionDetectionTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		motionDetectionTitle.setText(getString(R.string.string_motion_setup_title));

		settings = InsightSettingsManager.getInstance().getCachedSettings(deviceAddress).motionAlarmSettings;
		// Caps the slider position below the bar's max; this writes into the cached settings
		// object itself.
		if (settings.sliderPosition >= sensitivitySeekBar.getMax())
		{
			settings.sliderPosition = sensitivitySeekBar.getMax() - 1;
		}
		
		int sensValuePercent = settings.sensitivity;
		// Sensitivity runs opposite to the slider: a sensitivity of 11 sets progress (21 - 11) *
		// 10 = 100 and labels it 50%. buildSettings applies the reverse mapping.
		sensitivitySeekBar.setProgress((21 - sensValuePercent) * 5 * 2);
		
		int progNumber = sensitivitySeekBar.getProgress() * 100
				/ sensitivitySeekBar.getMax();

		String sensitivityTextHtmlContent = getString(R.string.string_motion_setup_sensitivity)
				+ "   <font color=" + getResources().getColor(R.color.color_ics_blue) + ">"
				+ (21 - sensValuePercent) * 5 + "%</font>"; 
		sensitivityText.setText(Html.fromHtml(sensitivityTextHtmlContent));

		Drawable drawableThumb = null;
		if (progNumber <= 1)
		{
			drawableThumb = getResources().getDrawable(R.drawable.seek_bar_mute);
		}
		else
		{
			drawableThumb = getResources().getDrawable(R.drawable.seek_bar_curr_position);
		}
		sensitivitySeekBar.setThumb(drawableThumb);

		sensitivitySeekBar.refreshDrawableState();
		sensitivitySeekBar.invalidate();

		sensitivitySeekBar.setOnSeekBarChangeListener(new MotionSensitivityListener(this));
		backButton.setOnClickListener(new MotionSetupClickListener(this));

		// Started last, after the listeners are attached. It polls until the screen stops, so it
		// runs beside the serial tasks (the apply task would otherwise wait behind it).
		task = new SnapshotFetchTask(this);
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * With edits pending, controls are disabled before buildSettings reads them, so nothing moves
	 * while ApplySettingsTask2 runs. That task starts only when hasChanges is true and ready is
	 * false; every other path just finishes.
	 */
	@Override
	public void onBackPressed()
	{
		if (!isFinishing())
		{
			if ((settings != null) && (dirty))
			{
				disableControls();
				buildSettings();
				if (hasChanges())
				{
					if (!ready)
					{
						new ApplySettingsTask2(this).execute();
					}
					else
					{
						finish();
					}
				}
				else
				{
					finish();
				}
			}
			else
			{
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 1 is Window.FEATURE_NO_TITLE, requested before setContentView as window features must
		// be.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		// Without login data and camera nodes in AppSession the screen closes and setupLayout
		// never runs, leaving task and the views null.
		if (AppSession.loginData != null && AppSession.cameraNodes != null)
		{
			setContentView(R.layout.motion_setup);
			Intent callIntent = getIntent();
			deviceAddress = callIntent.getStringExtra("devaddress");
			camera = AppConfig.findCameraById(deviceAddress);
			preferences4 = new SharedPreferencesUtility(this);
			setupLayout();
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		active = false;
		if (task != null)
		{
			task.cancel(true);
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Starts the snapshot task again after the screen returns; the region already set up stays.
		if (task != null)
		{
			// dirty is copied before the new task is created and started and written back
			// afterwards, so it keeps its pre-restart value.
			boolean regionShown = dirty;
			active = true;
			task = new SnapshotFetchTask(this);
			task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
			dirty = regionShown;
		}
	}
	/**
	 * Turns the selection into rows on a 10 by 10 block grid, each block 4 units wide and 3 high.
	 * At width 1000 the image is 1000 by 750 and blocks are 100 by 75. A selection from 150,80 to
	 * 680,500 gives startX 1 and startY 1; endX 6.8 and endY 6.67 both round to 7. The result is
	 * six rows with x1 4, x2 24, y2 3 and y1 3 to 18, then six zeroed entries.
	 */
	final void buildSettings()
	{
		Rect selectedRect = motionRegionSelection.getMotionRect();
		int imageWidth = displayMetrics.widthPixels;
		int imageHeight = displayMetrics.widthPixels * 3 / 4;

		ArrayList<MotionRegion> regions = new ArrayList<MotionRegion>();

		if (selectedRect.left < 0)
		{
			selectedRect.left = 0;
		}
		if (selectedRect.top < 0)
		{
			selectedRect.top = 0;
		}
		if (selectedRect.right > imageWidth)
		{
			selectedRect.right = imageWidth;
		}
		if (selectedRect.bottom > imageHeight)
		{
			selectedRect.bottom = imageHeight;
		}

		int blockWidth = imageWidth / 10;
		int blockHeight = imageHeight / 10;

		int startX = selectedRect.left / blockWidth;
		int startY = selectedRect.top / blockHeight;
		float endX = (float) selectedRect.right / blockWidth;
		float endY = (float) selectedRect.bottom / blockHeight;

		// Right and bottom edges round to the nearest block (a fraction above one half goes up);
		// left and top always round down.
		int endX2 = (int) endX;
		if (endX - endX2 > 0.5f)
		{
			endX2 += 1;
		}
		int endY2 = (int) endY;
		if (endY - endY2 > 0.5f)
		{
			endY2 += 1;
		}

		int w = endX2 - startX; // total blocks
		int h = endY2 - startY; // total blocks

		newSettings = new MotionAlarmSettings();
		regions.clear();
		newSettings.regions = regions;
		for (int y = 0; y < h; ++y)
		{
			MotionRegion region = new MotionRegion();
			region.x1 = (int) Math.ceil(startX * 4.0f);
			region.x2 = (int) Math.ceil(w * 4.0f);
			region.y1 = (int) Math.ceil((startY + y) * 3.0f);
			region.y2 = (int) Math.ceil(3.0f);
			regions.add(region);
		}

		// Pad the region list with empty entries up to twelve
		if (newSettings.regions.size() < 12)
		{
			while (newSettings.regions.size() < 12)
			{
				MotionRegion region = new MotionRegion();
				region.y2 = 0;
				region.y1 = 0;
				region.x2 = 0;
				region.x1 = 0;
				newSettings.regions.add(region);
			}
		}

		newSettings.mode = settings.mode;
		newSettings.enabled = settings.enabled;

		// A slider at 0 counts as 2. With a max of 200, progress 100 gives 100*100/200 = 50, level
		// 10 and sensitivity 11, inverting setupLayout's (21 - 11) * 10.
		int dirs = sensitivitySeekBar.getProgress();
		if (dirs == 0)
		{
			dirs = 2;
		}
		newSettings.sliderPosition = sensitivitySeekBar.getMax() - dirs;
		// Actual value - division converts from 100 to 20
		final int progNumber = dirs * 100 / sensitivitySeekBar.getMax();
		newSettings.sensitivityLevel = progNumber / 5;
		newSettings.sensitivity = (21 - newSettings.sensitivityLevel);
	}

	/**
	 * Only mode, sensitivity and the on-screen rectangle count; enabled and the region rows are
	 * not compared. It returns false while either settings object is null, so it must follow
	 * buildSettings.
	 */
	public boolean hasChanges()
	{
		boolean hasChanges = false;
		if (settings != null && newSettings != null)
		{
			hasChanges = settings.mode != newSettings.mode || settings.sensitivity != newSettings.sensitivity;
			if (newSettings.regions != null)
			{
				Rect selectedRect = motionRegionSelection.getMotionRect();

				if (selectedRect.top != currentRegion.top
						|| selectedRect.bottom != currentRegion.bottom
						|| selectedRect.left != currentRegion.left
						|| selectedRect.right != currentRegion.right)
				{
					return true;
				}
			}
		}
		return hasChanges;
	}

	/**
	 * Clears ready at once and posts DismissDialogRunnable2 after d milliseconds on the calling
	 * thread's looper, which that thread must have.
	 */
	public void resetAfterDelay(long d, int type)
	{
		ready = false;
		new Handler().postDelayed(new DismissDialogRunnable2(this), d);
	}

	/**
	 * Puts the starting selection on screen and records it in currentRegion as the baseline for
	 * hasChanges; an empty cached list leaves both untouched.
	 */
	final void applyMotionRegion()
	{
		if ((storedRegion.left >= 0) && (storedRegion.right >= 0) && (storedRegion.top >= 0)
				&& (storedRegion.bottom >= 0))
		{
			// currentRegion becomes the same Rect object as storedRegion, not a copy.
			currentRegion = storedRegion;
			motionRegionSelection.setMotionRegion(storedRegion);
		}
		else
		{
			ArrayList<MotionRegion> regions = settings.regions;
			if (regions.size() > 0)
			{
				boolean oldModel = false;
				// If any entry's x2 is not 4, width comes from the first entry and height from
				// three units per entry. Otherwise each entry counts as a 4-unit column and height
				// comes from the first entry.
				for (int i = 0; i < regions.size(); ++i)
				{
					if (regions.get(i).x2 != 4)
					{
						oldModel = true;
						break;
					}
				}
				
				int left;
				int top;
				int right; 
				int bottom;
				
				if (oldModel == true)
				{
					left = regions.get(0).x1;
					top = regions.get(0).y1;
					right = regions.get(0).x2;
					bottom = (int) Math.ceil(3.0f * regions.size());
					
				}
				else
				{
					left = regions.get(0).x1;
					top = regions.get(0).y1;
					right = (int) Math.ceil(4.0f * regions.size());
					bottom = regions.get(0).y2;
				}
				
				
				// A 4-unit step maps to a tenth of the width, and a 3-unit step to a tenth of
				// three-quarters of it. At width 1000, x1 8, y1 6, three 4-wide entries and y2 3
				// give left 200, top 150, right 500 and bottom 225.
				int blockWidth = displayMetrics.widthPixels * 3 / 4 / 10;
				int blockHeight = displayMetrics.widthPixels / 10;
				currentRegion = new Rect((int) (left / 4.0f * blockHeight), (int) (top / 3.0f
						* blockWidth), (int) (left / 4.0f * blockHeight + right / 4.0f
						* blockHeight), (int) (top / 3.0f * blockWidth + bottom / 3.0f * blockWidth));
				motionRegionSelection.setMotionRegion(currentRegion);
			}
		}
	}
}

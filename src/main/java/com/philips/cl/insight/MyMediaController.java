/*
 * Media controller that shows its buttons and progress bar in a PopupWindow laid over the bottom
 * of an anchor view. setAnchorView inflates media_controller, and bindViews wires the pause,
 * rewind and fast-forward buttons and a 0–1000 seek bar. show positions the popup, sends
 * SHOW_PROGRESS and schedules FADE_OUT on the MediaControllerHandler; hide dismisses it.
 * updateProgress maps the player's position onto the bar, and seekListener maps drags back. The
 * player must be set through setMediaPlayer before buttons or keys are used, since those paths
 * call it without a null check.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

public class MyMediaController extends MediaController {

	private View anchor;
	private View root;
	private PopupWindow popup;
	private int anchorWidth;

	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private int controllerHeight = 0;
	/**
	 * Lets the first show with no measured height skip the density table and fall back to a fifth
	 * of the anchor's height.
	 */
	public boolean firstShow = true;
	private Context context;

	/**
	 * True while the user drags the seek bar; updateProgress leaves the bar alone so polling does
	 * not fight the finger.
	 */
	boolean dragging;
	boolean showing;

	MediaPlayerControl player;
	private boolean seekEnabled;
	private boolean fullControls;

	private ImageButton pauseButton;
	private ImageButton fastForwardButton;
	private ImageButton rewindButton;

	private SeekBar progressBar;
	private TextView durationText;
	TextView currentTimeText;
	StringBuilder formatBuilder;
	Formatter formatter;

	View parentView;

	/**
	 * Inflated from XML: the controller is its own root, and onFinishInflate binds its child
	 * views.
	 */
	public MyMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = this;
		this.context = context;
		seekEnabled = true;
		fullControls = true;
		showing = false;
	}

	/**
	 * Built in code with itself as popup content; fullControls stays false, so bindViews shows or
	 * hides rewind and fast forward by seekEnabled.
	 */
	public MyMediaController(Context context,
			View parentView) {
		super(context);
		this.context = context;
		seekEnabled = true;
		this.parentView = parentView;
		setupPopup();
	}

	/**
	 * Needs bindViews first, which creates the builder that formatter writes into; clearing it
	 * keeps earlier results out. 3725000 ms gives "1:02:05" and 65000 gives "01:05".
	 */
	String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	private void bindViews(View v) {
		pauseButton = (ImageButton) v.findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(pauseListener);
		}

		fastForwardButton = (ImageButton) v.findViewById(R.id.ffwd);
		if (fastForwardButton != null) {
			fastForwardButton.setOnClickListener(forwardListener);
			if (!fullControls) {
				fastForwardButton.setVisibility(seekEnabled ? View.VISIBLE : View.GONE);
			}
		}

		rewindButton = (ImageButton) v.findViewById(R.id.rew);
		if (rewindButton != null) {
			rewindButton.setOnClickListener(rewindListener);
			if (!fullControls) {
				rewindButton.setVisibility(seekEnabled ? View.VISIBLE : View.GONE);
			}
		}

		progressBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) progressBar;
				seeker.setOnSeekBarChangeListener(seekListener);
			}
			// The bar works in thousandths of the duration, which updateProgress and
			// onProgressChanged both assume.
			progressBar.setMax(1000);
		}

		durationText = (TextView) v.findViewById(R.id.time);
		currentTimeText = (TextView) v.findViewById(R.id.time_current);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		initEmptyHook();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#setAnchorView(android.view.View)
	 */
	public void setAnchorView(View view) {

		// Each call drops all children and inflates a fresh root, which show later hands to a new
		// PopupWindow instead of adding to this view.
		anchor = view;
		removeAllViews();
		createControllerView();
	}

	private void setupPopup() {
		popup = new PopupWindow(context);
		popup.setContentView(this);
		popup.setTouchable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		requestFocus();

	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.FrameLayout#onFinishInflate()
	 */
	public void onFinishInflate() {
		if (root != null) {
			bindViews(root);
		}
	}

	/**
	 * Only ever disables buttons the player cannot use; setEnabled(true) re-enables them first.
	 * IncompatibleClassChangeError is swallowed, leaving the buttons as they are when the player
	 * lacks these methods.
	 */
	private void updateButtonStates() {
		try {
			if (pauseButton != null && !player.canPause()) {
				pauseButton.setEnabled(false);
			}
			if (rewindButton != null && !player.canSeekBackward()) {
				rewindButton.setEnabled(false);
			}
			if (fastForwardButton != null && !player.canSeekForward()) {
				fastForwardButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#setMediaPlayer(android.widget.MediaController.MediaPlayerControl)
	 */
	public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {

		player = mediaPlayerControl;
		updatePlayPauseButton();
	}

	/**
	 * Example: position 30000 of 120000 gives bar 250, and a 40% buffer gives secondary 400.
	 * Reaching the end refreshes the play/pause icon.
	 */
	final int updateProgress() {
		int position = 0;
		if (player != null && !dragging) {

			position = player.getCurrentPosition();
			int duration = player.getDuration();
			if (progressBar != null) {
				if (duration > 0) {
					long pos = 1000L * position / duration;
					progressBar.setProgress((int) pos);
				}
				int percent = player.getBufferPercentage();
				progressBar.setSecondaryProgress(percent * 10);
			}

			if (durationText != null) {
				durationText.setText(formatTime(duration));
			}

			if (currentTimeText != null) {
				currentTimeText.setText(formatTime(position));
			}
			if (position == duration) {
				updatePlayPauseButton();
			}
		}
		return position;
	}

	final void updatePlayPauseButton() {
		if (root == null || pauseButton == null) {
			return;
		}

		if (player.isPlaying()) {
			pauseButton.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			pauseButton.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	final void doPauseResume() {
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		updatePlayPauseButton();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#hide()
	 */
	public void hide() {
		// Stops progress updates but leaves any pending FADE_OUT; IllegalArgumentException from
		// dismiss is only logged.
		if (anchor == null || !showing) {
			return;
		}
		try {
			handler.removeMessages(SHOW_PROGRESS);
			popup.dismiss();
		} catch (IllegalArgumentException ex) {
			Log.w("MediaController", "already removed");
		}

		showing = false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#isShowing()
	 */
	public boolean isShowing() {
		return showing;
	}

	private void initEmptyHook() {
	}

	public void rewindToStart() {
		player.seekTo(0);
		updatePlayPauseButton();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#show()
	 */
	public void show() {
		show(10000);

		Log.d("pppppppppp", "9999999999999");
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#show(int)
	 */
	public void show(int timeout) {

		// A new PopupWindow anchor-wide is built on every visible show; an already-showing
		// controller only refreshes the icon and timers.
		if (!showing && anchor != null) {
			updateProgress();
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			updateButtonStates();

			int[] anchorPos = new int[2];
			anchor.getLocationOnScreen(anchorPos);

			anchorWidth = anchor.getWidth();

			popup = new PopupWindow(root, anchorWidth, LayoutParams.WRAP_CONTENT);

			root.invalidate();
			controllerHeight = root.getHeight();

			// After the first show, an unmeasured root takes a fixed pixel height per density
			// bucket, or a fifth of the anchor's height for other densities.
			if (controllerHeight == 0 && !firstShow) {
				DisplayMetrics dm = getResources().getDisplayMetrics();

				if (dm.densityDpi == DisplayMetrics.DENSITY_LOW) {
					controllerHeight = 43;
				} else if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
					controllerHeight = 89;
				} else if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
					controllerHeight = 135;
				} else if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
					controllerHeight = 179;
				} else if (dm.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
					controllerHeight = 270;
				} else {
					controllerHeight = anchor.getHeight() / 5;
				}
			}

			// The popup's bottom meets the anchor's bottom: an anchor at y 200, 600 high, with
			// height 135 puts the popup at y 665.
			if (controllerHeight > 0) {
				popup.showAtLocation(anchor, Gravity.TOP, 0, anchorPos[1]
						+ anchor.getHeight() - controllerHeight);
			} else {
				popup.showAtLocation(anchor, Gravity.TOP, 0, anchorPos[1]
						+ anchor.getHeight() - anchor.getHeight() / 5);
			}

			if (firstShow) {
				firstShow = false;
			}
			// With no height the popup is dismissed, showing stays false and no timers start.
			if (controllerHeight == 0)
			{
				popup.dismiss();
				return;
			}

			showing = true;
		}
		updatePlayPauseButton();
		handler.sendEmptyMessage(SHOW_PROGRESS);

		// Earlier fade messages are cleared first so only the latest timeout hides it; a timeout
		// of 0 keeps the popup up.
		Message msg = handler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * user has clicked the progress bar
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		// An hour-long timeout keeps the controller up while dragging, and progress polling stops
		// until the drag ends.
		public void onStartTrackingTouch(SeekBar bar) {
			show(3600000);
			dragging = true;
			handler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmatically generated changes
				// to
				// the progress bar's position.
				return;
			}

			// Example: duration 120000 and bar 250 seek to 120000*250/1000 = 30000.
			long duration = player.getDuration();
			long newposition = (duration * progress) / 1000L;
			player.seekTo((int) newposition);
			if (currentTimeText != null) {
				currentTimeText.setText(formatTime((int) newposition));
			}
		}

		public void onStopTrackingTouch(SeekBar bar) {
			dragging = false;
			updateProgress();
			updatePlayPauseButton();
			show(10000);
			handler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (fastForwardButton != null) {
			fastForwardButton.setEnabled(enabled);
		}
		if (rewindButton != null) {
			rewindButton.setEnabled(enabled);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		// Buttons are switched first, then unsupported ones are disabled again.
		updateButtonStates();
		super.setEnabled(enabled);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#setPrevNextListeners(android.view.View.OnClickListener, android.view.View.OnClickListener)
	 */
	public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
		if (root != null) {
			initEmptyHook();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#onTrackballEvent(android.view.MotionEvent)
	 */
	public boolean onTrackballEvent(MotionEvent ev) {
		show(10000);
		Log.d("pppppppppp", "2222222222");
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#onTouchEvent(android.view.MotionEvent)
	 */
	public boolean onTouchEvent(MotionEvent event) {
		show(10000);
		Log.d("pppppppppp", "11111");
		return true;
	}

	protected View createControllerView() {
		LayoutInflater inflate = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		root = inflate.inflate(R.layout.media_controller, null);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		bindViews(root);
		return root;
	}

	private View.OnTouchListener touchListener = new MediaControllerTouchListener(this);

	/**
	 * Like the listeners, this is set before each constructor body runs, so bindViews can wire
	 * them.
	 */
	Handler handler = new MediaControllerHandler(this);

	/*
	 * (non-Javadoc)
	 * @see android.widget.MediaController#dispatchKeyEvent(android.view.KeyEvent)
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int keyCode = event.getKeyCode();
		// First press of headset hook, play/pause or space toggles playback. Stop only pauses, and
		// volume keys go to the default handling. Back and menu hide the controller and are
		// consumed.
		if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
						|| keyCode == KeyEvent.KEYCODE_SPACE)) {
			doPauseResume();
			show(10000);
			Log.d("pppppppppp", "33333333");
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (player.isPlaying()) {
				player.pause();
				updatePlayPauseButton();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			result = super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			hide();
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	private View.OnClickListener pauseListener = new MediaControllerHideListener(this);

	/**
	 * user has clicked the rewind button
	 */
	private View.OnClickListener rewindListener = new MediaControllerRewindListener(this);

	/**
	 * user has clicked the fast forward button
	 */
	private View.OnClickListener forwardListener = new MediaControllerForwardListener(this);

}

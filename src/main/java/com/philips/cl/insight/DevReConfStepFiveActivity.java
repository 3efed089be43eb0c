/*
 * Lets the user keep a camera's current name or pick a room label for it, then passes the
 * collected camera details on to step six. onCreate reads the camera's IP, MAC, name and type from
 * the starting intent. It binds the views, and the type decides which room rows appear. It then
 * attaches a listener object to each row, button and the name field, and ticks the room that the
 * current name already matches. The five room methods and showCustomName each leave exactly one of
 * the six tick icons visible. A screen-bright wake lock is held only between onResume and onPause.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Camera details arrive as strings from the intent. All of them except the type are passed
 * unchanged to step six; the type only shapes the room list on this screen.
 */
public class DevReConfStepFiveActivity extends BaseGlobalStateSaverActivity {

	private Button nextButton = null;
	private Button backButton = null;

	EditText deviceNameInput = null;

	private ImageView deviceNameIcon = null;
	ImageView livingRoomIcon = null;
	private LinearLayout livingRoomLayout = null;
	ImageView kidsRoomIcon = null;
	private LinearLayout babyRoomLayout = null;
	ImageView kitchenIcon = null;
	private LinearLayout kitchenLayout = null;
	ImageView bedRoomIcon = null;
	private LinearLayout bedRoomLayout = null;
	private ImageView playAreaIcon = null;
	private LinearLayout playAreaLayout = null;
	private View divider1 = null;
	private View divider2 = null;
	private View divider3 = null;

	/**
	 * Sent to step six as the prespecifiedcamname extra.
	 */
	boolean isPrespecified = false;
	/**
	 * Name as received from step four. showCustomName writes it back into the name field, so it
	 * must be set before showRoomForName runs.
	 */
	private String reconfigOriginalCamName = null;

	/**
	 * Created in onCreate; it is acquired in onResume and released in onPause.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	private String newCamIp = null;
	private String newCamMac = null;
	String newCamName = null;
	private String newCamType = null;

	private String wifiRouterBssid = null;

	/**
	 * Only the kids-room tick starts visible here; the call to showRoomForName later in onCreate
	 * replaces that state. This method reads newCamType, so the intent extras must already be
	 * loaded.
	 */
	private void bindViews() {
		nextButton = (Button) this.findViewById(R.id.ibtnBtmBarNext);
		backButton = (Button) this.findViewById(R.id.ibtnBtmBarBack);
		deviceNameInput = (EditText) findViewById(R.id.etxtDeviceName);
		deviceNameInput.setTypeface(Typeface.DEFAULT);
		deviceNameIcon = (ImageView) findViewById(R.id.imgDeviceName);
		deviceNameIcon.setVisibility(View.INVISIBLE);
		bedRoomIcon = (ImageView) findViewById(R.id.imgBedRoom);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		bedRoomLayout = (LinearLayout) findViewById(R.id.llayBedRoom);
		kidsRoomIcon = (ImageView) findViewById(R.id.imgKidsRoom);
		kidsRoomIcon.setVisibility(View.VISIBLE);
		babyRoomLayout = (LinearLayout) findViewById(R.id.llayBabyRoom);
		kitchenIcon = (ImageView) findViewById(R.id.imgKitchen);
		kitchenIcon.setVisibility(View.INVISIBLE);
		kitchenLayout = (LinearLayout) findViewById(R.id.llayKitchen);
		playAreaIcon = (ImageView) findViewById(R.id.imgPlayArea);
		playAreaIcon.setVisibility(View.INVISIBLE);
		playAreaLayout = (LinearLayout) findViewById(R.id.llayPlayArea);
		divider1 = (View) findViewById(R.id.view1);
		divider2 = (View) findViewById(R.id.view2);
		divider3 = (View) findViewById(R.id.view3);
		livingRoomIcon = (ImageView) findViewById(R.id.imgLivingRoom);
		livingRoomIcon.setVisibility(View.INVISIBLE);
		livingRoomLayout = (LinearLayout) findViewById(R.id.llayLivingRoom);

		// A missing type is handled like M100: the kitchen and bedroom rows and their two dividers
		// are shown, and the play-area row and divider 3 are hidden. Any other type hides kitchen,
		// bedroom and dividers 1 and 2, and leaves play area and divider 3 as the layout sets
		// them.
		if (newCamType == null || newCamType.equalsIgnoreCase("M100") == true) {
			kitchenLayout.setVisibility(View.VISIBLE);
			bedRoomLayout.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			playAreaLayout.setVisibility(LinearLayout.GONE);
			divider3.setVisibility(View.GONE);
		} else {
			kitchenLayout.setVisibility(View.GONE);
			bedRoomLayout.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		}
	}

	// Function to show the room icons by pre-choosing the user default name
	private void showRoomForName(String name) {
		// Each branch looks for a room label followed by a space. It takes the text from index
		// label length plus one and accepts the name only if that rest parses as an int. Because
		// the cut counts from index 0, it lands right after the label only when the name starts
		// with the label. For a label of length n, the name "label 2" gives substring(n + 1) =
		// "2", which parses, so that room is ticked; "label 2b" fails and falls back to
		// showCustomName. Labels are tried in order, and the first one found decides.
		if (name.contains(getString(R.string.string_living_room) + " ")) {
			String num = name.substring(getString(R.string.string_living_room)
					.length() + 1);
			try {
				Integer.parseInt(num);
				showLivingRoom();
			} catch (Exception e) {
				showCustomName();
			}
		} else if (name.contains(getString(R.string.string_baby_room) + " ")) {
			String num = name.substring(getString(R.string.string_baby_room)
					.length() + 1);
			try {
				Integer.parseInt(num);
				showBabyRoom();
			} catch (Exception e) {
				showCustomName();
			}
		} else if (name.contains(getString(R.string.string_kitchen) + " ")) {
			String num = name.substring(getString(R.string.string_kitchen)
					.length() + 1);
			try {
				Integer.parseInt(num);
				showKitchen();
			} catch (Exception e) {
				showCustomName();
			}
		} else if (name.contains(getString(R.string.string_bed_room) + " ")) {
			String num = name.substring(getString(R.string.string_bed_room)
					.length() + 1);
			try {
				Integer.parseInt(num);
				showBedRoom();
			} catch (Exception e) {
				showCustomName();
			}
		} else if (name.contains(getString(R.string.string_play_area) + " ")) {
			String num = name.substring(getString(R.string.string_play_area)
					.length() + 1);
			try {
				Integer.parseInt(num);
				showPlayArea();
			} catch (Exception e) {
				showCustomName();
			}
		} else {
			// A name with no room label followed by a space is shown as a custom name.
			showCustomName();
		}
	}

	private void setListeners() {
		// Every listener receives this activity. The play-area row is wired even when bindViews
		// has hidden it.
		nextButton.setOnClickListener(new DevReConfStepFiveNextListener(this));
		backButton.setOnClickListener(new DevReConfStepFiveBackListener(this));

		deviceNameInput
				.setOnClickListener(new DevReConfStepFiveActionListener(this));
		deviceNameInput
				.setOnEditorActionListener(new DevReConfStepFiveEditorActionListener(
						this));
		bedRoomLayout
				.setOnClickListener(new DevReConfStepFiveHideKeyboardBedRoomListener(
						this));
		livingRoomLayout
				.setOnClickListener(new DevReConfStepFiveHideKeyboardLivingRoomListener(
						this));
		kitchenLayout
				.setOnClickListener(new DevReConfStepFiveHideKeyboardKitchenListener(
						this));
		babyRoomLayout
				.setOnClickListener(new DevReConfStepFiveHideKeyboardBabyRoomListener(
						this));
		playAreaLayout
				.setOnClickListener(new DevReConfStepFiveHideKeyboardPlayAreaListener(
						this));
	}

	// / <summary>
	// / Handler for LivingRoom selection
	// / </summary>
	final void showLivingRoom() {
		// Like the other room methods, this shows one tick, hides the other five including the
		// custom-name tick, and leaves the text in the name field unchanged.
		livingRoomIcon.setVisibility(View.VISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	// / <summary>
	// / Handler for BabyRoom selection
	// / </summary>
	final void showBabyRoom() {
		kidsRoomIcon.setVisibility(View.VISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		livingRoomIcon.setVisibility(View.INVISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	// / <summary>
	// / Handler for BedRoom selection
	// / </summary>
	final void showBedRoom() {
		bedRoomIcon.setVisibility(View.VISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		livingRoomIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	// / <summary>
	// / Handler for Kitchen selection
	// / </summary>
	final void showKitchen() {
		kitchenIcon.setVisibility(View.VISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		livingRoomIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	// / <summary>
	// / Handler for Playing area selection
	// / </summary>
	final void showPlayArea() {
		livingRoomIcon.setVisibility(View.INVISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.VISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	final void showCustomName() {
		// Clearing and then appending replaces whatever the field held with the original camera
		// name before the custom-name tick becomes the only visible one.
		deviceNameInput.setText("");
		deviceNameInput.append(reconfigOriginalCamName);
		deviceNameIcon.setVisibility(View.VISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		livingRoomIcon.setVisibility(View.INVISIBLE);
	}

	// / Creates a dialog instance providing the text to display for the
	// / dialog heading, information text and the buttons to set.
	// / <param name="headerText">Dialog heading</param>
	// / <param name="message">Information text</param>
	// / <returns>The created dialog instance</returns>
	public Dialog createErrorDialog(String headerText, String message) {
		// The layout is inflated without a parent and becomes the dialog's content. The dialog can
		// be closed with the back key or an outside touch, and the OK listener is given this
		// dialog instance.
		View layout;
		TextView infoView = null;

		layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_error_warning, null);

		infoView = (TextView) layout.findViewById(R.id.txtErrWarDialog);
		infoView.setText(headerText);
		infoView = (TextView) layout.findViewById(R.id.txtErrWarDialogSubMsg);
		infoView.setText(message);

		Dialog dialog = new Dialog(DevReConfStepFiveActivity.this,
				R.style.CustomAlertDialogTheme);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		Button ok = (Button) layout.findViewById(R.id.btnErrWarDialogOk);
		ok.setOnClickListener(new DevReConfStepFiveDismissListener(this, dialog));
		return dialog;

	}

	/**
	 * Shows a specified dialogue box
	 *
	 * @param id
	 *            - Identifer for the dialogue to be shown
	 */
	void showDialogById(int id, String headerText, String message) {
		// No dialog is built or shown when isActive() reports false.
		if (isActive() == false) {
			return;
		}

		Dialog dialogToShow = null;
		// The layout resource id doubles as the dialog id, and only dialog_error_warning is
		// recognised.
		switch (id) {
		case R.layout.dialog_error_warning:
			dialogToShow = createErrorDialog(headerText, message);
			break;

		default:
			break;
		}

		dialogToShow.show();
	}

	void navigate(boolean navForward, String navigatingTo) {

		// Targets are compared by Class.toString() text, so callers pass
		// SomeActivity.class.toString(). Forward goes only to step six with every collected field,
		// and back goes only to step three with no extras. Neither branch calls finish(), so this
		// activity stays on the back stack, and any other target does nothing.
		if (navForward) {
			if (navigatingTo.toString().equals(
					DevReConfStepSixActivity.class.toString())) {
				Intent intent = new Intent(DevReConfStepFiveActivity.this,
						DevReConfStepSixActivity.class);
				intent.putExtra("prespecifiedcamname", isPrespecified);
				intent.putExtra("reconfigoriginalcamname",
						reconfigOriginalCamName);
				intent.putExtra("newcamip", newCamIp);
				intent.putExtra("newcammac", newCamMac);
				intent.putExtra("newcamname", newCamName);
				intent.putExtra("wifirouterbssid", wifiRouterBssid);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		} else {
			// Go to step 3
			if (navigatingTo.toString().equals(
					DevReConfStepThreeActivity.class.toString())) {
				Intent intent4 = new Intent(DevReConfStepFiveActivity.this,
						DevReConfStepThreeActivity.class);
				startActivity(intent4);
				overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
			}
		}
	}

	// Go back to step 3 if back button is tapped
	@Override
	public void onBackPressed() {
		navigate(false, DevReConfStepThreeActivity.class.toString());
	}

	/**
	 * The no-title feature is requested before super.onCreate and setContentView because the
	 * platform rejects window features once content has been added.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_setup_step_five);
		ImageButton backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setVisibility(View.GONE);
		TextView pageTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		pageTitle.setText(getString(R.string.string_setup));

		// Extras are read before bindViews because the type decides which rows show; a missing
		// extra reads as null.
		wifiRouterBssid = getIntent().getStringExtra("wifirouterbssid");
		newCamIp = getIntent().getStringExtra("newcamip");
		newCamMac = getIntent().getStringExtra("newcammac");
		newCamName = getIntent().getStringExtra("newcamname");
		newCamType = getIntent().getStringExtra("newcamtype");

		bindViews();
		setListeners();

		// The lock is only created here; onResume acquires it, so it depends on onCreate having
		// run first.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevReConfStepFive");

		// The incoming name is kept before a tick is chosen because showCustomName puts this value
		// back into the field.
		reconfigOriginalCamName = newCamName;
		showRoomForName(reconfigOriginalCamName);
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
		// Releasing only when held keeps the calls paired. A wake lock is reference counted by
		// default, so an unmatched acquire would keep the screen on.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acquiring only when not held stops repeated resumes from stacking extra counts on the
		// lock.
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

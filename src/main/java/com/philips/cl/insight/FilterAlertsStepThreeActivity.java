/*
 * Last step of the alert filter. It lists cleared alerts from `AppSession.clearedAlerts`, filtered
 * by the camera name and alert type passed in from step two and grouped under day headers.
 * `updateNotificationCount` rebuilds the list under `AppSession.dropboxLock`, or shows a progress
 * dialog while events are still loading. The options menu offers clear or delete through a confirm
 * dialog, whose Yes button hands off to `DeleteAlertsClickListener`. `onStepThreeResult` then
 * either returns to `CamlistTabHostActivity` or finishes.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.AlertType;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightEventManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FilterAlertsStepThreeActivity extends
		BaseGlobalStateSaverActivity {

	// UI elements
	private Button backButton = null;
	private Button nextButton = null;

	// Content
	private ListView alertsList;

	// Data
	private String camName = null;
	private String alertType = null;

	// Refresher modules
	private AlertAdapter alertAdapter = null;
	/**
	 * Mixes `NamedItem` day headers with `NotificationEntry` alerts; every item is cast to
	 * `StateProvider` when `loadAlertItems` checks the last item.
	 */
	List alertItems = new ArrayList();
	private FrameLayout emptyView = null;
	/**
	 * Read by `onStepThreeResult` to choose between the "isDeleteItem" and "newnot" extras.
	 */
	boolean deleteMode = false;
	private Dialog confirmDialog = null;
	DropboxUtility settingsHelper = DropboxUtility.getInstance();

	/**
	 * Loaded in `onCreate` before `initViews`, so the adapter is built with it.
	 */
	private String[] alertDevices = null;

	/** Code to initiate all the UI elements */
	private void initViews() {

		TextView txtTopBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		txtTopBarTitle.setText(getString(R.string.string_filter_alerts));
		backButton = (Button) findViewById(R.id.ibtnBtmBarBack);
		nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);

		alertsList = (ListView) findViewById(R.id.alertsListView);
		emptyView = (FrameLayout) findViewById(R.id.flayNoAlerts);
		// The adapter wraps the same `alertItems` list, so `loadAlertItems` edits it in place and
		// then calls `notifyDataSetChanged`.
		alertAdapter = new AlertAdapter(FilterAlertsStepThreeActivity.this, alertsList,
				alertItems, alertDevices);
		alertsList.setAdapter(alertAdapter);
		nextButton.setText(getString(R.string.string_done));
	}

	/** Code to assign listeners to UI elements */
	private void setListeners() {
		alertsList
				.setOnItemClickListener(new FilterStepThreeItemClickListener(this));
		backButton.setOnClickListener(new FilterStepThreeOffClickListener(this));
		nextButton.setOnClickListener(new FilterStepThreeOnClickListener(this));
	}

	private void loadAlertItems() {
		alertItems.clear();
		boolean todayAdded = false;
		if (AppSession.clearedAlerts != null
				&& AppSession.clearedAlerts.size() > 0) {
			// Sorts the shared session list in place, so other readers of `clearedAlerts` also see
			// the new order.
			Collections.sort(AppSession.clearedAlerts,
					new NotificationTimeComparator(this));

			NotificationEntry notificationEntry;

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

			SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
			Date day = new Date();

			// Dates are formatted as yyyyMMdd digits and parsed to one integer, so two days
			// compare equal only when year, month and day all match `dateNumber`.
			Integer alertDate = Integer.parseInt(dateFormat.format(day));
			Integer eventDate = null;
			// `todayAdded` is always false here, so the "Today" header is added whenever the first
			// sorted entry is from today.
			if (todayAdded == false) {
				if (Integer.parseInt(dateFormat.format(day)) == AppSession.clearedAlerts
						.get(0).dateNumber) {
					alertItems.add(new NamedItem(
							getString(R.string.string_today)));

					todayAdded = true;
				}
			}
			for (int i = 0; i < AppSession.clearedAlerts.size(); i++) {
				notificationEntry = AppSession.clearedAlerts.get(i);
				// Filtering happens only when a camera name was passed. An entry is kept when its
				// message equals that name, and type filtering is nested under this check. A null
				// type or "AlertBoth" keeps both types.
				if (camName != null) {
					if (!notificationEntry.getMessage().equals(camName))
						continue;
					if (alertType != null) {
						if (alertType.equals("AlertAudio")) {
							if (notificationEntry.getType() != AlertType.AudioAlert)
								continue;
						} else if (alertType.equals("AlertVideo")) {
							if (notificationEntry.getType() != AlertType.MotionAlert)
								continue;
						} else if (alertType.equals("AlertBoth")) {
							// both alert types pass
						}
					}
				}

				notificationEntry.setSelected(false);
				eventDate = notificationEntry.dateNumber;
				Date eventDateDate = new Date();
				// A change of day starts a new weekday header. `alertDate` then moves to that day,
				// so later entries from the same day fall under the same header.
				if (alertDate.intValue() != eventDate.intValue()) {
					dayFormat = new SimpleDateFormat("EEEE");

					try {
						eventDateDate = dateFormat.parse(eventDate.toString());
						// drop the previous day header if no alert followed it
						if (alertItems.size() >= 1) {
							// Needed because a header is added before the end of the loop decides
							// whether its entry is actually added.
							if (((StateProvider) alertItems.get(alertItems
									.size() - 1)).isEnabled()) {
								alertItems.remove(alertItems.size() - 1);
							}
						}
						alertItems
								.add(new NamedItem(dayFormat
										.format(eventDateDate)));
						alertDate = eventDate;
					} catch (ParseException e) {
						e.printStackTrace();
						// When parsing fails, no header is added, but `alertDate` still advances,
						// so later entries from that day do not retry the parse.
						alertDate = eventDate;
					}
				}
			// Entries whose sender matches a known camera are always added. Entries from any other
			// sender are added only if they are motion or audio alerts.
			if(AppConfig.findCameraById(notificationEntry
					.getSender()) != null){	
				alertItems.add(notificationEntry);
			}
			else{
				if ((notificationEntry.getType() == AlertType.MotionAlert) || (notificationEntry.getType() == AlertType.AudioAlert)) {
					Camera camera= new Camera() ;
					camera.cameraName=notificationEntry.getSender();
					alertItems.add(notificationEntry);
				}
			}
			}
		}
		alertAdapter.notifyDataSetChanged();
	}

	/** Code to create a confirm dialog */
	public Dialog createConfirmDialog(String title, String message,
			Object extra) {
		// `extra` must be a `Boolean`, or this cast throws. The value reaches
		// `DeleteAlertsClickListener` together with the dialog.
		Boolean isDeletingAllAlerts = (Boolean) extra;
		Dialog confirmDialog = null;
		View dialogView = null;
		LayoutInflater dialogInflater = LayoutInflater.from(this);
		dialogView = (View) dialogInflater.inflate(
				R.layout.dialog_general_confirm, null);
		TextView txtConfirmTitle = (TextView) dialogView
				.findViewById(R.id.txtConfirmTitle);
		TextView txtConfirmMessage = (TextView) dialogView
				.findViewById(R.id.txtConfirmMessage);
		txtConfirmTitle.setText(title);
		txtConfirmMessage.setText(message);

		confirmDialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		confirmDialog.setContentView(dialogView);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setCancelable(false);

		Button btnConfirmNo = (Button) dialogView
				.findViewById(R.id.btnConfirmNo);
		btnConfirmNo
				.setOnClickListener(new DialogDismissClickListener(this,
						confirmDialog));
		Button btnConfirmYes = (Button) dialogView
				.findViewById(R.id.btnConfirmYes);
		btnConfirmYes.setOnClickListener(new DeleteAlertsClickListener(this,
				confirmDialog, isDeletingAllAlerts));

		return confirmDialog;
	}

	/** Code to create and show the dialog for the given layout id */
	void showConfirm(int dialog_id, String title, String message, Object extra) {
		// Shows nothing unless `isActive()` is true. The dialog built here replaces the
		// `confirmDialog` field.
		if (isActive()) {
			if (dialog_id == R.layout.dialog_general_confirm) {
				confirmDialog = createConfirmDialog(title, message, extra);
			} else if (dialog_id == R.layout.dialog_uploader_account_not_setup) {
				confirmDialog = createAccountSetupDialog(this, dialog_id, title, message);
			}
			confirmDialog.show();
		}
	}

	void onStepThreeResult(boolean dropBoxStatus, String message) {
		if (dropBoxStatus == true) {
            // Navigation happens only when `message` equals the Class `toString` form of
            // AlertActivity ("class " plus its full name). A true status with any other message
            // does nothing.
            if(message.equals(AlertActivity.class.toString())) {
			Intent intent = null;
			intent = new Intent(this, CamlistTabHostActivity.class);
			if(deleteMode)
				intent.putExtra("isDeleteItem", true);
			else
				intent.putExtra("newnot", true);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			finish();}

		} else {
			finish();
		}

	}

	/**
	 * Reloads the alert list, or shows the progress dialog while events are
	 * still loading
	 */
	@Override
	public void updateNotificationCount() {
		if (!InsightEventManager.getInstance().isLoading()) {
			removeDialog(R.string.refreshing_alert_list);
			// If another holder has the lock, this reload is skipped and the current items stay.
			// `unlock` runs only after a successful `tryLock`.
			if (AppSession.dropboxLock
					.tryLock()) {
				loadAlertItems();
				AppSession.dropboxLock
						.unlock();
			}
			// One item counts as empty, since entries normally come with a leading day header; one
			// header plus one alert makes a size of 2.
			if (alertItems.size() > 1) {
				emptyView.setVisibility(View.GONE);
				alertsList.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				alertsList.setVisibility(View.GONE);
			}
		} else {
			// A later call, made once loading is done, removes this dialog through `removeDialog`
			// with the same id.
			showDialog(R.string.refreshing_alert_list);
		}
	}

	/** Code to initiate activity specific stuff to be executed once only */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_alerts_step_three);
		setOptionsMenu(true, R.menu.opt_menu_multiple_alert_list);
		camName = getIntent().getStringExtra("filteralertscamname");
		alertType = getIntent()
				.getStringExtra("filteralertsalerttype");
		alertDevices = settingsHelper.loadAccessToken(this,
				AppSession.loginData
						.getEmail());
		initViews();
		setListeners();
		// Only the first creation loads the list here; a recreated activity does not load it in
		// `onCreate`.
		if (savedInstanceState == null) {
			updateNotificationCount();
		}
	}

	/** Code to handle the clear alerts menu items */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.MenuClearAlerts:
			// Both menu items pass false as the extra, so `isDeletingAllAlerts` is false on either
			// path.
			showConfirm(R.layout.dialog_general_confirm,
					getString(R.string.string_clear_alerts_confirm_title),
					getString(R.string.string_clear_alerts_confirm_message),
					false);
			break;
		case R.id.MenuClearAlert:
			showConfirm(R.layout.dialog_general_confirm,
					getString(R.string.string_clear_alert_confirm_title),
					getString(R.string.string_clear_alert_confirm_message),
					false);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Code to search for menu items and disable/enable them */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.MenuFilterAlerts).setVisible(false);
		// The menu is reached by position, so it assumes the first two items of the menu resource
		// are clear and delete. With 1 item or fewer both are disabled, with exactly 2 the
		// singular titles are used, and with more the plural titles are used.
		if(alertItems.size()<=1) {
			menu.getItem(0).setTitle(getString(R.string.string_menu_clear_alert));
			menu.getItem(0).setEnabled(false);
			menu.getItem(1).setTitle(getString(R.string.string_menu_delete_alert));
			menu.getItem(1).setEnabled(false);
		} else if(alertItems.size() == 2) {
			menu.getItem(0).setTitle(getString(R.string.string_menu_clear_alert));
			menu.getItem(0).setEnabled(true);
			menu.getItem(1).setTitle(getString(R.string.string_menu_delete_alert));
			menu.getItem(1).setEnabled(true);
		} else if(alertItems.size() > 2) {
			menu.getItem(0).setTitle(getString(R.string.string_menu_clear_alerts));
			menu.getItem(0).setEnabled(true);
			menu.getItem(1).setTitle(getString(R.string.string_menu_delete_alerts));
			menu.getItem(1).setEnabled(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

}

/*
 * Supplies the rows of the monitor settings list, one per camera, with alert, sensitivity,
 * temperature and sharing controls. The constructor fills the shared AppSession.cameraNodes list
 * from the parsed cameras, then points cameraList at that same list, so getCount and getView both
 * read session state. getView reuses a holder per row and shows or hides sections depending on
 * whether the camera state is 0 and notifications are on. It fills values from cached
 * CameraSettings and tags each clickable view with the device address. Clicks go to the context,
 * which must be a SettingsMonitorsActivity because it is cast to one.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.DebugLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A class representing the settings adapter, which wraps the context
 * of current device. Adapter also has a member object device settings
 * to hold the device specific settings.
 * 
 * 
 */
public class SettingsAdapter extends ArrayAdapter{

	/**
	 * Also cast to SettingsMonitorsActivity as the click listener, so the adapter must be created
	 * with that activity.
	 */
	Context context;
	/**
	 * Overwritten by each getView call for a camera with an address, and kept from the previous
	 * call otherwise.
	 */
	CameraSettings deviceSettings;
	InsightSettingsManager settingsManager = InsightSettingsManager.getInstance();

	/**
	 * The constructor replaces this empty list with the AppSession.cameraNodes reference.
	 */
	private ArrayList cameraList = new ArrayList();;
	private final LayoutInflater inflater;

	/**
	 * Constructor initialize a single context object and
	 * the device list to hold the devices.
	 * 
	 * @param context
	 * 			Initialized context object
	 */
	public SettingsAdapter(Context context) {
		// Resource 0 and the adapter's own array go unused, because getCount and getView are
		// overridden to read the camera lists.
		super (context, 0);
		this.context = context;
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DebugLog.info("Globals.cameraListMyCam size 1 ----->>: ", AppSession.cameraNodes.size());

		// Loading first lets the next line alias the list that loadCameras may have just created.
		loadCameras();
		cameraList = AppSession.cameraNodes;

	}

	/**
	 * Keeps each parsed camera whose address is absent, ignoring case, from cameraNodes, or every
	 * camera when cameraNodes is empty; the break stops one camera being added once per node. For
	 * example, nodes {"A"} and parsed {"a","B"} give {"B"}. Duplicates inside the parsed list are
	 * not removed, because only cameraNodes is searched.
	 */
	private List filterNewCameras(List cameraList){
		List newCameraList = new ArrayList();
		for (int i=0; i < cameraList.size() ; i++){
			if( AppSession.cameraNodes.size() != 0 ) {
				for (int j=0; j < AppSession.cameraNodes.size() ; j++){
					if ( !((Camera)cameraList.get(i)).yoicsDevAddr.equalsIgnoreCase(((Camera)AppSession.cameraNodes.get(j)).yoicsDevAddr) &&
							!containsAddress(AppSession.cameraNodes, ((Camera)cameraList.get(i)).yoicsDevAddr ) ){
						newCameraList.add(cameraList.get(i));
						break;
					}
				}
			}else{
				newCameraList.add(cameraList.get(i));
			}
		}
		// On later loads, while recordingList is non-empty, loadCameras appends its entries not
		// already in cameraNodes instead of filtering the parsed list again.
		AppSession.recordingList = (ArrayList) newCameraList;
		return newCameraList;
	}

	private void loadCameras(){

		// Without a Wi-Fi connection nothing is parsed or sorted, and cameraNodes stays as it was,
		// possibly null.
		if(AppConfig.isWifiConnected)	{

			if(AppSession.cameraNodes == null){
				AppSession.cameraNodes = new ArrayList();
			}

			try{
				SharedPreferencesUtility utility = new SharedPreferencesUtility(context);

				List cameraList = CameraParser.parseCameras(context, utility, 0);
				DebugLog.info("DEVUSER ~~~~~~~~~~~~~~~~>>> cameraList: " + String.valueOf(cameraList.size()) + " / " + cameraList);
				if (cameraList != null && cameraList.size() > 0){
					// In this branch the parsed list only has to be non-empty; its cameras are not
					// added.
					if (AppSession.recordingList != null && AppSession.recordingList.size() > 0){
						for (Object recorded : AppSession.recordingList){
							if (!containsAddress(AppSession.cameraNodes, ((Camera)recorded).yoicsDevAddr)){
								AppSession.cameraNodes.add((Camera) recorded);
							}
						}
					}else{
						AppSession.cameraNodes.addAll(filterNewCameras(cameraList));
					}
				}

				// sort the camera list
				AppConfig.sortCameras(AppSession.cameraNodes);

			} catch (Exception e) {
				// Any failure in parsing, merging or sorting is printed and swallowed, leaving
				// whatever had already been added to cameraNodes.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Linear, case-insensitive scan that stops at the first match; every element's yoicsDevAddr
	 * must be non-null.
	 */
	private boolean containsAddress(List cameraList, String address){
		boolean contains = false;
		for (int i=0; i < cameraList.size() ; i++){
			if ( ((Camera)cameraList.get(i)).yoicsDevAddr.equalsIgnoreCase(address) ){
				contains = true;
				break;
			}
		}

		return contains;
	}

	@Override
	public int getCount() {
		// Once the constructor has aliased cameraList to cameraNodes, both branches count the same
		// list.
		return (AppSession.cameraNodes != null) ? AppSession.cameraNodes.size():cameraList.size();
	}

	@Override
	public long getItemId(int position)	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Camera yoicsCamera = null;

		// Session nodes take priority, and cameraList is the fallback when they are null or empty.
		if(AppSession.cameraNodes != null && AppSession.cameraNodes.size() > 0){
			yoicsCamera = (Camera)AppSession.cameraNodes.get(position);
		}
		else if(cameraList != null && cameraList.size() > 0){
			yoicsCamera = (Camera)cameraList.get(position);
		}

		if(yoicsCamera != null && yoicsCamera.yoicsDevAddr != null){
			deviceSettings = InsightSettingsManager.getInstance().getCachedSettings(yoicsCamera.yoicsDevAddr);
		}

		View camView = convertView;
		// A holder is built only for a freshly inflated view and stored under the object tag;
		// recycled views reuse it.
		if (convertView == null) {
			camView = inflater.inflate(R.layout.setting_online_cam_alton, parent, false);

			SettingsViewHolder holder = new SettingsViewHolder();
			holder.statusIcon = (ImageView) camView.findViewById(R.id.imgCamera);
			holder.titleView = (TextView) camView.findViewById(R.id.txtCamName);
			holder.subtitleView = (TextView) camView.findViewById(R.id.txtCamStatus);
			holder.detailView = (TextView) camView.findViewById(R.id.txtSharingList);
			holder.valueView = (TextView) camView.findViewById(R.id.txtMotionSensitivity);
			holder.labelView = (TextView) camView.findViewById(R.id.txtAudioSensitivity);
			holder.statusView = (TextView) camView.findViewById(R.id.txtCamStatusSoftwareUpdate);
			holder.messageView = (TextView) camView.findViewById(R.id.txtTemperature);
			holder.footerView = (TextView) camView.findViewById(R.id.txtHumidity);
			// The humidity text and its table are hidden once, at creation, and nothing below
			// shows them again.
			holder.footerView.setVisibility(View.GONE);
			holder.toggleOne = (ToggleButton)camView.findViewById(R.id.tglbtnMotionAlert);
			holder.toggleTwo = (ToggleButton)camView.findViewById(R.id.tglbtnSoundAlert);
			holder.toggleThree = (ToggleButton)camView.findViewById(R.id.tglbtnTemperatureAlert);
			holder.toggleFour = (ToggleButton)camView.findViewById(R.id.tglbtnCamShareMonitor);
			holder.generalTable = (TableLayout)camView.findViewById(R.id.tlySharingList);
			holder.accountLayout = (LinearLayout)camView.findViewById(R.id.tlyCamName);
			holder.tableOne = (TableLayout)camView.findViewById(R.id.tlyAlert);
			holder.tableTwo = (TableLayout)camView.findViewById(R.id.tlyAudioSensitivity);
			holder.tableThree = (TableLayout)camView.findViewById(R.id.tlyTemperature);
			holder.tableFour = (TableLayout)camView.findViewById(R.id.tlyHumidity);
			holder.tableFour.setVisibility(View.GONE);
			holder.tableFive = (TableLayout)camView.findViewById(R.id.tlyMotionSensitivity);
			holder.tableSix = (TableLayout)camView.findViewById(R.id.tlySharingToggle);
			holder.rowNine = camView.findViewById(R.id.vwOfflineCamBottomPadding);
			holder.rowOne = camView.findViewById(R.id.settingsDivider1);
			holder.rowTwo = camView.findViewById(R.id.settingsDivider2);
			holder.rowThree = camView.findViewById(R.id.settingsDivider3);
			holder.rowFour = camView.findViewById(R.id.settingsDivider4);
			holder.rowFive = camView.findViewById(R.id.settingsDivider5);
			holder.rowSix = camView.findViewById(R.id.settingsDivider6);
			holder.rowSeven = camView.findViewById(R.id.settingsDivider7);
			holder.rowEight = camView.findViewById(R.id.settingsDivider8);

			camView.setTag(R.string.viewtag_settings_adapter_object, holder);
		}

		// With no camera the view comes back unbound, so a recycled view keeps the previous row's
		// content.
		if (yoicsCamera == null)
			return camView;

		SettingsViewHolder holder = (SettingsViewHolder)camView.getTag(R.string.viewtag_settings_adapter_object);

		if (yoicsCamera.yoicsDevAddr !=null)
			camView.setTag(R.string.viewtag_settings_adapter_device_address, yoicsCamera.yoicsDevAddr);

		holder.label = yoicsCamera.yoicsDevAddr;
		// State 0 is the only value treated as enabled, and it drives most visibility below.
		holder.enabled = yoicsCamera.cameraState == 0;

		Boolean notificationEnable = AppConfig.isNotificationEnabled;

		// The bottom padding is shown only for cameras that are not enabled, the opposite of the
		// dividers; divider five is always hidden.
		holder.rowNine.setVisibility(holder.enabled ? View.GONE : View.VISIBLE);
		holder.rowOne.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
		holder.rowTwo.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
		holder.rowThree.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
		holder.rowFour.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
		holder.rowFive.setVisibility(View.GONE);
		holder.rowSix.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
		holder.rowEight.setVisibility(notificationEnable ? View.VISIBLE : View.GONE);

		// Temperature is hidden by default and shown only when the cached device type is known and
		// is not "M100". If the type is unknown, the temperature toggle keeps whatever visibility
		// it had before.
		holder.tableThree.setVisibility(View.GONE);
		holder.tableOne.setVisibility(notificationEnable && holder.enabled ? View.VISIBLE : View.GONE);
		holder.tableFive.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
		holder.tableTwo.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);

		if (deviceSettings != null && deviceSettings.cameraDeviceType != null){
			if(!"M100".equalsIgnoreCase(deviceSettings.cameraDeviceType)){
				holder.tableThree.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
				if(notificationEnable){
					holder.toggleThree.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
				}else{
					holder.toggleThree.setVisibility(View.GONE);
				}
			}else{
				holder.toggleThree.setVisibility(View.GONE);
				holder.tableThree.setVisibility(View.GONE);
			}
		}

		holder.tableSix.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
		holder.generalTable.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);

		holder.titleView.setText(yoicsCamera.cameraName);
		holder.accountLayout.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);
		// The same activity instance handles clicks for every tagged view in the row.
		holder.accountLayout.setOnClickListener((SettingsMonitorsActivity)context);

		// The thumbnail is read from the app's private files under the device address plus ".png".
		String filename = yoicsCamera.yoicsDevAddr + ".png";
		try{
			FileInputStream in = context.openFileInput(filename);
			Bitmap b;
			try{
				b = BitmapFactory.decodeStream(in);
			}
			finally{
				try{
					in.close();
				}
				catch(IOException ioe){
				}
			}

			// Scaled for the camera only once AppConfig.isStarted is set; before that the decoded
			// bitmap is used as is.
			if(!AppConfig.isStarted){
				holder.statusIcon.setImageBitmap(b);
			}
			else{
				holder.statusIcon.setImageBitmap(AppConfig.scaleBitmapForCamera(b, yoicsCamera));
			}
		}
		catch(VirtualMachineError vme){
			holder.statusIcon.setImageResource(R.drawable.no_image);
		}
		catch(FileNotFoundException fnfe){
			holder.statusIcon.setImageResource(R.drawable.no_image);
		}

		CameraSettings cameraSettings = settingsManager.getCachedSettings(holder.label);
		// A camera that is enabled but has no cached settings goes to the offline branch too.
		if(holder.enabled && cameraSettings != null){
			// The update status replaces "online" only when the camera type matches the primary,
			// or else the secondary, player's type, that player is "active" and an upgrade is
			// available. If neither player matches, the subtitle shows "online".
			if(cameraSettings.cameraDeviceType!= null && AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId!= null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase(cameraSettings.cameraDeviceType)){
				if(AppSession.primaryPlayer.note.equals("active")&& cameraSettings.upgradeAvailable!= null && cameraSettings.upgradeAvailable) {
					holder.subtitleView.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.VISIBLE);
				}
				else{
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.statusView.setVisibility(View.GONE);	 
					holder.subtitleView.setTextColor(context.getResources().getColor(R.color.color_ics_blue));   
					holder.subtitleView.setText(context.getResources().getString(R.string.string_online));
				}

			}else if(cameraSettings.cameraDeviceType!= null && AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId!= null && AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(cameraSettings.cameraDeviceType)){
				if(AppSession.secondaryPlayer.note.equals("active") && cameraSettings.upgradeAvailable != null && cameraSettings.upgradeAvailable){
					holder.subtitleView.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.VISIBLE);
				}
				else{
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.statusView.setVisibility(View.GONE);
					holder.subtitleView.setTextColor(context.getResources().getColor(R.color.color_ics_blue));    
					holder.subtitleView.setText(context.getResources().getString(R.string.string_online));
				}
			}else{
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.statusView.setVisibility(View.GONE);
				holder.subtitleView.setTextColor(context.getResources().getColor(R.color.color_ics_blue));
				holder.subtitleView.setText(context.getResources().getString(R.string.string_online));
			}

			if (cameraSettings.motionAlarmSettings != null){
				holder.toggleOne.setChecked(cameraSettings.motionAlarmSettings.enabled);					

				Integer value2 = cameraSettings.motionAlarmSettings.roiThreshold;
				if (value2 >= SettingsMonitorsActivity.alertLimit)
					value2 = SettingsMonitorsActivity.alertLimit - 1;
				else if (value2 < 1)
					value2 = 1;

				//sensitivity dtf percentage
				Integer dtfPercenage = ((SettingsMonitorsActivity.alertLimit - value2) * 100) / SettingsMonitorsActivity.alertLimit;

				//sensitivity min value
				Integer minValueSection = (21 - cameraSettings.motionAlarmSettings.sensitivity) * 5;
				// For example, sensitivity 1 shows "100%", 20 shows "5%" and 21 shows "0%".
				holder.valueView.setText(minValueSection.toString() + "%");
			}					
			else{
				holder.toggleOne.setChecked(false);
				holder.valueView.setText("");
			}

			// Sound
			if (cameraSettings.audioAlarmSettings != null){					
				holder.toggleTwo.setChecked(cameraSettings.audioAlarmSettings.enabled);
				// follow adds one point, since (max - (v - 0.5)) * 2 = (max - v) * 2 + 1. A
				// result of 0 is shown as 1%, and the int cast truncates.
				float volumeValue = cameraSettings.audioAlarmSettings.follow ? cameraSettings.audioAlarmSettings.threshold - 0.5f : cameraSettings.audioAlarmSettings.threshold;
				volumeValue = (SettingsMonitorsActivity.maxSensitivity - volumeValue) * 2f;

				if (volumeValue == 0)
					volumeValue = 1;
				holder.labelView.setText(((int)volumeValue) + "%");
			}
			else{
				holder.toggleTwo.setChecked(false);
				holder.labelView.setText("");
			}

			// Temperature
			if (cameraSettings.temperatureSettings != null){					
				holder.toggleThree.setChecked(cameraSettings.temperatureSettings.enabled);
				// The thresholds are treated as Celsius: min 18 and max 25 become round(64.4)=64
				// and round(77.0)=77, giving "64 - 77" plus the Fahrenheit unit text.
				int minTemp = cameraSettings.temperatureSettings.minThreshold;
				int maxTemp = cameraSettings.temperatureSettings.maxThreshold;
				SharedPreferencesUtility utility = new SharedPreferencesUtility(context);
				String tempValue = "";
				// A null label leaves the text empty.
				if( holder != null &&  holder.label != null ) {
					if(utility.isFahrenheit(holder.label)) {
						minTemp = Math.round(minTemp * 9.0f / 5.0f + 32.0f);
						maxTemp = Math.round(maxTemp * 9.0f / 5.0f + 32.0f);
						tempValue = minTemp + " - " + maxTemp + context.getString(R.string.temperature_fahrenheit);
					} else{
						tempValue = minTemp + " - " + maxTemp + context.getString(R.string.temperature);
					}
				}
				holder.messageView.setText(tempValue);
			}
			else{
				holder.toggleThree.setChecked(false);
				holder.messageView.setText("");
			}

			// Camera Share
			if (cameraSettings.isShared != null){					
				holder.toggleFour.setChecked(cameraSettings.isShared);
				// Overrides the visibility set from enabled earlier, so an unshared camera hides
				// its list.
				holder.generalTable.setVisibility(cameraSettings.isShared ? View.VISIBLE : View.GONE);          
				if (cameraSettings.isShared){
					// One entry less than the list size is shown: size 3 gives "2 emails", size 2
					// gives "1 email" and size 1 gives "0 emails".
					int sharedcount = cameraSettings.sharingList.size() - 1;
					if (sharedcount == 1){
						holder.detailView.setText(sharedcount + " " + context.getResources().getString(R.string.string_email));
					}else{
						holder.detailView.setText(sharedcount + " " + context.getResources().getString(R.string.string_emails));
					}
				}else{
					holder.detailView.setText(context.getResources().getString(R.string.string_noemails));
				}
			}

			// Each clickable view carries the device address under the same tag key, so the single
			// shared listener can tell which camera was touched.
			holder.tableFive.setOnClickListener((SettingsMonitorsActivity)context);
			holder.tableFive.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);

			holder.tableTwo.setOnClickListener((SettingsMonitorsActivity)context);
			holder.tableTwo.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);

			holder.toggleFour.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);
			// The share toggle also carries the sharing table under the object tag, so the handler
			// can reach the table of this row.
			holder.toggleFour.setTag(R.string.viewtag_settings_adapter_object ,holder.generalTable);
			holder.toggleFour.setOnClickListener((SettingsMonitorsActivity)context);

			holder.generalTable.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);
			holder.generalTable.setOnClickListener((SettingsMonitorsActivity)context);

			holder.toggleOne.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);
			holder.toggleOne.setOnClickListener((SettingsMonitorsActivity)context);

			holder.toggleTwo.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);
			holder.toggleTwo.setOnClickListener((SettingsMonitorsActivity)context);

			holder.toggleThree.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);
			holder.toggleThree.setOnClickListener((SettingsMonitorsActivity)context);

			holder.tableThree.setOnClickListener((SettingsMonitorsActivity)context);
			holder.tableThree.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);

			// Wired even though this table was hidden when the holder was created.
			holder.tableFour.setOnClickListener((SettingsMonitorsActivity)context);
			holder.tableFour.setTag(R.string.viewtag_settings_adapter_device_address ,holder.label);
		}
		else{
			// show the camera as offline
			holder.titleView.setTextColor(context.getResources().getColor(R.color.color_black));
			// The offline look sets the title to black and a grey "offline" subtitle, and hides
			// the update status.
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.GONE);
			holder.subtitleView.setTextColor(context.getResources().getColor(R.color.color_grey_light));
			holder.subtitleView.setText(context.getResources().getString(R.string.string_offline));
		}

		// Stores the same holder again under the object tag.
		camView.setTag(R.string.viewtag_settings_adapter_object, holder);

		return camView;
	}
}

/*
 * Binds each row of a camera list to camera data held in AppSession. Rows use a big layout when
 * there are at most two entries and a compact layout otherwise. getCount and getItem read
 * AppSession.deviceList when the activity's camListMode is 1 and AppSession.cameraNodes otherwise,
 * and getView casts each item to Camera. For each row, getView combines cached settings from
 * InsightSettingsManager, readings and snapshot times from the activity's prefs, and a snapshot
 * file from app storage, then sets icons, bars, labels and visibility by cameraState. It also
 * drives the activity: it starts timers, stops the periodic refresh, requests thumbnails and sends
 * a connectivity probe, depending on each camera's state.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

/**
 * Keeps no list of its own: every count and item is read from static lists in AppSession at call
 * time, so the list only reflects changes to those lists when it is redrawn.
 */
public class CameraListAdapter extends BaseAdapter {

    /**
     * Taken from the layout inflater service of the second constructor argument and used for every
     * row inflation.
     */
    LayoutInflater inflater;
    /**
     * The second constructor argument, used to build the spacer layout in big rows and to read the
     * device's 24-hour clock setting.
     */
    Activity context;
    /**
     * Overwritten with the help tooltip layout of each row as it is bound, so it always refers to
     * the row bound most recently.
     */
    private LinearLayout layout;

    /**
     * Supplies camListMode, tooltip states, prefs, timers and flags, and is the single click
     * listener for all clickable children.
     */
    final CameraListActivity activity;

    /**
     * Both arguments are activities and may be the same object; the first drives state and
     * callbacks, the second provides the context and the inflater.
     */
    public CameraListAdapter(final CameraListActivity activity, final CameraListActivity cameraListActivity) {

        this.activity = activity;

        this.context = cameraListActivity;

        inflater = (LayoutInflater) cameraListActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public void setLayout(final LinearLayout layout) {
        this.layout = layout;
    }

    /**
     * A null list counts as zero rows, so an empty screen needs no special case; for example,
     * camListMode 1 with three devices gives 3, whatever cameraNodes holds.
     */
    @Override
    public int getCount() {

        if (activity.camListMode == 1) {

            return ((AppSession.deviceList == null) ? 0 : AppSession.deviceList.size());

        } else {

            return ((AppSession.cameraNodes == null) ? 0 : AppSession.cameraNodes.size());
        }
    }

    /**
     * Returns null only when the selected list is null or empty; otherwise the position goes
     * straight to List.get, which throws IndexOutOfBoundsException for a position outside the
     * list.
     */
    @Override
    public Object getItem(final int position) {

        if (activity.camListMode == 1) {
            return AppSession.deviceList != null && AppSession.deviceList.size() > 0 ? AppSession.deviceList.get(position) : null;
        } else {
            return AppSession.cameraNodes != null && AppSession.cameraNodes.size() > 0 ? AppSession.cameraNodes.get(position) : null;
        }
    }

    /**
     * The position doubles as the id, so ids follow list order rather than the camera.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Builds a row in several passes: inflate by row count, read the camera and its cached
     * settings, set the name colour and tooltips, fill the status icons and bars, load the
     * snapshot and its time label, then apply per-state overrides and activity actions.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // Both branches below replace this reference, so every call inflates a fresh row.
        View view = convertView;

        Log.d("ddaaaaaaaaaa", String.valueOf(getCount()));

        CrashLogger.logDebug("CameraListAdapter", "11318", "Start ====> Camera [" + position + "]");

        // With zero, one or two entries each row uses the big layout, which also shows the
        // sensitivity and audio bars.
        if (getCount() <= 2) {
            view = inflater.inflate(R.layout.cam_list_item_big, parent, false);

            final LinearLayout viewlayParentLayou = (LinearLayout) view.findViewById(R.id.llayListHight);

            // An empty layout is added to the parent, sized from the display height; for a
            // 1920-pixel-high display it is 640 by 640, or 642 by 643 on normal-size screens.
            final LinearLayout viewLa = new LinearLayout(context);
            // Small, large and any other size classes get the same square; only the normal size
            // class adds the extra pixels.
            if (((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)) {
                viewlayParentLayou.addView(viewLa, new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getHeight() / 3, activity.getWindowManager().getDefaultDisplay().getHeight() / 3));
            }

            else if (((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                viewlayParentLayou.addView(viewLa, new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getHeight() / 3, activity.getWindowManager().getDefaultDisplay().getHeight() / 3));
            }

            else if (((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
                viewlayParentLayou.addView(viewLa,
                        new LinearLayout.LayoutParams((activity.getWindowManager().getDefaultDisplay().getHeight() / 3) + 2, (activity.getWindowManager().getDefaultDisplay().getHeight() / 3) + 3));
            }

            else {
                viewlayParentLayou.addView(viewLa, new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getHeight() / 3, activity.getWindowManager().getDefaultDisplay().getHeight() / 3));
            }
        } else {

            // Three or more rows use the compact layout, which gets no spacer and shows the audio
            // alert only through its icon.
            view = inflater.inflate(R.layout.cam_list_item, parent, false);

        }

        // When getItem returns null, the inflated row is returned unbound.
        final Camera camera = (Camera) getItem(position);

        if (camera != null) {

            CrashLogger.logDebug("CameraListAdapter", "11318", "Camera [" + position + "] tempCamera.yoicsDevAddr : " + camera.yoicsDevAddr);
            CrashLogger.logDebug("CameraListAdapter", "11318", "Camera [" + position + "] tempCamera.cameraIP : " + camera.cameraIP);
            CrashLogger.logDebug("CameraListAdapter", "11318", "Camera [" + position + "] tempCamera.cameraType : " + camera.cameraType);
            CrashLogger.logDebug("CameraListAdapter", "11318", "Camera [" + position + "] tempCamera.cameraState : " + camera.cameraState);
            CrashLogger.logDebug("CameraListAdapter", "11318", "Camera [" + position + "] tempCamera.cameraDeviceType : " + camera.cameraDeviceType);

            // The row and each clickable child carry the same camera tag, so the one listener in
            // the activity receives the camera with the tapped view.
            view.setTag(camera);

            // snapshot
            final ImageView cameraSnapshot = (ImageView) view.findViewById(R.id.imgCamListItemJpegSnap);
            // When AppConfig.isEnabledFlag is clear, taps on the snapshot go to the activity.
            if (!AppConfig.isEnabledFlag) {
                cameraSnapshot.setClickable(true);
                cameraSnapshot.setOnClickListener(this.activity);
                cameraSnapshot.setTag(camera);
            }

            // snapshot's label
            final TextView timeStamp = (TextView) view.findViewById(R.id.txtCamListTimeStamp);
            // GONE removes the label from the layout when the flag is set; INVISIBLE keeps its
            // space until a snapshot with a time is shown below.
            timeStamp.setVisibility(AppConfig.isEnabledFlag ? View.GONE : View.INVISIBLE);

            // progress
            final TextView txtCamName = (TextView) view.findViewById(R.id.txtCamListItemName);

            final LinearLayout llayCamListItemUpgradeProgress = (LinearLayout) view.findViewById(R.id.llayCamListItemUpgradeProgress);
            final TextView txtCamListLoading = (TextView) view.findViewById(R.id.txtCamListLoading);
            // Without the flag, the loading text is hidden at once; with it, later state branches
            // decide.
            if (!AppConfig.isEnabledFlag) {
                txtCamListLoading.setVisibility(View.GONE);
            }

            final LinearLayout llayCamStatus = (LinearLayout) view.findViewById(R.id.llayCamStatus);
            final LinearLayout llayTempStatus = (LinearLayout) view.findViewById(R.id.llyTempratureStatus);

            // alarms
            final FrameLayout flayCamListItemAudioAlert = (FrameLayout) view.findViewById(R.id.flayCamListItemAudioAlert);
            final FrameLayout flayCamListItemMotionAlert = (FrameLayout) view.findViewById(R.id.flayCamListItemMotionAlert);
            final FrameLayout flayCamListItemSharing = (FrameLayout) view.findViewById(R.id.flayCamListItemSharing);

            final ImageView ibtnCamListItemMotionAlert = (ImageView) view.findViewById(R.id.ibtnCamListItemMotionAlert);
            final ImageView ibtnCamListItemAudioAlert = (ImageView) view.findViewById(R.id.ibtnCamListItemAudioAlert);
            final ImageView ibtnCamListItemShare = (ImageView) view.findViewById(R.id.ibtnCamListItemShare);

            final LinearLayout llayHelpTooltip = (LinearLayout) view.findViewById(R.id.llayHelpTooltip);
            // Each bound row replaces the stored layout, so only the last one remains reachable
            // through getLayout.
            setLayout(llayHelpTooltip);

            final FrameLayout flayMotionTooltip = (FrameLayout) view.findViewById(R.id.fLayMotionTooltip);
            final FrameLayout flaySoundTooltip = (FrameLayout) view.findViewById(R.id.fLaySoundTooltip);
            final FrameLayout flayShareTooltip = (FrameLayout) view.findViewById(R.id.fLayShareTooltip);
            final TextView txtTemperature = (TextView) view.findViewById(R.id.txtTemperature);
            final TextView txtHumidity = (TextView) view.findViewById(R.id.txtHumidity);

            if (AppConfig.isMaxim) {
                ((TextView) view.findViewById(R.id.txtCamListItemName)).setText(camera.cameraIP);
            } else {
                ((TextView) view.findViewById(R.id.txtCamListItemName)).setText(camera.cameraName);
            }

            try {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // On displays 600 or more pixels wide, the time label uses 15 sp text; any failure
                // in this block is only printed and leaves the inflated size.
                if (metrics.widthPixels >= 600) {
                    timeStamp.setTextSize(15f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // status
            txtCamName.setText(camera.cameraName);
            CameraSettings cameraSettings = null;
            cameraSettings = InsightSettingsManager.getInstance().getCachedSettings(camera.yoicsDevAddr);
            CrashLogger.logDebug("CameraListAdapter", "11318", "camerasettings : " + cameraSettings);
            // The name starts black and turns red below only when a firmware upgrade applies.
            txtCamName.setTextColor(activity.getResources().getColor(R.color.color_black));
            // Red needs cached settings whose device type matches the primary player's deviceId,
            // ignoring case, or failing that the secondary's. That player's note must be "active",
            // upgradeAvailable must be true, and the player's name and email and the settings'
            // firmwareVersion must all be set.
            if (cameraSettings != null) {
                if (cameraSettings.cameraDeviceType != null && AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase(cameraSettings.cameraDeviceType)) {

                    if (AppSession.primaryPlayer.note.equals("active")) {
                        if (cameraSettings.upgradeAvailable != null && cameraSettings.upgradeAvailable && AppSession.primaryPlayer.name != null && AppSession.primaryPlayer.email != null
                                && cameraSettings.firmwareVersion != null) {
                            txtCamName.setTextColor(Color.RED);
                        }
                    }
                } else if (cameraSettings.cameraDeviceType != null && AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(cameraSettings.cameraDeviceType)) {
                    if (AppSession.secondaryPlayer.note.equals("active")) {

                        if (cameraSettings.upgradeAvailable != null && cameraSettings.upgradeAvailable && AppSession.secondaryPlayer.name != null && AppSession.secondaryPlayer.email != null
                                && cameraSettings.firmwareVersion != null) {
                            txtCamName.setTextColor(Color.RED);
                        }
                    }
                }

            }
            // Tooltips appear only on the first row, each one when its state string in the
            // activity is "tooltip_show"; every other row hides all three.
            if (position == 0) {

                if (this.activity.motionTooltipState.equals("tooltip_show")) {
                    flayMotionTooltip.setVisibility(View.VISIBLE);
                    flayMotionTooltip.setClickable(true);
                    flayMotionTooltip.setOnClickListener(this.activity);
                    flayMotionTooltip.setTag(camera);
                } else {
                    flayMotionTooltip.setVisibility(View.INVISIBLE);
                    llayTempStatus.setVisibility(View.INVISIBLE);
                }

                if (this.activity.soundTooltipState.equals("tooltip_show")) {
                    flaySoundTooltip.setVisibility(View.VISIBLE);
                    flaySoundTooltip.setClickable(true);
                    flaySoundTooltip.setOnClickListener(this.activity);
                    flaySoundTooltip.setTag(camera);
                } else {
                    flaySoundTooltip.setVisibility(View.INVISIBLE);
                }

                if (this.activity.shareTooltipState.equals("tooltip_show")) {
                    flayShareTooltip.setVisibility(View.VISIBLE);
                    flayShareTooltip.setClickable(true);
                    flayShareTooltip.setOnClickListener(this.activity);
                    flayShareTooltip.setTag(camera);
                } else {
                    flayShareTooltip.setVisibility(View.INVISIBLE);
                }
            } else {
                flayMotionTooltip.setVisibility(View.INVISIBLE);
                flaySoundTooltip.setVisibility(View.INVISIBLE);
                flayShareTooltip.setVisibility(View.INVISIBLE);
            }

            // Starts true, and only state 0 can set it false, so every other state counts as
            // loaded for the checks below.
            Boolean isSettingsLoadDone = true;
            if (camera.cameraState == 0) {
                final CameraSettings settings = InsightSettingsManager.getInstance().getCachedSettings(camera.yoicsDevAddr);
                // alarms stay hidden until the settings are loaded
                isSettingsLoadDone = (settings != null && settings.lastPutTime != null && this.activity.pendingSettingsCallbacks <= 0);
                CrashLogger.logDebug("CameraListAdapter", "11318", "Camera [" + position + "] settingsLoaded : " + isSettingsLoadDone);
                if (!isSettingsLoadDone) {
                    llayCamStatus.setVisibility(View.INVISIBLE);
                    llayHelpTooltip.setVisibility(View.INVISIBLE);
                    llayTempStatus.setVisibility(View.INVISIBLE);

                } else {
                    // Only cameraType 0 shows the status and help groups; any other type hides
                    // them, even when settings are loaded.
                    if (camera.cameraType == 0) {
                        txtCamListLoading.setVisibility(View.GONE);

                        llayCamStatus.setVisibility(View.VISIBLE);
                        llayHelpTooltip.setVisibility(View.VISIBLE);
                        llayCamListItemUpgradeProgress.setVisibility(View.GONE);
                    } else {
                        llayCamStatus.setVisibility(View.INVISIBLE);
                        llayHelpTooltip.setVisibility(View.INVISIBLE);
                        llayTempStatus.setVisibility(View.INVISIBLE);
                        llayCamListItemUpgradeProgress.setVisibility(View.GONE);
                        txtCamListLoading.setVisibility(View.GONE);
                    }
                    // Temperature and humidity are shown only when the settings or the camera
                    // report device type B120, ignoring case; otherwise the block is hidden.
                    if (settings != null && settings.cameraDeviceType != null) {

                        if ("B120".equalsIgnoreCase(settings.cameraDeviceType) || "B120".equalsIgnoreCase(camera.cameraDeviceType)) {
                            // Readings are stored in prefs as strings keyed by cameraIP.
                            String temperatureString = activity.prefs.getTemperature(camera.cameraIP);
                            String humidityString = activity.prefs.getHumidity(camera.cameraIP);
                            // The block is made visible only for cameraType 0, but its texts are
                            // filled for every type.
                            if (camera.cameraType == 0) {
                                llayTempStatus.setVisibility(View.VISIBLE);

                            }

                            if (temperatureString != null) {
                                // This parse sits outside the try below, so a stored temperature
                                // that is not numeric throws out of getView.
                                double temperature = Double.parseDouble(temperatureString);
                                String tempValue = AppConfig.roundToDecimals(temperature, 0) + activity.getString(R.string.temperature);
                                // The try covers only the unit choice; if anything inside throws,
                                // tempValue keeps the Celsius text built just above.
                                try {
                                    // The Fahrenheit choice is looked up by the yoicsDevAddr of
                                    // this row's camera, while the readings themselves are
                                    // fetched by cameraIP.
                                    if (activity.prefs.isFahrenheit(camera.yoicsDevAddr)) {
                                        // Celsius is converted as C × 9/5 + 32; for example, 25
                                        // becomes 77, then is rounded to 0 decimals.
                                        double oFTemp = Double.parseDouble(temperatureString) * 9 / 5 + 32;
                                        tempValue = AppConfig.roundToDecimals(oFTemp, 0) + activity.getString(R.string.temperature_fahrenheit);
                                    } else {
                                        temperature = Double.parseDouble(temperatureString);
                                        tempValue = AppConfig.roundToDecimals(temperature, 0) + activity.getString(R.string.temperature);
                                    }
                                } catch (Exception e) {
                                }

                                txtTemperature.setText(tempValue);
                            } else {
                                // A missing reading shows "--" followed by the unit string for the
                                // chosen scale.
                                if (activity.prefs.isFahrenheit(camera.yoicsDevAddr)) {
                                    txtTemperature.setText("--" + activity.getString(R.string.temperature_fahrenheit));
                                } else {
                                    txtTemperature.setText("--" + activity.getString(R.string.temperature));
                                }

                            }

                            if (humidityString != null) {
                                // Humidity is shown as stored, without parsing or rounding.
                                txtHumidity.setText(humidityString + activity.getResources().getString(R.string.humidity));
                            } else {
                                txtHumidity.setText("--" + activity.getResources().getString(R.string.humidity));
                            }
                        } else {
                            llayTempStatus.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        llayTempStatus.setVisibility(View.INVISIBLE);
                    }

                    // Recomputes upgradeAvailable on the cached settings object by calling
                    // AppConfig.isFirmwareUpgradeRequired for the matching player, or sets it
                    // false when neither player matches. This runs only when upgradeAvailable
                    // already has a value. Because the red name colour was decided earlier, a
                    // changed value shows on the next bind. settings cannot be null here, as the
                    // loaded check required it.
                    if (cameraSettings != null) {
                        if (settings.upgradeAvailable != null) {
                            if (cameraSettings.cameraDeviceType != null && AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase(cameraSettings.cameraDeviceType)) {
                                if (AppSession.primaryPlayer.name != null && AppSession.primaryPlayer.email != null && settings.firmwareVersion != null) {
                                    settings.upgradeAvailable = AppConfig.isFirmwareUpgradeRequired(AppSession.primaryPlayer.name, settings.firmwareVersion.version, AppSession.primaryPlayer.note);
                                }
                            } else if (cameraSettings.cameraDeviceType != null && AppSession.secondaryPlayer != null
                                    && AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(cameraSettings.cameraDeviceType)) {

                                if (AppSession.secondaryPlayer.name != null && AppSession.secondaryPlayer.email != null && settings.firmwareVersion != null) {
                                    settings.upgradeAvailable = AppConfig.isFirmwareUpgradeRequired(AppSession.secondaryPlayer.name, settings.firmwareVersion.version, AppSession.secondaryPlayer.note);
                                }
                            } else {
                                settings.upgradeAvailable = false;
                            }
                        }
                    }

                    // The motion frame sends taps to the activity with the camera as tag.
                    flayCamListItemMotionAlert.setClickable(true);
                    flayCamListItemMotionAlert.setOnClickListener(this.activity);
                    flayCamListItemMotionAlert.setTag(camera);
                    // While CameraListActivity.pendingUpdates is positive, each icon keeps the alpha
                    // from the inflated layout.
                    if (CameraListActivity.pendingUpdates <= 0) {
                        ibtnCamListItemMotionAlert.setAlpha(255);
                    }

                    // The icon is the same either way; the sensitivity bar is drawn only for big
                    // rows with motion settings.
                    if (settings.motionAlarmSettings != null) {

                        ibtnCamListItemMotionAlert.setImageResource(R.drawable.motion_alert_on);

                        if (getCount() <= 2 && settings.motionAlarmSettings != null) {

                            final ImageView imgBitrateLevelMotion = (ImageView) view.findViewById(R.id.imgBitrateLevelMotion);

                            Integer motionLevel = settings.motionAlarmSettings.sensitivity;
                            // Sensitivity is capped at alertLimit - 1, so at most the top
                            // sensitivity gives the lowest non-zero level.
                            motionLevel = motionLevel >= SettingsMonitorsActivity.alertLimit ? SettingsMonitorsActivity.alertLimit - 1 : motionLevel;

                            // Higher sensitivity gives fewer bars. With alertLimit 10 and
                            // sensitivity 3, levelValue is 100 × 7 / 10 = 70, which selects
                            // blue_bar_4. A value outside 1 to 100 leaves the bar image from the
                            // layout.
                            Integer levelValue = (100 * (SettingsMonitorsActivity.alertLimit - motionLevel)) / SettingsMonitorsActivity.alertLimit;

                            if (levelValue >= 1 && levelValue < 20) {
                                imgBitrateLevelMotion.setImageResource(R.drawable.blue_bar_1);

                            } else if (levelValue >= 20 && levelValue < 40) {
                                imgBitrateLevelMotion.setImageResource(R.drawable.blue_bar_2);
                            } else if (levelValue >= 40 && levelValue < 60) {
                                imgBitrateLevelMotion.setImageResource(R.drawable.blue_bar_3);
                            } else if (levelValue >= 60 && levelValue < 80) {
                                imgBitrateLevelMotion.setImageResource(R.drawable.blue_bar_4);
                            } else if (levelValue >= 80 && levelValue <= 100) {
                                imgBitrateLevelMotion.setImageResource(R.drawable.blue_bar_5);
                            }

                        }

                    } else {

                        ibtnCamListItemMotionAlert.setImageResource(R.drawable.motion_alert_on);
                    }

                    flayCamListItemAudioAlert.setClickable(true);
                    flayCamListItemAudioAlert.setOnClickListener(this.activity);
                    flayCamListItemAudioAlert.setTag(camera);
                    if (CameraListActivity.pendingUpdates <= 0) {

                        ibtnCamListItemAudioAlert.setAlpha(255);
                    }

                    // Both values come from prefs keyed by cameraIP: the available bandwidth
                    // serves as the alert threshold and the bitrate as the audio level.
                    int alertThreshold = activity.prefs.getAvailableBandwidth(camera.cameraIP);
                    int audioLevel = activity.prefs.getBitrate(camera.cameraIP);

                    ibtnCamListItemAudioAlert.setImageResource(R.drawable.audio_alert_on);
                    // Alerting needs a level strictly above the threshold; with a threshold of 60,
                    // level 65 gives red_bar_3 in a big row, while level 60 does not alert.
                    final boolean isAlert = (audioLevel > alertThreshold);
                    if (getCount() <= 2) {
                        // audio bar
                        final ImageView imgBitrateLevelAudio = (ImageView) view.findViewById(R.id.imgBitrateLevelAudio);

                        // The big layout shows a five-step audio bar in 10-point steps from 40
                        // upwards, with lower levels on the first step. It is red when alerting and
                        // blue otherwise.
                        if (audioLevel < 50) {
                            if (isAlert) {
                                imgBitrateLevelAudio.setImageResource(R.drawable.red_bar_1);

                            } else {
                                imgBitrateLevelAudio.setImageResource(R.drawable.blue_bar_1);
                            }
                        } else if (audioLevel >= 50 && audioLevel < 60) {
                            if (isAlert) {
                                imgBitrateLevelAudio.setImageResource(R.drawable.red_bar_2);

                            } else {
                                imgBitrateLevelAudio.setImageResource(R.drawable.blue_bar_2);
                            }
                        } else if (audioLevel >= 60 && audioLevel < 70) {
                            if (isAlert) {
                                imgBitrateLevelAudio.setImageResource(R.drawable.red_bar_3);

                            } else {
                                imgBitrateLevelAudio.setImageResource(R.drawable.blue_bar_3);
                            }
                        } else if (audioLevel >= 70 && audioLevel < 80) {
                            if (isAlert) {
                                imgBitrateLevelAudio.setImageResource(R.drawable.red_bar_4);

                            } else {
                                imgBitrateLevelAudio.setImageResource(R.drawable.blue_bar_4);
                            }
                        } else {
                            if (isAlert) {
                                imgBitrateLevelAudio.setImageResource(R.drawable.red_bar_5);

                            } else {
                                imgBitrateLevelAudio.setImageResource(R.drawable.blue_bar_5);
                            }
                        }

                    } else {

                        // Compact rows have no bar, so an alert swaps the audio icon instead.
                        if (isAlert) {

                            ibtnCamListItemAudioAlert.setImageResource(R.drawable.notification_audio_alert);

                        } else {

                            ibtnCamListItemAudioAlert.setImageResource(R.drawable.audio_alert_on);
                        }
                    }

                    // The sharing icon reflects settings.isShared, and the frame is tagged with
                    // the camera like the others.
                    flayCamListItemSharing.setClickable(false);
                    flayCamListItemSharing.setOnClickListener(this.activity);
                    flayCamListItemSharing.setTag(camera);

                    if (CameraListActivity.pendingUpdates <= 0) {
                        ibtnCamListItemShare.setAlpha(255);
                    }

                    if (settings.isShared) {
                        ibtnCamListItemShare.setImageResource(R.drawable.sharing_on);

                    } else {

                        ibtnCamListItemShare.setImageResource(R.drawable.camlist_item_sharing_off);
                    }
                }
            } else {

                // Any state other than 0 hides the status, help and temperature groups and the
                // progress layout here; the state branches below may show parts again.
                llayCamStatus.setVisibility(View.INVISIBLE);
                llayHelpTooltip.setVisibility(View.INVISIBLE);
                llayTempStatus.setVisibility(View.INVISIBLE);
                llayCamListItemUpgradeProgress.setVisibility(View.GONE);
            }
            // State 3 skips the stored snapshot and shows the upgrade image instead.
            if (camera.cameraState != 3) {

                // The snapshot is read from app-private storage under the camera's yoicsDevAddr.
                final String snapshotName = camera.yoicsDevAddr + ".png"; // snapshot file name

                try {
                    // get snapshot
                    final FileInputStream snapshotStream = activity.openFileInput(snapshotName);
                    final Bitmap snapshotBitmap;
                    try {
                        // The finally block closes the stream even if decoding throws.
                        // decodeStream yields null for data it cannot decode, and that null is
                        // passed on unchanged.
                        snapshotBitmap = BitmapFactory.decodeStream(snapshotStream);
                    } finally {
                        snapshotStream.close();
                    }

                    // show on screen
                    if (!AppConfig.isStarted) {
                        // AppConfig.isStarted chooses between the raw bitmap and the version
                        // scaled by AppConfig.scaleBitmapForCamera.
                        cameraSnapshot.setImageBitmap(snapshotBitmap);
                    } else {
                        cameraSnapshot.setImageBitmap(AppConfig.scaleBitmapForCamera(snapshotBitmap, camera));
                    }

                    // The snapshot time comes from prefs, not from the file, so the label
                    // can be 0 and left empty even when an image exists.
                    final long timeStampInMsecs = activity.prefs.getSnapshotTime(camera.yoicsDevAddr);
                    // Stays empty when the stored time is 0 or later than now, so the label
                    // becomes visible but blank.
                    String timeStampValue = "";
                    timeStamp.setVisibility(View.VISIBLE);

                    final SimpleDateFormat sdfTime;
                    final SimpleDateFormat sdfDay;
                    final SimpleDateFormat sdfDate;

                    // Follows the device's 24-hour setting; the 12-hour patterns add an AM/PM
                    // marker, and all results are upper-cased below.
                    if (DateFormat.is24HourFormat(context)) {
                        sdfTime = new SimpleDateFormat("HH:mm");
                        sdfDay = new SimpleDateFormat("EEEE HH:mm");
                        sdfDate = new SimpleDateFormat("MM-dd-yyyy HH:mm");
                    }

                    else {
                        sdfTime = new SimpleDateFormat("hh:mm aa");
                        sdfDay = new SimpleDateFormat("EEEE hh:mm aa");
                        sdfDate = new SimpleDateFormat("MM-dd-yyyy hh:mm aa");
                    }

                    final Calendar timeCal = Calendar.getInstance();
                    timeCal.setTimeInMillis(timeStampInMsecs);
                    final Calendar todayCal = Calendar.getInstance();

                    if (timeStampInMsecs != 0 && !timeCal.after(todayCal)) {

                        // Same year and same day of year gives the today string plus the time, for
                        // example the today text followed by "09:05".
                        if (timeCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && timeCal.get(Calendar.DAY_OF_YEAR) == todayCal.get(Calendar.DAY_OF_YEAR)) {
                            timeStampValue = activity.getString(R.string.string_today) + " " + sdfTime.format(timeCal.getTime()).toUpperCase();

                        }

                        else if (timeCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && timeCal.get(Calendar.DAY_OF_YEAR) + 1 == todayCal.get(Calendar.DAY_OF_YEAR)) {
                            // One day of year earlier in the same year gives the yesterday string
                            // plus the time.
                            timeStampValue = activity.getString(R.string.string_yesterday) + " " + sdfTime.format(timeCal.getTime()).toUpperCase();

                        }

                        else if (timeCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && timeCal.get(Calendar.WEEK_OF_YEAR) == todayCal.get(Calendar.WEEK_OF_YEAR)) {
                            // Any earlier day in the same calendar week gives the weekday name and
                            // time; week boundaries follow the default locale's Calendar.
                            timeStampValue = sdfDay.format(timeCal.getTime()).toUpperCase();

                        }

                        else {
                            // Anything older gives the full month-day-year date with time.
                            timeStampValue = sdfDate.format(timeCal.getTime()).toUpperCase();
                        }
                    }

                    timeStamp.setText(timeStampValue);

                } catch (final FileNotFoundException fileException) {

                    // No snapshot file yet: show the placeholder image, hide the label and show
                    // the progress layout.
                    llayCamListItemUpgradeProgress.setVisibility(View.VISIBLE);

                    cameraSnapshot.setImageResource(R.drawable.no_image);
                    timeStamp.setVisibility(View.INVISIBLE);
                } catch (final Exception e) {
                    // Other failures, such as a decode or scaling error, only hide the label and
                    // leave the image as it stands.
                    e.printStackTrace();
                    timeStamp.setVisibility(View.INVISIBLE);
                }

                catch (VirtualMachineError e) {

                    // VirtualMachineError, such as OutOfMemoryError while decoding, is not an
                    // Exception, so it needs its own catch; it is handled like a missing file.
                    e.printStackTrace();

                    llayCamListItemUpgradeProgress.setVisibility(View.VISIBLE);

                    cameraSnapshot.setImageResource(R.drawable.no_image);
                    timeStamp.setVisibility(View.INVISIBLE);

                }
            } else {
                final Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cam_list_fw_upgrade);
                cameraSnapshot.setImageBitmap(bitmap);
            }

            Log.d(InsightActivity.LOG_TAG, String.valueOf(camera.cameraState));
            DebugLog.info("IF == 3 -> IS REQUIRED UPGRADE: ", camera.cameraState);
            // While a camera is upgrading, the label shows update progress, the loading text is
            // hidden and the activity's periodic refresh is stopped.
            if (camera.cameraState == 3) {
                timeStamp.setVisibility(View.VISIBLE);
                activity.hideView(txtCamListLoading);
                activity.stopPeriodicRefresh();
                llayCamListItemUpgradeProgress.setVisibility(View.VISIBLE);
                // The device type of the camera found by AppConfig.findCameraById selects the
                // text: a value containing "Downloading" shows 10 as the remaining count.
                if (AppConfig.findCameraById(camera.yoicsDevAddr).cameraDeviceType != null && 0 < AppConfig.findCameraById(camera.yoicsDevAddr).cameraDeviceType.length()) {
                    if (AppConfig.findCameraById(camera.yoicsDevAddr).cameraDeviceType.contains("Downloading")) {
                        Log.d("ddd", "step2");
                        txtCamName.setTextColor(activity.getResources().getColor(R.color.color_black));
                        timeStamp.setText(activity.getString(R.string.string_software_update) + "\n" + "10" + " " + activity.getString(R.string.string_software_update_progress));
                    } else {

                        if (AppConfig.findCameraById(camera.yoicsDevAddr).fwUpgradeCompletionPer > 0) {
                            // Converts the completion percentage to a count down from 10 using
                            // integer division; for example, 40 gives 4, so 6 is shown, and 5
                            // gives 0, so 10 is shown. At 0 or below, the text is not set.
                            int progressCalculationPercentage = 10 * AppConfig.findCameraById(camera.yoicsDevAddr).fwUpgradeCompletionPer / 100;
                            int precentage = 10 - progressCalculationPercentage;
                            txtCamName.setTextColor(activity.getResources().getColor(R.color.color_black));
                            timeStamp.setText(activity.getString(R.string.string_software_update) + "\n" + precentage + " " + activity.getString(R.string.string_software_update_progress));
                        }

                    }
                } else {
                    // With no device type, the activity's upgradeStarted flag chooses between the
                    // starting text and a count of 10.
                    if (activity.upgradeStarted) {
                        Log.d("ddd", "step1");
                        timeStamp.setText(activity.getString(R.string.string_software_update) + "\n" + activity.getString(R.string.string_software_update_starting));
                        txtCamName.setTextColor(activity.getResources().getColor(R.color.color_black));

                    } else {
                        Log.d("ddd", "step2");
                        txtCamName.setTextColor(activity.getResources().getColor(R.color.color_black));
                        timeStamp.setText(activity.getString(R.string.string_software_update) + "\n" + "10" + " " + activity.getString(R.string.string_software_update_progress));
                    }
                }

                // Every bind of an upgrading row asks the activity to refresh its thumbnail.
                activity.refreshThumbnail(camera);

            }

            else {

                llayCamListItemUpgradeProgress.setVisibility(View.INVISIBLE);

                llayCamListItemUpgradeProgress.setVisibility(View.VISIBLE);

                DebugLog.info((Object) ("STATE CAMERA - " + camera.cameraName + ": " + camera.cameraState));

                // State 1 marks the camera as not enabled and starts the activity's startup timer.
                if (camera.cameraState == 1) {

                    camera.enabled = false;

                    activity.startStartupTimer();

                    Log.i(InsightActivity.LOG_TAG + "//=================", "//=================== tempCamera.cameraState ==============");
                } else if (camera.cameraState == 0) {

                    // State 0 marks the camera as not enabled; the tooltip timer, the hidden
                    // progress and the thumbnail refresh below apply only once settings are
                    // loaded.
                    camera.enabled = false;
                    if (isSettingsLoadDone) {
                        if (!AppConfig.isUpgradeNeeded) {
                            // Runs TooltipTimerTask once, 5000 ms later, with this row's three
                            // tooltip frames, on the one tooltip timer of the activity. While
                            // AppConfig.isUpgradeNeeded is set, that timer is cancelled and cleared
                            // instead.
                            if (activity.tooltipTimer == null) {
                                activity.tooltipTimer = new Timer();
                            }
                            // Every bind of a loaded state-0 row adds another task to the same
                            // timer, each holding this adapter and this row's frames.
                            activity.tooltipTimer.schedule(new TooltipTimerTask(this, flayMotionTooltip, flaySoundTooltip, flayShareTooltip), 5000);
                        } else {

                            if (activity.tooltipTimer != null) {
                                activity.tooltipTimer.cancel();
                                activity.tooltipTimer = null;
                            }
                        }

                        // A loaded, running camera hides the progress layout and asks the activity
                        // for a fresh thumbnail.
                        llayCamListItemUpgradeProgress.setVisibility(View.GONE);

                        activity.refreshThumbnail(camera);
                    }
                }

                else if (camera.cameraState == 2) {

                    // State 2 shows the row as offline with the placeholder image, hides the
                    // status groups, marks the camera enabled and restarts the startup timer.
                    Log.i(InsightActivity.LOG_TAG + "//=================", "//=================== Camera state is lost connection ==============");

                    cameraSnapshot.setClickable(false);

                    camera.enabled = true;
                    timeStamp.setText(R.string.string_offline);
                    timeStamp.setVisibility(View.VISIBLE);
                    txtCamListLoading.setVisibility(View.GONE);
                    cameraSnapshot.setImageResource(R.drawable.no_image);
                    llayCamListItemUpgradeProgress.setVisibility(View.GONE);
                    llayCamStatus.setVisibility(View.INVISIBLE);
                    llayHelpTooltip.setVisibility(View.INVISIBLE);
                    llayTempStatus.setVisibility(View.INVISIBLE);
                    // The error icon (GONE in the layout) opens the Wi-Fi reconfiguration wizard.
                    final ImageView imgCamListItemError = (ImageView) view.findViewById(R.id.imgCamListItemError);
                    imgCamListItemError.setVisibility(View.VISIBLE);
                    imgCamListItemError.setOnClickListener(this.activity);
                    imgCamListItemError.setTag(camera);
                    activity.startStartupTimer();
                } else {
                    // Any other state starts a connectivity fetch through the activity's
                    // fetchHandler and otherwise shows the same offline row as state 2, without
                    // the error icon.
                    CrashLogger.logDebug(InsightActivity.LOG_TAG, "11090", " other status for monitor offline");
                    activity.fetchUrl("http://www.android.com/", activity.fetchHandler);
                    String message = activity.getString(R.string.string_no_network_connectivity);
                    // The toast depends on CameraListActivity.responseCode as it stands when this
                    // line runs; a negative value shows the no-connectivity message.
                    if (CameraListActivity.responseCode < 0) {
                        CustomToast toast = new CustomToast(message, activity, true);
                        toast.show();
                    }
                    cameraSnapshot.setClickable(false);

                    camera.enabled = true;
                    timeStamp.setText(R.string.string_offline);
                    timeStamp.setVisibility(View.VISIBLE);
                    txtCamListLoading.setVisibility(View.GONE);
                    cameraSnapshot.setImageResource(R.drawable.no_image);
                    llayCamListItemUpgradeProgress.setVisibility(View.GONE);
                    llayCamStatus.setVisibility(View.INVISIBLE);
                    llayHelpTooltip.setVisibility(View.INVISIBLE);
                    llayTempStatus.setVisibility(View.INVISIBLE);
                    activity.startStartupTimer();
                }
                Log.i(InsightActivity.LOG_TAG, "=======JSMITH.EXAMPLECO: cameraName: " + camera.cameraName);
                Log.i(InsightActivity.LOG_TAG, "=======JSMITH.EXAMPLECO: cameraIP: " + camera.cameraIP);

                if (AppConfig.isEnabledFlag) {
                    // With AppConfig.isEnabledFlag set, the progress layout is removed, whatever
                    // the state branches chose.
                    llayCamListItemUpgradeProgress.setVisibility(View.GONE);
                }
                CrashLogger.logDebug("CameraListAdapter", "11318", "End ====> Camera [" + position + "]");

            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(final int pos) {
        // Every row reports as disabled, so the list gives no row selection or item clicks; taps
        // reach only the child views that have the activity as listener.
        return false;
    }
}

package com.philips.cl.insight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;
import com.philips.cl.insight.logging.CameraLoadingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.CameraStandIn;

/** The settings jobs after a login against the stand-ins, with two cameras on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	static final String USER = "set@example.com";
	static final String KITCHEN = "00:00:00:11:22:33:99:01";
	static final String GARDEN = "00:00:00:11:22:33:99:02";

	StandIns standIns;
	Application app;
	final Map<String, CameraStandIn> cameras = new LinkedHashMap<String, CameraStandIn>();
	final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	final Boolean alertsWere = AppConfig.isNotificationEnabled;

	/** The state a login and a camera scan leave: login data, the cameras, their settings fetched. */
	@Before
	public void loginAndScan() throws Exception {
		app = RuntimeEnvironment.getApplication();
		standIns = StandIns.start();
		standIns.remote.addAccount(USER, "secret1", "Pet?", "rex");
		// The launcher builds the API manager; app statics outlive a test in the sandbox.
		AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		AppSession.loginData = null;
		AppSession.notificationApiManager = null;
		AppSession.alertList = null;
		AppConfig.isRecording = false;
		AppSession.cameraNodes = new ArrayList<Camera>();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etxtLoginScreenEmailId)).setText(USER);
		((EditText) login.findViewById(R.id.etxtLoginScreenPassword)).setText("secret1");
		login.findViewById(R.id.btnLoginScreenSignIn).performClick();
		assertTrue(StandIns.waitUntil(() -> started(CamlistTabHostActivity.class) != null, 15000));
		InsightSettingsManager.getInstance().init(app);
		InsightSettingsManager.getInstance().settingsCache.clear();
		camera("127.0.9.1", KITCHEN, "Kitchen", "M100");
		camera("127.0.9.2", GARDEN, "Garden", "B120");
		for (String address : new String[] { KITCHEN, GARDEN }) {
			InsightSettingsManager.getInstance().getSettings(address, false);
		}
		assertTrue(StandIns.waitUntil(() -> !InsightSettingsManager.getInstance().isAnyMonitorRunning(), 30000));
	}

	void camera(String ip, String address, String name, String model) throws Exception {
		standIns.remote.addDevice(USER, address, name, ip + ":80");
		cameras.put(name, new CameraStandIn(ip, address, model, name).setOwner(USER).start());
		Camera c = new Camera();
		c.yoicsDevAddr = address;
		c.cameraName = name;
		c.cameraIP = ip;
		c.httpConnPassword = AppConfig.computeHashedKey(USER, address);
		c.httpResPath = "http://" + ip + "/cgi-bin/v1";
		c.client = HttpHelper.createClient(ip, c.httpConnPassword, 30000);
		c.cameraDeviceType = model;
		AppSession.cameraNodes.add(c);
	}

	@After
	public void stop() {
		// Host part: the screens left open are stopped (their polling tasks end) as the system would.
		for (ActivityController<? extends Activity> c : screens) {
			c.pause().stop().destroy();
		}
		AppConfig.isNotificationEnabled = alertsWere;
		AppConfig.isUpdating = false;
		AppConfig.isWifiConnected = false;
		for (CameraStandIn c : cameras.values()) {
			c.stop();
		}
		standIns.stop();
	}

	Intent started(Class<?> cls) {
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent);
		screens.add(c);
		return c.setup().get();
	}

	SettingsTabviewActivity tabs;

	SettingsMonitorsActivity openMonitors() {
		tabs = open(SettingsTabviewActivity.class, null);
		return (SettingsMonitorsActivity) tabs.getLocalActivityManager().getActivity("one");
	}

	static Map<String, View> rows(SettingsMonitorsActivity monitors) {
		Map<String, View> rows = new LinkedHashMap<String, View>();
		ListView list = monitors.listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.put(((TextView) row.findViewById(R.id.txtCamName)).getText().toString(), row);
		}
		return rows;
	}

	@Test
	public void monitorsTabListsTheAccountsCameras() throws Exception {
		SettingsMonitorsActivity monitors = openMonitors();
		Map<String, View> rows = rows(monitors);
		assertEquals(2, rows.size());
		assertTrue(rows.containsKey("Kitchen"));
		assertTrue(rows.containsKey("Garden"));
		// The rows on screen get their camera's snapshot (the stand-in's small one is 320 wide).
		assertTrue(StandIns.waitUntil(() -> {
			int shown = 0;
			for (int n = 0; n < monitors.listView.getChildCount(); n++) {
				ImageView icon = (ImageView) monitors.listView.getChildAt(n).findViewById(R.id.imgCamera);
				if (icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 320) {
					shown++;
				}
			}
			return shown > 0 && shown == monitors.listView.getChildCount();
		}, 15000));
		// After a network change on Wi-Fi: no camera nodes yet, the account's cameras loaded as the app does.
		AppConfig.isWifiConnected = true;
		AppSession.cameraNodes.clear();
		AppSession.recordingList = new ArrayList();
		AppSession.alertList = null;
		CameraLoadingHelper.loadCameraDeviceList2();
		assertEquals(2, openMonitors().listView.getAdapter().getCount());
		assertEquals(2, openMonitors().listView.getAdapter().getCount());
		// An update pending and no push token stored: the tab opens without waiting for the event sync.
		AppConfig.isUpdating = true;
		long opening = System.currentTimeMillis();
		openMonitors();
		assertTrue(System.currentTimeMillis() - opening < 4000);
	}

	void rescan() throws Exception {
		InsightSettingsManager.getInstance().settingsCache.clear();
		for (String address : new String[] { KITCHEN, GARDEN }) {
			InsightSettingsManager.getInstance().getSettings(address, true);
		}
		assertTrue(StandIns.waitUntil(() -> !InsightSettingsManager.getInstance().isAnyMonitorRunning(), 30000));
	}

	@Test
	public void motionAlertSwitchedOnIsWrittenToTheCameraAndReadsBackOn() throws Exception {
		AppConfig.isNotificationEnabled = true;
		SettingsMonitorsActivity monitors = openMonitors();
		ToggleButton motion = (ToggleButton) rows(monitors).get("Kitchen").findViewById(R.id.tglbtnMotionAlert);
		assertFalse(motion.isChecked());
		motion.performClick();
		assertTrue(StandIns.waitUntil(() -> AppConfig.findCameraById(KITCHEN).motionAlertEnable, 20000));
		assertEquals("1", cameras.get("Kitchen").getSetting("/triggers/motion", "enable", "b"));
		assertEquals("0", cameras.get("Garden").getSetting("/triggers/motion", "enable", "b"));
		screens.remove(0).pause().stop().destroy();
		rescan();
		monitors = openMonitors();
		assertTrue(((ToggleButton) rows(monitors).get("Kitchen").findViewById(R.id.tglbtnMotionAlert)).isChecked());
		assertFalse(((ToggleButton) rows(monitors).get("Garden").findViewById(R.id.tglbtnMotionAlert)).isChecked());
	}

	/** Two fingers spanning (x0,y0)-(x1,y1) on the region view, and a frame drawn after each event. */
	static void span(View view, int x0, int y0, int x1, int y1) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
		}
		at[0].x = x0;
		at[0].y = y0;
		at[1].x = x1;
		at[1].y = y1;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		Canvas frame = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		for (int action : actions) {
			int n = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
			// Host part: the frame the invalidate() asks for is drawn.
			view.draw(frame);
		}
	}

	@Test
	public void motionRegionDrawnAndSavedReachesTheCameraAndThePreferences() throws Exception {
		Intent i = new Intent(app, MotionSetupActivity.class).putExtra("devaddress", KITCHEN);
		MotionSetupActivity motion = open(MotionSetupActivity.class, i);
		assertTrue(StandIns.waitUntil(() -> motion.dirty, 10000));
		span(motion.motionRegionSelection, 64, 48, 224, 168);
		motion.onBackPressed();
		assertTrue(StandIns.waitUntil(() -> motion.isFinishing(), 20000));
		CameraStandIn kitchen = cameras.get("Kitchen");
		assertEquals("8", kitchen.getSetting("/triggers/motion", "region", "x1"));
		assertEquals("6", kitchen.getSetting("/triggers/motion", "region", "y1"));
		assertEquals("20", kitchen.getSetting("/triggers/motion", "region", "x2"));
		SharedPreferencesUtility prefs = new SharedPreferencesUtility(app);
		assertEquals(new Rect(64, 48, 224, 168), new Rect(prefs.getMotionRegionLeft(KITCHEN), prefs.getMotionRegionTop(KITCHEN),
				prefs.getMotionRegionRight(KITCHEN), prefs.getMotionRegionBottom(KITCHEN)));
	}

	/** Fault: with no region kept on this phone, the camera's own region is shown (it was an empty one). */
	@Test
	public void motionSetupShowsTheCamerasRegionWhenThePhoneKeptNone() throws Exception {
		// Another phone saved a region of five blocks, one row deep, on the camera a second later (the
		// camera's last-update time, in seconds, moves on).
		Thread.sleep(1100);
		MotionAlarmSettings other = new MotionAlarmSettings();
		MotionRegion row = new MotionRegion();
		row.x1 = 8;
		row.y1 = 6;
		row.x2 = 20;
		row.y2 = 3;
		other.regions = new ArrayList<MotionRegion>(Arrays.asList(row));
		Camera kitchen = AppConfig.findCameraById(KITCHEN);
		assertNotNull(new TriggersNode().setMotionTriggers(kitchen.client, kitchen.httpResPath, "/triggers/motion", other));
		rescan();
		Intent i = new Intent(app, MotionSetupActivity.class).putExtra("devaddress", KITCHEN);
		MotionSetupActivity motion = open(MotionSetupActivity.class, i);
		assertTrue(StandIns.waitUntil(() -> motion.dirty, 10000));
		assertEquals(new Rect(64, 48, 224, 72), motion.motionRegionSelection.getMotionRect());
	}

	/** Clicks a row part of the monitors list and builds the screen it starts. */
	<T extends Activity> T openFromRow(SettingsMonitorsActivity monitors, String name, int part, Class<T> screen) {
		rows(monitors).get(name).findViewById(part).performClick();
		Intent i = started(screen);
		assertNotNull(i);
		return open(screen, i);
	}

	@Test
	public void temperatureRangeIsSavedToTheCameraAndShownInFahrenheit() throws Exception {
		SettingsMonitorsActivity monitors = openMonitors();
		TemperatureActivity temperature = openFromRow(monitors, "Garden", R.id.tlyTemperature, TemperatureActivity.class);
		// The camera's range is 15-30 °C: three steps up for the minimum, six down for the maximum.
		for (int n = 0; n < 3; n++) {
			temperature.findViewById(R.id.bottommin).performClick();
		}
		for (int n = 0; n < 6; n++) {
			temperature.findViewById(R.id.topmax).performClick();
		}
		temperature.findViewById(R.id.btnferan).performClick();
		assertEquals("64", temperature.minMidText.getText().toString());
		assertEquals("75", temperature.maxMidText.getText().toString());
		temperature.findViewById(R.id.backSettings).performClick();
		assertTrue(StandIns.waitUntil(() -> temperature.isFinishing(), 20000));
		assertEquals("18", cameras.get("Garden").getSetting("/triggers/temperature", "minthreshold", "ul"));
		assertEquals("24", cameras.get("Garden").getSetting("/triggers/temperature", "maxthreshold", "ul"));
		TextView range = (TextView) rows(monitors).get("Garden").findViewById(R.id.txtTemperature);
		assertEquals("64 - 75" + app.getString(R.string.temperature_fahrenheit), range.getText().toString());
	}

	/** Fault: the screen finished even when the camera could not take the range, so its error was lost. */
	@Test
	public void temperatureRangeTheCameraCouldNotTakeShowsTheErrorAndStays() throws Exception {
		TemperatureActivity temperature = openFromRow(openMonitors(), "Garden", R.id.tlyTemperature, TemperatureActivity.class);
		cameras.get("Garden").stop();
		temperature.findViewById(R.id.bottommin).performClick();
		temperature.findViewById(R.id.backSettings).performClick();
		assertTrue(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& (ShadowDialog.getLatestDialog().findViewById(R.id.btnCamConnLostOk) != null
				|| ShadowDialog.getLatestDialog().findViewById(R.id.btnErrWarDialogOk) != null), 20000));
		assertFalse(temperature.isFinishing());
	}

	@Test
	public void flippingTheImageWritesFlipToTheCamera() throws Exception {
		SettingsMonitorsActivity monitors = openMonitors();
		IndividualCameraSettingsActivity one = openFromRow(monitors, "Kitchen", R.id.tlyCamName, IndividualCameraSettingsActivity.class);
		ToggleButton flip = (ToggleButton) one.findViewById(R.id.tglbtnImgFlip);
		assertFalse(flip.isChecked());
		cameras.get("Kitchen").clearRequests();
		flip.performClick();
		CameraStandIn kitchen = cameras.get("Kitchen");
		assertTrue(StandIns.waitUntil(() -> "1".equals(kitchen.getSetting("/camera", "flipv", "b")), 20000));
		assertEquals("0", kitchen.getSetting("/camera", "fliph", "b"));
		assertTrue(kitchen.getRequests().contains("POST /cgi-bin/v1/camera"));
		assertTrue(flip.isChecked());
	}

	static WebView webViewOf(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webViewOf(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** Opens each row's page from a list screen: the asset page is loaded, and its wait dialog goes at 100 %. */
	void openPages(Activity list, int[] rows, String[] pages) throws Exception {
		for (int n = 0; n < rows.length; n++) {
			list.findViewById(rows[n]).performClick();
			Intent i = shadowOf(app).getNextStartedActivity();
			assertNotNull(pages[n], i);
			Activity page = open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
			WebView web = webViewOf(page.getWindow().getDecorView());
			assertEquals("file:///android_asset/" + pages[n], shadowOf(web).getLastLoadedUrl());
			app.getAssets().open(pages[n]).close();
			Dialog wait = ShadowDialog.getLatestDialog();
			assertTrue(pages[n], wait != null && wait.isShowing());
			// Host part: the WebView reports the page fully loaded.
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
			assertFalse(pages[n], wait.isShowing());
		}
	}

	@Test
	public void eachHelpAndLegalPageOpensWithItsPageLoaded() throws Exception {
		tabs = open(SettingsTabviewActivity.class, null);
		tabs.getTabHost().setCurrentTab(2);
		Activity about = tabs.getLocalActivityManager().getActivity("three");
		about.findViewById(R.id.tblrowAboutHelp).performClick();
		openPages(open(SettingsAboutAboutActivity.class, started(SettingsAboutAboutActivity.class)),
				new int[] { R.id.tblrowAboutAppAboutHelp1, R.id.tblrowAboutAppAboutHelp2, R.id.tblrowAboutAppAboutHelp3,
						R.id.tblrowAboutAppAboutHelp4, R.id.tblrowAboutAppAboutHelp5 },
				new String[] { "wifi_connection.htm", "3G_4G_or_Other_WiFi_Networks.htm", "Monitor_Light_Indication.htm",
						"Video_Streaming.htm", "Sharing.htm" });
		about.findViewById(R.id.tblrowAboutLegal).performClick();
		openPages(open(SettingsAboutLegalActivity.class, started(SettingsAboutLegalActivity.class)),
				new int[] { R.id.tblrowAboutAppAboutLegal1, R.id.tblrowAboutAppAboutLegal2, R.id.tblrowAboutAppAboutLegal3 },
				new String[] { "EULA_and_Privacy_Policy.htm", "Monitor_Firmware_Copyrights.htm", "Mobile_Application_Software_Copyrights.htm" });
	}

	@Test
	public void generalTabShowsTheAccountsEmailAndPlan() throws Exception {
		tabs = open(SettingsTabviewActivity.class, new Intent().putExtra("tabindex", 1));
		SettingsGeneralActivity general = (SettingsGeneralActivity) tabs.getLocalActivityManager().getActivity("two");
		assertEquals(USER, ((TextView) general.findViewById(R.id.txtGenSettInsightAccount)).getText().toString());
		assertEquals("Basic", ((TextView) general.findViewById(R.id.txtGenSettFree)).getText().toString());
		// A basic plan can be upgraded from here.
		general.findViewById(R.id.tblrowGenSettUpgradeAccount).performClick();
		assertNotNull(started(YocisUpgradeActivity.class));
	}

	@Test
	public void settingsTabsShowMonitorsGeneralAboutAndBackOnGeneralReturnsToMonitors() throws Exception {
		tabs = open(SettingsTabviewActivity.class, new Intent().putExtra("tabindex", 1));
		TabWidget widget = tabs.getTabHost().getTabWidget();
		String[] titles = new String[widget.getTabCount()];
		for (int n = 0; n < titles.length; n++) {
			titles[n] = ((TextView) widget.getChildTabViewAt(n).findViewById(R.id.tabsText)).getText().toString();
		}
		assertArrayEquals(new String[] { app.getString(R.string.string_settings_tab_monitor), app.getString(R.string.string_settings_tab_general),
				app.getString(R.string.string_settings_tab_about) }, titles);
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		tabs.getLocalActivityManager().getActivity("two").onBackPressed();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getLocalActivityManager().getActivity("one") instanceof SettingsMonitorsActivity);
	}

	@Test
	public void settingsManagerFetchesAChangedCameraAndBroadcastsSettingsCompleted() throws Exception {
		final List<String> broadcasts = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, new IntentFilter("SettingsCompleted"));
		// Another phone changes the range a second later (the camera's last-update time moves on).
		Thread.sleep(1100);
		TemperatureSettings range = new TemperatureSettings();
		range.enabled = true;
		range.minThreshold = 10;
		range.maxThreshold = 20;
		Camera garden = AppConfig.findCameraById(GARDEN);
		assertNotNull(new TriggersNode().setTemperatureTriggers(garden.client, garden.httpResPath, "/triggers/temperature", range));
		InsightSettingsManager.getInstance().getSettings(GARDEN, false);
		assertTrue(StandIns.waitUntil(() -> broadcasts.contains("SettingsCompleted"), 30000));
		CameraSettings cached = InsightSettingsManager.getInstance().getCachedSettings(GARDEN);
		assertTrue(cached.temperatureSettings.enabled);
		assertEquals(10, cached.temperatureSettings.minThreshold);
		assertEquals(20, cached.temperatureSettings.maxThreshold);
		assertEquals("B120", cached.cameraDeviceType);
		assertEquals("6.3", cached.firmwareVersion.version);
		assertNotNull(cached.motionAlarmSettings);
		assertNotNull(cached.imageSettings);
		assertNotNull(cached.ledSettings);
		SharedPreferencesUtility prefs = new SharedPreferencesUtility(app);
		assertTrue(prefs.getTemperatureSettings(GARDEN).contains("maxthreshold"));
		assertEquals("B120", prefs.getDeviceType(GARDEN));
		assertEquals(0, garden.cameraState);
	}

	@Test
	public void soundLevelIsShownAndTheChosenThresholdIsSavedToTheCamera() throws Exception {
		cameras.get("Kitchen").setSoundLevel(65);
		SettingsMonitorsActivity monitors = openMonitors();
		AudioAlertActivity sound = openFromRow(monitors, "Kitchen", R.id.tlyAudioSensitivity, AudioAlertActivity.class);
		// The live level (65, less 5) is shown on the second bar: (90 - 60) * 2.
		assertTrue(StandIns.waitUntil(() -> sound.suggestedSeekBar.getProgress() == 60, 10000));
		((SeekBar) sound.findViewById(R.id.seekAudioAlertTrgLvl)).setProgress(40);
		sound.findViewById(R.id.backSettings).performClick();
		assertTrue(StandIns.waitUntil(() -> sound.isFinishing(), 20000));
		assertEquals("70", cameras.get("Kitchen").getSetting("/triggers/audio", "threshold", "ul"));
		assertEquals(70, InsightSettingsManager.getInstance().getCachedSettings(KITCHEN).audioAlarmSettings.threshold);
	}

	/** Fault: a sound switch the camera could not take went back off but read back on afterwards. */
	@Test
	public void soundSwitchAnOfflineCameraCouldNotTakeStaysOff() throws Exception {
		AppConfig.isNotificationEnabled = true;
		SettingsMonitorsActivity monitors = openMonitors();
		cameras.get("Kitchen").stop();
		ToggleButton sound = (ToggleButton) rows(monitors).get("Kitchen").findViewById(R.id.tglbtnSoundAlert);
		sound.performClick();
		assertTrue(StandIns.waitUntil(() -> !sound.isChecked(), 20000));
		assertFalse(((ToggleButton) rows(monitors).get("Kitchen").findViewById(R.id.tglbtnSoundAlert)).isChecked());
	}

	/** Fault: saving only a new sensitivity, on a camera with no region, crashed the screen. */
	@Test
	public void motionSensitivityAloneIsSavedOnACameraWithoutRegion() throws Exception {
		Intent i = new Intent(app, MotionSetupActivity.class).putExtra("devaddress", KITCHEN);
		MotionSetupActivity motion = open(MotionSetupActivity.class, i);
		assertTrue(StandIns.waitUntil(() -> motion.dirty, 10000));
		motion.sensitivitySeekBar.setProgress(150);
		motion.onBackPressed();
		assertTrue(StandIns.waitUntil(() -> motion.isFinishing(), 20000));
		assertEquals("6", cameras.get("Kitchen").getSetting("/triggers/motion", "roiPercent", "ul"));
	}
}

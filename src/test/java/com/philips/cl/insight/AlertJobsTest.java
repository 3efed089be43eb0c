package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.CameraStandIn;
import stubs.NotificationServer;

/** The alert jobs after a login against the stand-ins, with two cameras. */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {

	static final String USER = "ann@example.com";
	static final String KITCHEN = "00:00:00:11:22:33:77:01";
	static final String GARDEN = "00:00:00:11:22:33:77:02";
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	static final String CLIP = "http://127.0.0.1/k.mp4";

	StandIns standIns;
	Application app;
	Intent tabsIntent;
	List<CameraStandIn> cameras = new ArrayList<CameraStandIn>();
	ActivityController<CamlistTabHostActivity> tabs;

	@Before
	public void login() throws Exception {
		// A fresh process: no session or event state left from an earlier test.
		AppSession.apiManager = null;
		AppSession.loginData = null;
		AppSession.notificationApiManager = null;
		AppSession.alertList = null;
		AppSession.cameraNodes = new ArrayList<Camera>();
		AppSession.clearedAlerts = new ArrayList<NotificationEntry>();
		AppConfig.cameraMap.clear();
		AppConfig.isSaving = false;
		AppConfig.isMuted = false;
		AppConfig.isNotificationEnabled = false;
		app = RuntimeEnvironment.getApplication();
		// Host part: the phone is on the cameras' Wi-Fi and shows 12-hour time.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		standIns = StandIns.start();
		standIns.remote.addAccount(USER, "secret1", "Pet?", "rex");
		camera("127.0.7.1", KITCHEN, "Kitchen");
		camera("127.0.7.2", GARDEN, "Garden");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etxtLoginScreenEmailId)).setText(USER);
		((EditText) login.findViewById(R.id.etxtLoginScreenPassword)).setText("secret1");
		login.findViewById(R.id.btnLoginScreenSignIn).performClick();
		assertTrue(StandIns.waitUntil(() -> (tabsIntent = nextStarted()) != null, 15000));
	}

	void camera(String ip, String address, String name) throws Exception {
		standIns.remote.addDevice(USER, address, name, ip + ":80");
		standIns.notification.addDevice(USER, address, name);
		cameras.add(new CameraStandIn(ip, address, "M100", name).setOwner(USER).start());
	}

	@After
	public void stop() {
		AppConfig.isUpdating = false;
		if (tabs != null) {
			tabs.pause().stop().destroy();
		}
		for (CameraStandIn c : cameras) {
			c.stop();
		}
		standIns.stop();
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The camera list a scan leaves (ScanCameraTask), for the jobs that do not open the tabs. */
	void scannedCameras() {
		for (DeviceData d : AppSession.alertList) {
			Camera camera = new Camera();
			camera.cameraName = d.getDeviceAlias();
			camera.yoicsDevAddr = d.getDeviceAddress();
			AppSession.cameraNodes.add(camera);
		}
		InsightEventManager.getInstance().saveCameraList(app, AppSession.cameraNodes);
	}

	/** Host part: the intents Google's push service broadcasts to the app's C2DMReceiver. */
	void push(Intent intent) throws Exception {
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		StandIns.waitUntil(() -> false, 200);
	}

	Intent receive(String uid, String name, String time, String type) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", type)
				.putExtra("deviceuid", uid).putExtra("devicename", name).putExtra("timestamp", time).putExtra("title", type);
	}

	boolean loaded() {
		return AppConfig.isSaving && !InsightEventManager.getInstance().isLoading();
	}

	/** Alerts on, the tabbed main screen after its camera scan and first event load. */
	CamlistTabHostActivity openTabs() throws Exception {
		InsightEventManager.getInstance().setNotificationEnabled(app, true);
		tabs = Robolectric.buildActivity(CamlistTabHostActivity.class, tabsIntent).setup();
		assertTrue(StandIns.waitUntil(() -> AppSession.cameraNodes.size() == 2 && loaded(), 30000));
		return tabs.get();
	}

	static void pull(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	AlertActivity alertTab(CamlistTabHostActivity host) throws Exception {
		host.getTabHost().getTabWidget().getChildAt(1).performClick();
		AlertActivity alerts = (AlertActivity) host.getLocalActivityManager().getActivity("two");
		StandIns.waitUntil(() -> false, 300);
		return alerts;
	}

	/** The rows the alert list shows: day headers as "= name", events as "name time unread". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView day = (TextView) row.findViewById(R.id.alert_category);
			if (day != null) {
				rows.add("= " + day.getText());
			} else {
				rows.add(((TextView) row.findViewById(R.id.txtNotificationCamName)).getText() + " "
						+ ((TextView) row.findViewById(R.id.txt_alertTime)).getText() + " "
						+ (row.findViewById(R.id.imgUnreadAlert).getVisibility() == View.VISIBLE ? "unread" : "read"));
			}
		}
		return rows;
	}

	/** Taps the list row at an adapter position (the pull header is position 0) and opens the player it starts. */
	AlertPlayerActivity tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent play = nextStarted();
		assertEquals(AlertPlayerActivity.class.getName(), play.getComponent().getClassName());
		return Robolectric.buildActivity(AlertPlayerActivity.class, play).setup().get();
	}

	/** The alert tab after two cameras reported an event each and the list was pulled. */
	AlertActivity listWithTwoEvents() throws Exception {
		AlertActivity alerts = alertTab(openTabs());
		standIns.notification.reportEvent(KITCHEN, "video", TODAY + "091500", NotificationServer.clipMessage(CLIP, "http://127.0.0.1/k.jpg"));
		standIns.notification.reportEvent(GARDEN, "audio", TODAY + "101500", NotificationServer.clipMessage("http://127.0.0.1/g.mp4", "http://127.0.0.1/g.jpg"));
		pull(alerts.listView);
		assertTrue(StandIns.waitUntil(() -> AppSession.clearedAlerts.size() == 2 && loaded() && rows(alerts.listView).size() == 3, 10000));
		return alerts;
	}

	@Test
	public void twoEventsShowUnderTheirDayWithNameTimeAndTwoUnread() throws Exception {
		AlertActivity alerts = listWithTwoEvents();
		assertEquals("[= Today, Garden 10:15 AM unread, Kitchen 09:15 AM unread]", rows(alerts.listView).toString());
		assertEquals(2, InsightEventManager.getInstance().countUnread());
	}

	@Test
	public void tappingAnEventOpensThePlayerWithItsClip() throws Exception {
		AlertPlayerActivity player = tap(listWithTwoEvents().listView, 3);
		assertTrue(StandIns.waitUntil(() -> CLIP.equals(shadowOf(player.videoView).getVideoURIString()), 5000));
		assertEquals("Kitchen", ((TextView) player.findViewById(R.id.txtTopBarTitle)).getText().toString());
		assertEquals("09:15 AM", ((TextView) player.findViewById(R.id.textAlertPlayerAlertTime)).getText().toString());
		assertEquals("Today", ((TextView) player.findViewById(R.id.textAlertPlayerAlertDate)).getText().toString());
	}

	@Test
	public void clearingRemovesTheEventsOnTheServerAndEmptiesTheList() throws Exception {
		AlertActivity alerts = listWithTwoEvents();
		shadowOf(alerts).clickMenuItem(R.id.MenuClearAlert);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmYes).performClick();
		assertTrue(StandIns.waitUntil(() -> standIns.notification.events(USER).isEmpty() && loaded() && rows(alerts.listView).isEmpty(), 10000));
		assertEquals(View.VISIBLE, alerts.findViewById(R.id.flayNoNotifications).getVisibility());
	}

	@Test
	public void filteringToOneCameraAndVideoShowsOnlyItsEvent() throws Exception {
		AlertActivity alerts = alertTab(openTabs());
		standIns.notification.reportEvent(KITCHEN, "video", TODAY + "091500", NotificationServer.clipMessage(CLIP, "http://127.0.0.1/k.jpg"));
		standIns.notification.reportEvent(KITCHEN, "audio", TODAY + "093000", NotificationServer.clipMessage("http://127.0.0.1/a.mp4", "http://127.0.0.1/a.jpg"));
		standIns.notification.reportEvent(GARDEN, "video", TODAY + "101500", NotificationServer.clipMessage("http://127.0.0.1/g.mp4", "http://127.0.0.1/g.jpg"));
		pull(alerts.listView);
		assertTrue(StandIns.waitUntil(() -> AppSession.clearedAlerts.size() == 3 && loaded(), 10000));
		shadowOf(alerts).clickMenuItem(R.id.MenuFilterAlerts);
		FilterAlertsStepOneActivity one = Robolectric.buildActivity(FilterAlertsStepOneActivity.class, nextStarted()).setup().get();
		ViewGroup cams = (ViewGroup) one.findViewById(R.id.llayFilterAlertCamList);
		for (int i = 0; i < cams.getChildCount(); i++) {
			if ("Kitchen".equals(((TextView) cams.getChildAt(i).findViewById(R.id.txtCamName)).getText().toString())) {
				cams.getChildAt(i).performClick();
			}
		}
		one.findViewById(R.id.ibtnBtmBarNext).performClick();
		FilterAlertsStepTwoActivity two = Robolectric.buildActivity(FilterAlertsStepTwoActivity.class, nextStarted()).setup().get();
		two.findViewById(R.id.llayAlrtTypeVideo).performClick();
		two.findViewById(R.id.ibtnBtmBarNext).performClick();
		FilterAlertsStepThreeActivity three = Robolectric.buildActivity(FilterAlertsStepThreeActivity.class, nextStarted()).setup().get();
		assertEquals("[= Today, Kitchen 09:15 AM unread]", rows((ListView) three.findViewById(R.id.alertsListView)).toString());
	}

	@Test
	public void pushForAKnownCameraPostsANotificationWhoseTapOpensTheAlertTab() throws Exception {
		openTabs();
		push(receive(KITCHEN, "Kitchen", TODAY + "101500", "video"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		posted.get(0).contentIntent.send();
		// The tap: NotificationSelectionActivity; with no notification service running it signs in again first.
		Intent next = nextStarted();
		assertEquals(NotificationSelectionActivity.class.getName(), next.getComponent().getClassName());
		while (!next.getComponent().getClassName().equals(CamlistTabHostActivity.class.getName())) {
			Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
			Intent[] started = new Intent[1];
			assertTrue(StandIns.waitUntil(() -> (started[0] = nextStarted()) != null, 15000));
			next = started[0];
		}
		tabs.pause().stop().destroy();
		tabs = Robolectric.buildActivity(CamlistTabHostActivity.class, next).setup();
		assertTrue(StandIns.waitUntil(() -> tabs.get().getTabHost().getCurrentTab() == 1, 30000));
		assertTrue(tabs.get().getLocalActivityManager().getActivity("two") instanceof AlertActivity);
	}

	@Test
	public void pushForAnUnknownCameraPostsNothing() throws Exception {
		scannedCameras();
		InsightEventManager.getInstance().setNotificationEnabled(app, true);
		push(receive("00:00:00:11:22:33:77:99", "Attic", TODAY + "101500", "video"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void pushRegistrationRegistersTheHandsetWithItsToken() throws Exception {
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
		assertTrue(StandIns.waitUntil(() -> standIns.notification.handsets(USER).size() == 1, 10000));
		assertEquals("token-1", standIns.notification.handsets(USER).get(0).pushToken);
	}

	@Test
	public void clearingAnAlertInThePlayerRemovesItsEventAndListsTheRest() throws Exception {
		AlertActivity alerts = listWithTwoEvents();
		AlertPlayerActivity player = tap(alerts.listView, 3);
		player.findViewById(R.id.btnClearAlert).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmYes).performClick();
		assertTrue(StandIns.waitUntil(() -> player.isFinishing(), 10000));
		assertEquals(1, standIns.notification.events(USER).size());
		assertEquals(GARDEN, standIns.notification.events(USER).get(0).deviceUid);
		Intent back = nextStarted();
		assertTrue(back.getBooleanExtra("isDeleteItem", false));
		tabs.newIntent(back);
		assertTrue(StandIns.waitUntil(() -> loaded() && rows(alerts.listView).size() == 2, 10000));
		assertEquals("[= Today, Garden 10:15 AM unread]", rows(alerts.listView).toString());
	}

	/** The enable flag of each camera's Dropbox uploader, as the camera stand-ins keep it. */
	String uploaders() {
		return cameras.get(0).getSetting("/uploaders/dropbox", "enable", "b") + cameras.get(1).getSetting("/uploaders/dropbox", "enable", "b");
	}

	@Test
	public void alertsOnSwitchesEachCamerasUploaderAndACameraThatFailsKeepsThemOff() throws Exception {
		// Dropbox linked earlier; no push token, so the server step is skipped and the cameras decide.
		DropboxUtility.getInstance().saveAccessToken(app, new String[] { "tok", "sec" }, USER);
		AlertActivity alerts = alertTab(openTabs());
		InsightSettingsManager settings = InsightSettingsManager.getInstance();
		assertTrue(StandIns.waitUntil(() -> settings.getCachedSettings(KITCHEN) != null && settings.getCachedSettings(GARDEN) != null
				&& AppConfig.findCameraById(KITCHEN).cameraState == 0 && AppConfig.findCameraById(GARDEN).cameraState == 0, 30000));
		TextView toggle = (TextView) alerts.findViewById(R.id.buttonNotificationListToggleAlerts);
		toggle.performClick();
		toggle.performClick();
		assertTrue(StandIns.waitUntil(() -> "11".equals(uploaders()) && AppConfig.isNotificationEnabled, 20000));
		// Off clears the flag; the re-sync both alert screens run on the settings broadcast passes it on.
		toggle.performClick();
		alerts.sendSettingsBroadcast();
		assertTrue(StandIns.waitUntil(() -> "00".equals(uploaders()), 20000));
		cameras.get(1).stop();
		toggle.performClick();
		String off = alerts.getString(R.string.string_alerts_disabled);
		assertTrue(StandIns.waitUntil(() -> off.equals(toggle.getText().toString()), 20000));
		assertEquals(false, AppConfig.isNotificationEnabled);
		// An update pending and no push token stored: the tab resumes without waiting for the event sync.
		AppConfig.isUpdating = true;
		long resuming = System.currentTimeMillis();
		tabs.pause().resume();
		assertTrue(System.currentTimeMillis() - resuming < 4000);
		assertEquals(false, AppConfig.isUpdating);
	}

	@Test
	public void noonAndMidnightReadAsTwelveInTwelveHourTime() throws Exception {
		AlertActivity alerts = alertTab(openTabs());
		standIns.notification.reportEvent(KITCHEN, "video", TODAY + "000500", NotificationServer.clipMessage(CLIP, "http://127.0.0.1/k.jpg"));
		standIns.notification.reportEvent(GARDEN, "video", TODAY + "123000", NotificationServer.clipMessage("http://127.0.0.1/g.mp4", "http://127.0.0.1/g.jpg"));
		pull(alerts.listView);
		assertTrue(StandIns.waitUntil(() -> loaded() && rows(alerts.listView).size() == 3, 10000));
		assertEquals("[= Today, Garden 12:30 PM unread, Kitchen 12:05 AM unread]", rows(alerts.listView).toString());
		AlertPlayerActivity player = tap(alerts.listView, 2);
		assertEquals("12:30 PM", ((TextView) player.findViewById(R.id.textAlertPlayerAlertTime)).getText().toString());
	}
}

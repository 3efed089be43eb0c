package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
import stubs.RemoteAccessServer;

/** The camera list jobs after a login against the stand-ins, with two cameras on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class CameraListJobsTest {

	static final String USER = "cam@example.com";
	static final String KITCHEN = "00:00:00:11:22:33:55:01";
	static final String GARDEN = "00:00:00:11:22:33:55:02";
	static final String BOB = "bob@example.com";
	static final String SHED = "00:00:00:11:22:33:55:03";

	StandIns standIns;
	Application app;
	Intent tabsIntent;
	final Map<String, CameraStandIn> cameras = new LinkedHashMap<String, CameraStandIn>();

	final int alertPort = AppConfig.defaultPort;

	@Before
	public void login() throws Exception {
		// A fresh process: no session left from an earlier test.
		AppSession.apiManager = null;
		AppSession.loginData = null;
		AppSession.notificationApiManager = null;
		AppSession.alertList = null;
		AppSession.cameraNodes = new ArrayList<Camera>();
		AppSession.deviceList = new ArrayList<Camera>();
		AppConfig.isUpgradeNeeded = false;
		app = RuntimeEnvironment.getApplication();
		// Host part: the phone is on the cameras' Wi-Fi.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		standIns = StandIns.start();
		standIns.remote.addAccount(USER, "secret1", "Pet?", "rex");
		camera("127.0.5.1", KITCHEN, "Kitchen");
		camera("127.0.5.2", GARDEN, "Garden");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etxtLoginScreenEmailId)).setText(USER);
		((EditText) login.findViewById(R.id.etxtLoginScreenPassword)).setText("secret1");
		login.findViewById(R.id.btnLoginScreenSignIn).performClick();
		assertTrue(StandIns.waitUntil(() -> (tabsIntent = started(CamlistTabHostActivity.class)) != null, 15000));
	}

	void camera(String ip, String address, String name) throws Exception {
		standIns.remote.addDevice(USER, address, name, ip + ":80");
		cameras.put(name, new CameraStandIn(ip, address, "M100", name).setOwner(USER).start());
	}

	@After
	public void stop() {
		if (tabsController != null) {
			CameraListActivity list = (CameraListActivity) tabs.getLocalActivityManager().getActivity("one");
			if (!covered) {
				tabsController.pause().stop();
			}
			tabsController.destroy();
			if (list.pollingTask != null) {
				list.pollingTask.cancel(true);
			}
			list.cancelPollTimer();
		}
		for (CameraStandIn c : cameras.values()) {
			c.stop();
		}
		standIns.stop();
		AppConfig.defaultPort = alertPort;
		AppSession.notificationsEnabled = false;
	}

	Intent started(Class<?> cls) {
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	CamlistTabHostActivity tabs;
	ActivityController<CamlistTabHostActivity> tabsController;

	/** Opens the tabbed main screen the login started; returns its camera list tab. */
	CameraListActivity openList() {
		tabsController = Robolectric.buildActivity(CamlistTabHostActivity.class, tabsIntent).setup();
		tabs = tabsController.get();
		return (CameraListActivity) tabs.getLocalActivityManager().getActivity("one");
	}

	/** Name, time label and snapshot of each camera row, as the list's adapter binds them. */
	static Map<String, View> rows(CameraListActivity list) {
		Map<String, View> rows = new LinkedHashMap<String, View>();
		ListAdapter adapter = list.pullToRefreshList.getAdapter();
		for (int i = list.pullToRefreshList.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list.pullToRefreshList);
			rows.put(((TextView) row.findViewById(R.id.txtCamListItemName)).getText().toString(), row);
		}
		return rows;
	}

	static boolean showsSnapshot(View row) {
		ImageView snap = (ImageView) row.findViewById(R.id.imgCamListItemJpegSnap);
		// The stand-in's small snapshot is 320 pixels wide; the placeholder art is not.
		return snap.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) snap.getDrawable()).getBitmap().getWidth() == 320;
	}

	static String label(View row) {
		return ((TextView) row.findViewById(R.id.txtCamListTimeStamp)).getText().toString();
	}

	boolean bothOnlineWithSnapshots(CameraListActivity list) {
		Map<String, View> rows = rows(list);
		return rows.size() == 2 && rows.containsKey("Kitchen") && rows.containsKey("Garden")
				&& showsSnapshot(rows.get("Kitchen")) && showsSnapshot(rows.get("Garden"));
	}

	CameraListActivity listWithTwoCameras() throws Exception {
		CameraListActivity list = openList();
		boolean shown = StandIns.waitUntil(() -> bothOnlineWithSnapshots(list), 40000);
		StringBuilder seen = new StringBuilder();
		for (Map.Entry<String, View> row : rows(list).entrySet()) {
			seen.append(row.getKey()).append(" '").append(label(row.getValue())).append("' ").append(showsSnapshot(row.getValue())).append("; ");
		}
		for (Camera c : AppSession.cameraNodes) {
			seen.append(c.cameraName).append(" state ").append(c.cameraState).append("; ");
		}
		assertTrue(seen.toString(), shown);
		return list;
	}

	RemoteAccessServer.Device serverDevice(String address) {
		for (RemoteAccessServer.Device d : standIns.remote.devices(USER)) {
			if (d.address.equals(address)) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void twoCamerasShowBothRowsWithNamesAndSnapshots() throws Exception {
		CameraListActivity list = listWithTwoCameras();
		assertEquals(2, AppSession.cameraNodes.size());
		assertTrue(new java.io.File(list.getFilesDir(), KITCHEN + ".png").exists());
		assertTrue(cameras.get("Kitchen").getRequests().contains("GET /cgi-bin/img-1.cgi"));
		// The stand-in hears sound level 0: the audio bar shows its lowest step.
		ImageView audio = (ImageView) rows(list).get("Kitchen").findViewById(R.id.imgBitrateLevelAudio);
		assertEquals(R.drawable.blue_bar_1, shadowOf(audio.getDrawable()).getCreatedFromResId());
		// Binding the rows again schedules their tooltips on the same timer thread, not a new one.
		java.util.Timer tooltips = list.tooltipTimer;
		rows(list);
		assertNotNull(tooltips);
		assertSame(tooltips, list.tooltipTimer);
		// The options menu: "Add camera" opens the wizard, "Log out" logs out.
		shadowOf(list).clickMenuItem(R.id.AddMonitor);
		assertNotNull(started(DevSetupStepOneActivity.class));
		shadowOf(list).clickMenuItem(R.id.Logout);
		Intent[] back = new Intent[1];
		assertTrue(StandIns.waitUntil(() -> (back[0] = started(LoginActivity.class)) != null, 15000));
		assertTrue(back[0].getBooleanExtra("logout", false));
	}

	@Test
	public void aCameraWhoseStandInStopsShowsOffline() throws Exception {
		CameraListActivity list = listWithTwoCameras();
		cameras.get("Garden").stop();
		// A minute without a snapshot passes on the device clock.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		String offline = list.getString(R.string.string_offline);
		assertTrue(StandIns.waitUntil(() -> offline.equals(label(rows(list).get("Garden"))), 40000));
		assertTrue(showsSnapshot(rows(list).get("Kitchen")));
		assertEquals(2, AppConfig.findCameraById(GARDEN).cameraState);
		// Only the offline row shows the error icon; it opens the Wi-Fi reconfiguration for that camera.
		assertEquals(View.GONE, rows(list).get("Kitchen").findViewById(R.id.imgCamListItemError).getVisibility());
		View error = rows(list).get("Garden").findViewById(R.id.imgCamListItemError);
		assertEquals(View.VISIBLE, error.getVisibility());
		error.performClick();
		assertEquals(GARDEN, started(DevReConfStepOneActivity.class).getStringExtra("reconfigdevaddress"));
	}

	/** Pulls the list down past the threshold and lets go. */
	static void pull(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void pullToRefreshPicksUpAFriendsCameraRenamedOnTheServer() throws Exception {
		// Bob shares his camera with the user from his own phone.
		standIns.remote.addAccount(BOB, "secret2", "Pet?", "max");
		standIns.remote.addDevice(BOB, SHED, "Shed", "127.0.5.3:80");
		cameras.put("Shed", new CameraStandIn("127.0.5.3", SHED, "M100", "Shed").setOwner(BOB).start());
		SynchronizedApiManager bob = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		bob.login(BOB, "secret2");
		assertTrue(bob.share(SHED, USER, true));
		CameraListActivity list = listWithTwoCameras();
		tabs.findViewById(R.id.txtCameraOption).performClick();
		tabs.findViewById(R.id.llayFriendCam).performClick();
		assertTrue(StandIns.waitUntil(() -> rows(list).keySet().equals(java.util.Collections.singleton("Shed"))
				&& showsSnapshot(rows(list).get("Shed")) && !list.pullToRefreshList.isRefreshing(), 40000));
		assertTrue(bob.renameDevice(SHED, "Porch & Patio"));
		pull(list.pullToRefreshList);
		assertTrue(StandIns.waitUntil(() -> rows(list).containsKey("Porch & Patio"), 40000));
	}

	boolean covered;

	/** Opens a camera's settings screen over the tab host, which pauses and stops as on a device. */
	IndividualCameraSettingsActivity settingsOf(String address) {
		tabsController.pause().stop();
		covered = true;
		Intent i = new Intent(app, IndividualCameraSettingsActivity.class).putExtra("devaddress", address)
				.putExtra("iscameraoffline", false);
		return Robolectric.buildActivity(IndividualCameraSettingsActivity.class, i).setup().get();
	}

	void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnConfirmYes).performClick();
	}

	@Test
	public void renameFromTheCameraSettingsReachesCameraAndServer() throws Exception {
		listWithTwoCameras();
		IndividualCameraSettingsActivity settings = settingsOf(KITCHEN);
		settings.camNameField.setText("Hall");
		settings.onBackPressed();
		confirm();
		assertTrue(StandIns.waitUntil(() -> settings.isFinishing(), 20000));
		assertEquals("Hall", cameras.get("Kitchen").getName());
		assertEquals("Hall", serverDevice(KITCHEN).alias);
		assertEquals("Hall", AppConfig.findCameraById(KITCHEN).cameraName);
	}

	@Test
	public void aRenameTheServerRefusesIsRolledBackOnTheCamera() throws Exception {
		listWithTwoCameras();
		// The camera has meanwhile gone to another account.
		serverDevice(KITCHEN).owner = "other@example.com";
		IndividualCameraSettingsActivity settings = settingsOf(KITCHEN);
		settings.camNameField.setText("Hall");
		settings.onBackPressed();
		confirm();
		String failed = settings.getString(R.string.string_failed_to_rename_device);
		assertTrue(StandIns.waitUntil(() -> {
			TextView shown = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtErrWarDialogSubMsg);
			return shown != null && failed.equals(shown.getText().toString());
		}, 20000));
		assertEquals("Kitchen", cameras.get("Kitchen").getName());
		assertTrue(cameras.get("Kitchen").getRequests().contains("PUT /cgi-bin/v1/system/settings/identifier"));
		assertEquals("Kitchen", AppConfig.findCameraById(KITCHEN).cameraName);
		assertFalse(settings.isFinishing());
	}

	@Test
	public void deleteFromTheCameraSettingsResetsTheCameraAndRemovesItFromTheServer() throws Exception {
		listWithTwoCameras();
		IndividualCameraSettingsActivity settings = settingsOf(GARDEN);
		settings.findViewById(R.id.btnDeleteMonitor).performClick();
		confirm();
		assertTrue(StandIns.waitUntil(() -> settings.isFinishing(), 20000));
		assertEquals(1, cameras.get("Garden").getFactoryResetCount());
		assertNull(serverDevice(GARDEN));
		assertNotNull(serverDevice(KITCHEN));
		assertNotNull(started(CamlistTabHostActivity.class));
	}

	@Test
	public void aDeleteTheServerRefusesKeepsTheCamera() throws Exception {
		listWithTwoCameras();
		// The camera has meanwhile gone to another account.
		serverDevice(GARDEN).owner = "other@example.com";
		IndividualCameraSettingsActivity settings = settingsOf(GARDEN);
		settings.findViewById(R.id.btnDeleteMonitor).performClick();
		confirm();
		String failed = settings.getString(R.string.string_error_delete_camera);
		assertTrue(StandIns.waitUntil(() -> {
			TextView shown = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtErrWarDialogSubMsg);
			return shown != null && failed.equals(shown.getText().toString());
		}, 20000));
		assertFalse(settings.isFinishing());
		assertNull(started(CamlistTabHostActivity.class));
		assertEquals(1, standIns.remote.devices("other@example.com").size());
		assertNotNull(AppConfig.findCameraById(GARDEN));
	}

	@Test
	public void aUdpAlertFromACameraOpensTheStartStreamingPrompt() throws Exception {
		// A Dropbox account linked earlier (the listener acts only then), and a free alert port.
		DropboxUtility.getInstance().saveAccessToken(app, new String[] { "tok", "sec" }, USER);
		DropboxUtility.getInstance().setAuthorized(app, true);
		AppSession.notificationsEnabled = true;
		DatagramSocket probe = new DatagramSocket(0);
		AppConfig.defaultPort = probe.getLocalPort();
		probe.close();
		listWithTwoCameras();
		assertTrue(StandIns.waitUntil(() -> tabs.udpSocket != null, 5000));
		cameras.get("Garden").setAlertTarget("127.0.0.1", AppConfig.defaultPort);
		cameras.get("Garden").sendAlert("video", null);
		assertTrue(StandIns.waitUntil(() -> tabs.dialog != null && tabs.dialog.isShowing(), 10000));
		TextView yes = (TextView) tabs.dialog.findViewById(R.id.btnConfirmYes);
		assertEquals(tabs.getString(R.string.local_notification_btnStartStreaming), yes.getText().toString());
		assertEquals(GARDEN, tabs.pendingAddress);
		yes.performClick();
		Intent live = started(LiveStreamingActivity.class);
		assertNotNull(live);
		assertEquals(GARDEN, live.getStringExtra("devaddress"));
	}
}

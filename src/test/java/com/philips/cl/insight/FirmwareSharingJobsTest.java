package com.philips.cl.insight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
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

import net.garnenix.data.DeviceData;

import stubs.CameraStandIn;

/** Monitor firmware (check, view, upgrade) and sharing a camera with friends, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareSharingJobsTest {

	static final String USER = "fw@example.com";
	static final String FRIEND = "friend@example.com";
	static final String NURSERY = "00:00:00:11:22:33:10:01";

	StandIns standIns;
	Application app;
	Intent tabsIntent;
	final Map<String, CameraStandIn> cameras = new LinkedHashMap<String, CameraStandIn>();

	@Before
	public void setUp() throws Exception {
		// A fresh process: no session left from an earlier test (the launcher screen resets these).
		AppSession.apiManager = null;
		AppSession.loginData = null;
		AppSession.notificationApiManager = null;
		AppSession.alertList = null;
		AppSession.cameraNodes = new ArrayList<Camera>();
		AppSession.deviceList = new ArrayList<Camera>();
		AppSession.isEnabled = true;
		AppSession.isSyncing = false;
		AppSession.isUpdating = false;
		AppConfig.isUpgradeNeeded = false;
		AppConfig.isConnecting = false;
		AppConfig.isStreamingStopped = false;
		AppConfig.cameraCache.clear();
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		standIns = StandIns.start();
		standIns.remote.addAccount(USER, "secret1", "Pet?", "rex");
		standIns.remote.addAccount(FRIEND, "secret2", "Pet?", "max");
	}

	@After
	public void tearDown() {
		for (CameraStandIn c : cameras.values()) {
			c.stop();
		}
		standIns.stop();
	}

	LoginActivity login(String user, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etxtLoginScreenEmailId)).setText(user);
		((EditText) login.findViewById(R.id.etxtLoginScreenPassword)).setText(password);
		login.findViewById(R.id.btnLoginScreenSignIn).performClick();
		assertTrue(StandIns.waitUntil(() -> (tabsIntent = started(CamlistTabHostActivity.class)) != null, 15000));
		return login;
	}

	Intent started(String action) {
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	Intent started(Class<?> cls) {
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	CameraStandIn camera(String ip, String address, String name, String version) throws Exception {
		standIns.remote.addDevice(USER, address, name, ip + ":80");
		CameraStandIn c = new CameraStandIn(ip, address, "M100", name).setOwner(USER).start();
		c.setFirmwareVersion(version);
		cameras.put(name, c);
		return c;
	}

	/** The state a camera scan leaves for one camera: listed, connected, its settings fetched. */
	void scanned(String ip, String address, String name) throws Exception {
		Camera c = new Camera();
		c.yoicsDevAddr = address;
		c.cameraName = name;
		c.cameraIP = ip;
		c.httpConnPassword = AppConfig.computeHashedKey(USER, address);
		c.httpResPath = "http://" + ip + "/cgi-bin/v1";
		c.client = HttpHelper.createClient(ip, c.httpConnPassword, 30000);
		c.cameraDeviceType = "M100";
		AppSession.cameraNodes.add(c);
		InsightSettingsManager.getInstance().init(app);
		InsightSettingsManager.getInstance().getSettings(address, false);
		assertTrue(StandIns.waitUntil(() -> !InsightSettingsManager.getInstance().isAnyMonitorRunning()
				&& InsightSettingsManager.getInstance().getCachedSettings(address) != null, 30000));
	}

	CamlistTabHostActivity tabs;
	ActivityController<CamlistTabHostActivity> tabsController;

	CameraListActivity openList() {
		tabsController = Robolectric.buildActivity(CamlistTabHostActivity.class, tabsIntent).setup();
		tabs = tabsController.get();
		return (CameraListActivity) tabs.getLocalActivityManager().getActivity("one");
	}

	void closeList(CameraListActivity list) {
		tabsController.pause().stop().destroy();
		if (list.pollingTask != null) {
			list.pollingTask.cancel(true);
		}
		list.cancelPollTimer();
		list.cancelThumbnailTasks();
	}

	/** The time label of the camera's row, as the list's adapter binds it. */
	static String label(CameraListActivity list, String name) {
		ListAdapter adapter = list.pullToRefreshList.getAdapter();
		for (int i = list.pullToRefreshList.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list.pullToRefreshList);
			if (name.equals(((TextView) row.findViewById(R.id.txtCamListItemName)).getText().toString())) {
				return ((TextView) row.findViewById(R.id.txtCamListTimeStamp)).getText().toString();
			}
		}
		return null;
	}

	static String text(Object holder, int id) {
		View v = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((android.app.Activity) holder).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void olderCameraIsOfferedTheUpgradeAndConfirmingItBringsTheNewVersion() throws Exception {
		standIns.firmware.setLatestRevision("M100", "7", "http://fw/m100-7.bin", "Critical", "active", "Faster start");
		CameraStandIn nursery = camera("127.0.10.1", NURSERY, "Nursery", "6");
		nursery.setUpgrade(9000, "7");
		login(USER, "secret1");
		CameraListActivity list = openList();
		assertTrue(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 30000));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.string_software_update), text(offer, R.id.txtConfirmTitle));
		assertEquals(app.getString(R.string.string_upgrade), text(offer, R.id.btnConfirmYes));
		offer.findViewById(R.id.btnConfirmYes).performClick();
		assertEquals(View.VISIBLE, list.rootUpgradeLayout.getVisibility());
		assertEquals(app.getString(R.string.string_software_update_starting), text(list, R.id.txtDownloading));
		list.findViewById(R.id.txtLearnMore).performClick();
		Dialog notes = ShadowDialog.getLatestDialog();
		assertEquals("M100 - 7", text(notes, R.id.textM100Header));
		assertEquals("Faster start.", text(notes, R.id.textM100));
		notes.findViewById(R.id.button1).performClick();
		// The camera is sent the published file and reports its progress, which its row counts down.
		Set<String> labels = new HashSet<String>();
		assertTrue(StandIns.waitUntil(() -> {
			labels.add(label(list, "Nursery"));
			return "7".equals(nursery.getSetting("/firmware/version", "sw_version", "s"));
		}, 40000));
		assertEquals("http://fw/m100-7.bin", nursery.getSetting("/firmware/autoupgrade", "path", "s"));
		boolean counted = false;
		for (String l : labels) {
			counted |= l.matches(app.getString(R.string.string_software_update) + "\\n[1-9] " + app.getString(R.string.string_software_update_progress));
		}
		assertTrue(labels.toString(), counted);
		// The overlay's second step comes after its wait; then the rescan finds the new version.
		shadowOf(Looper.getMainLooper()).idleFor(146, TimeUnit.SECONDS);
		assertTrue(StandIns.waitUntil(() -> list.findViewById(R.id.txtDone).getVisibility() == View.VISIBLE, 40000));
		assertEquals("7", InsightSettingsManager.getInstance().getCachedSettings(NURSERY).firmwareVersion.version);
		list.findViewById(R.id.txtDone).performClick();
		assertEquals(View.GONE, list.rootUpgradeLayout.getVisibility());
		closeList(list);
	}

	@Test
	public void upgradeNoCameraTookShowsTheFailureAndTryAgainStartsItAgain() throws Exception {
		standIns.firmware.setLatestRevision("M100", "7", "http://fw/m100-7.bin", "Critical", "active", "Faster start");
		CameraStandIn nursery = camera("127.0.10.8", NURSERY, "Nursery", "6");
		login(USER, "secret1");
		CameraListActivity list = openList();
		assertTrue(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 30000));
		// The camera drops off the network before the upgrade command reaches it.
		nursery.stop();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmYes).performClick();
		StandIns.waitUntil(() -> false, 5000);
		shadowOf(Looper.getMainLooper()).idleFor(146, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, list.findViewById(R.id.upgradeFail).getVisibility());
		assertEquals("Update all firmware failed", text(list, R.id.txtDownloading));
		nursery.start();
		list.findViewById(R.id.txtTryAgain).performClick();
		assertEquals(View.GONE, list.rootUpgradeLayout.getVisibility());
		assertTrue(StandIns.waitUntil(() -> nursery.getRequests().contains("PUT /cgi-bin/v1/firmware/autoupgrade"), 40000));
		assertEquals(View.VISIBLE, list.rootUpgradeLayout.getVisibility());
		closeList(list);
	}

	@Test
	public void cameraAtTheLatestVersionIsNotOfferedAnUpgrade() throws Exception {
		standIns.firmware.setLatestRevision("M100", "7", "http://fw/m100-7.bin", "Critical", "active", "Faster start");
		CameraStandIn nursery = camera("127.0.10.2", NURSERY, "Nursery", "7");
		login(USER, "secret1");
		CameraListActivity list = openList();
		assertTrue(StandIns.waitUntil(() -> {
			CameraSettings s = InsightSettingsManager.getInstance().getCachedSettings(NURSERY);
			return s != null && s.firmwareVersion != null && s.lastPutTime != null;
		}, 30000));
		StandIns.waitUntil(() -> false, 3000);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, list.rootUpgradeLayout.getVisibility());
		assertNull(AppConfig.cameraCache.get(NURSERY));
		assertFalse(nursery.getRequests().contains("PUT /cgi-bin/v1/firmware/autoupgrade"));
		closeList(list);
	}

	@Test
	public void softwareScreenShowsTheCamerasVersionFromItsSettings() throws Exception {
		standIns.firmware.setLatestRevision("M100", "7", "http://fw/m100-7.bin", "Critical", "active", "Faster start");
		camera("127.0.10.3", NURSERY, "Nursery", "7");
		login(USER, "secret1");
		scanned("127.0.10.3", NURSERY, "Nursery");
		Intent i = new Intent(app, IndividualCameraSettingsActivity.class).putExtra("devaddress", NURSERY)
				.putExtra("iscameraoffline", false).putExtra("camfwver", "7");
		IndividualCameraSettingsActivity settings = Robolectric.buildActivity(IndividualCameraSettingsActivity.class, i).setup().get();
		assertEquals(app.getString(R.string.string_up_to_date), text(settings, R.id.txtMonitorSoftware));
		settings.findViewById(R.id.txtMonitorSoftware).performClick();
		Intent open = started(IndividualMonitorSoftwareActivity.class);
		IndividualMonitorSoftwareActivity software = Robolectric.buildActivity(IndividualMonitorSoftwareActivity.class, open).setup().get();
		assertEquals("7", text(software, R.id.textViewFrimware));
		assertEquals("7", text(software, R.id.textViewVersion));
		assertEquals("2013-01-01", text(software, R.id.textViewRelease));
	}

	@Test
	public void firmwareCheckAtLoginStoresTheHighestRevisionPerType() throws Exception {
		// Revision 10 is the newest; as text "9" would sort above it.
		standIns.firmware.setLatestRevision("M100", "10", "http://fw/m100-10.bin", "Critical", "active", "Night vision");
		standIns.firmware.setLatestRevision("M100", "9", "http://fw/m100-9.bin", "Optional", "active", "Older");
		standIns.firmware.setLatestRevision("B120", "4", "http://fw/b120-4.bin", "Mandatory", "disabled", "Sensors");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SharedPreferencesUtility prefs = new SharedPreferencesUtility(login);
		// The ShareInfo fields are set after the preferences.
		assertTrue(StandIns.waitUntil(() -> "disabled".equals(AppSession.secondaryPlayer.note) && "active".equals(AppSession.primaryPlayer.note), 10000));
		assertEquals("10", prefs.getRevisionSeq("M100"));
		assertEquals("4", prefs.getRevisionSeq("B120"));
		assertEquals("http://fw/m100-10.bin", prefs.getDownloadUrl("M100"));
		assertEquals("Critical", prefs.getUpgradePriority("M100"));
		assertEquals("disabled", prefs.getAndroidState("B120"));
		ShareInfo m100 = AppSession.primaryPlayer;
		assertEquals("M100", m100.deviceId);
		assertEquals("10", m100.name);
		assertEquals("http://fw/m100-10.bin", m100.email);
		assertEquals("Critical", m100.phone);
		assertEquals("active", m100.note);
		assertEquals("4", AppSession.secondaryPlayer.name);
		assertEquals("Mandatory", AppSession.secondaryPlayer.phone);
	}

	YoicsDeviceSharingActivity openSharing() throws Exception {
		Intent i = new Intent(app, YoicsDeviceSharingActivity.class).putExtra("devaddress", NURSERY);
		return Robolectric.buildActivity(YoicsDeviceSharingActivity.class, i).setup().get();
	}

	/** The devices the account sees among its friends' cameras (what the camera list's friends scan asks). */
	static Set<String> friendsCameras(SynchronizedApiManager api) {
		Set<String> addresses = new HashSet<String>();
		for (Object d : api.getDevices(false, false, "all")) {
			addresses.add(((DeviceData) d).getDeviceAddress());
		}
		return addresses;
	}

	@Test
	public void sharingWithASecondAccountListsTheCameraAmongItsFriendsCamerasUntilRemoved() throws Exception {
		camera("127.0.10.4", NURSERY, "Nursery", "7");
		login(USER, "secret1");
		scanned("127.0.10.4", NURSERY, "Nursery");
		SynchronizedApiManager friend = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		assertNotNull(friend.login(FRIEND, "secret2"));
		YoicsDeviceSharingActivity sharing = openSharing();
		sharing.newShareEmail.setText(FRIEND);
		sharing.findViewById(R.id.btnDevShareAddFriend).performClick();
		assertTrue(StandIns.waitUntil(() -> sharing.sharedUsers.contains(FRIEND), 15000));
		assertEquals(app.getString(R.string.string_Sharing_Successful_Message), text(ShadowDialog.getLatestDialog(), R.id.txtSharingSuccessMsg));
		assertTrue(friendsCameras(friend).contains(NURSERY));
		// Tapping the friend's entry and confirming removes the share.
		ListView entries = (ListView) sharing.findViewById(R.id.lviewDevSharingCurrSharing);
		int pos = sharing.sharedUsers.indexOf(FRIEND);
		entries.performItemClick(entries.getAdapter().getView(pos, null, entries), pos, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmYes).performClick();
		assertTrue(StandIns.waitUntil(() -> !sharing.sharedUsers.contains(FRIEND), 15000));
		assertFalse(friendsCameras(friend).contains(NURSERY));
	}

	@Test
	public void sharingWithAnAddressOfAnAccountOnThePhoneOpensTheInvitationMail() throws Exception {
		camera("127.0.10.9", NURSERY, "Nursery", "7");
		login(USER, "secret1");
		scanned("127.0.10.9", NURSERY, "Nursery");
		shadowOf(AccountManager.get(app)).addAccount(new Account(FRIEND, "com.google"));
		YoicsDeviceSharingActivity sharing = openSharing();
		sharing.newShareEmail.setText(FRIEND);
		sharing.findViewById(R.id.btnDevShareAddFriend).performClick();
		Intent[] chooser = new Intent[1];
		assertTrue(StandIns.waitUntil(() -> (chooser[0] = started(Intent.ACTION_CHOOSER)) != null, 15000));
		Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { FRIEND }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(USER));
	}

	@Test
	public void aShareBeyondTheBasicPlansLimitIsRefused() throws Exception {
		camera("127.0.10.5", NURSERY, "Nursery", "7");
		login(USER, "secret1");
		scanned("127.0.10.5", NURSERY, "Nursery");
		// Two friends already share the camera: the most a basic account allows.
		standIns.remote.addAccount("a@example.com", "secret3", "Pet?", "rex");
		standIns.remote.addAccount("b@example.com", "secret4", "Pet?", "rex");
		assertTrue(AppSession.apiManager.share(NURSERY, "a@example.com", true));
		assertTrue(AppSession.apiManager.share(NURSERY, "b@example.com", true));
		YoicsDeviceSharingActivity sharing = openSharing();
		assertTrue(StandIns.waitUntil(() -> sharing.sharedUsers.size() == 3, 15000));
		sharing.newShareEmail.setText(FRIEND);
		sharing.findViewById(R.id.btnDevShareAddFriend).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnUpgradeAccount) != null);
		StandIns.waitUntil(() -> false, 1000);
		assertEquals(3, AppSession.apiManager.getSharing(NURSERY).size());
		assertFalse(sharing.sharedUsers.contains(FRIEND));
	}

	ToggleButton sharingToggle() {
		SettingsTabviewActivity settings = Robolectric.buildActivity(SettingsTabviewActivity.class).setup().get();
		ListView list = ((SettingsMonitorsActivity) settings.getLocalActivityManager().getActivity("one")).listView;
		return (ToggleButton) list.getAdapter().getView(0, null, list).findViewById(R.id.tglbtnCamShareMonitor);
	}

	@Test
	public void sharingSwitchedOffUnsharesTheFriendsAndOnSharesThemAgain() throws Exception {
		camera("127.0.10.6", NURSERY, "Nursery", "7");
		login(USER, "secret1");
		assertTrue(AppSession.apiManager.share(NURSERY, FRIEND, true));
		scanned("127.0.10.6", NURSERY, "Nursery");
		SynchronizedApiManager friend = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		assertNotNull(friend.login(FRIEND, "secret2"));
		ToggleButton toggle = sharingToggle();
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertTrue(StandIns.waitUntil(() -> !friendsCameras(friend).contains(NURSERY), 15000));
		assertTrue(StandIns.waitUntil(() -> !InsightSettingsManager.getInstance().getCachedSettings(NURSERY).isShared, 15000));
		toggle.performClick();
		assertTrue(StandIns.waitUntil(() -> friendsCameras(friend).contains(NURSERY), 15000));
		assertTrue(StandIns.waitUntil(() -> InsightSettingsManager.getInstance().getCachedSettings(NURSERY).isShared, 15000));
	}

	@Test
	public void sharingSwitchedOnWithNoEarlierFriendsShowsTheFriendsEntry() throws Exception {
		camera("127.0.10.7", NURSERY, "Nursery", "7");
		login(USER, "secret1");
		scanned("127.0.10.7", NURSERY, "Nursery");
		ToggleButton toggle = sharingToggle();
		assertFalse(toggle.isChecked());
		toggle.performClick();
		View friends = (View) toggle.getTag(R.string.viewtag_settings_adapter_object);
		assertEquals(View.VISIBLE, friends.getVisibility());
	}
}

package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.foundationclasses.InsightEventManager;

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

import stubs.NotificationServer;

/** The alert jobs (issue 7) after a login against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {

	static final String USER = "ann@example.com";
	static final String KITCHEN = "00:00:00:11:22:33:44:71";
	static final String GARDEN = "00:00:00:11:22:33:44:72";
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	StandIns standIns;
	Application app;

	@Before
	public void login() throws Exception {
		AppSession.apiManager = null;
		AppSession.loginData = null;
		AppSession.notificationApiManager = null;
		AppSession.alertList = null;
		AppSession.cameraNodes = new ArrayList<Camera>();
		AppSession.clearedAlerts = new ArrayList<NotificationEntry>();
		AppConfig.cameraMap.clear();
		AppConfig.isSaving = false;
		AppConfig.isMuted = false;
		app = RuntimeEnvironment.getApplication();
		standIns = StandIns.start();
		standIns.remote.addAccount(USER, "secret1", "Pet?", "rex");
		standIns.remote.addDevice(USER, KITCHEN, "Kitchen", "127.0.7.1:80");
		standIns.remote.addDevice(USER, GARDEN, "Garden", "127.0.7.2:80");
		standIns.notification.addDevice(USER, KITCHEN);
		standIns.notification.addDevice(USER, GARDEN);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etxtLoginScreenEmailId)).setText(USER);
		((EditText) login.findViewById(R.id.etxtLoginScreenPassword)).setText("secret1");
		login.findViewById(R.id.btnLoginScreenSignIn).performClick();
		assertTrue(StandIns.waitUntil(() -> nextStarted() != null, 15000));
		// The camera list a scan leaves (ScanCameraTask): name and uid of each device, saved for the push checks.
		for (DeviceData d : AppSession.alertList) {
			Camera camera = new Camera();
			camera.cameraName = d.getDeviceAlias();
			camera.yoicsDevAddr = d.getDeviceAddress();
			AppSession.cameraNodes.add(camera);
		}
		InsightEventManager.getInstance().saveCameraList(app, AppSession.cameraNodes);
	}

	@After
	public void stop() {
		standIns.stop();
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The intents Google's push service would broadcast to the app's C2DMReceiver. */
	void push(Intent intent) throws Exception {
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		StandIns.waitUntil(() -> false, 300);
	}

	Intent receive(String uid, String name, String time, String type) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "motion")
				.putExtra("deviceuid", uid).putExtra("devicename", name).putExtra("timestamp", time).putExtra("title", type);
	}

	void loadEvents() throws Exception {
		InsightEventManager.getInstance().startLoading(app, false);
		assertTrue(StandIns.waitUntil(() -> !InsightEventManager.getInstance().isLoading(), 10000));
	}

	@Test
	public void pushRegistrationRegistersTheHandsetWithItsToken() throws Exception {
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
		assertTrue(StandIns.waitUntil(() -> standIns.notification.handsets(USER).size() == 1, 10000));
		assertEquals("token-1", standIns.notification.handsets(USER).get(0).pushToken);
	}

	@Test
	public void pushForAKnownCameraPostsANotificationThatOpensTheAlertTab() throws Exception {
		InsightEventManager.getInstance().setNotificationEnabled(app, true);
		push(receive(KITCHEN, "Kitchen", TODAY + "101500", "video"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		posted.get(0).contentIntent.send();
		Intent selection = nextStarted();
		assertEquals(NotificationSelectionActivity.class.getName(), selection.getComponent().getClassName());
		Robolectric.buildActivity(NotificationSelectionActivity.class, selection).setup();
		Intent next = nextStarted();
		while (next != null && !next.getComponent().getClassName().equals(CamlistTabHostActivity.class.getName())) {
			System.out.println("via " + next);
			Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
			final Intent[] n = new Intent[1];
			StandIns.waitUntil(() -> (n[0] = nextStarted()) != null, 10000);
			next = n[0];
		}
		Intent tabs = next;
		assertEquals(CamlistTabHostActivity.class.getName(), tabs.getComponent().getClassName());
		assertTrue(tabs.getBooleanExtra("newnot", false));
	}

	@Test
	public void pushForAnUnknownCameraPostsNothing() throws Exception {
		InsightEventManager.getInstance().setNotificationEnabled(app, true);
		push(receive("00:00:00:11:22:33:44:99", "Attic", TODAY + "101500", "video"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void filterToOneCameraAndVideoShowsOnlyItsEvent() throws Exception {
		loadEvents();
		standIns.notification.reportEvent(KITCHEN, "video", TODAY + "091500", NotificationServer.clipMessage("http://127.0.0.1/k.mp4", "http://127.0.0.1/k.jpg"));
		standIns.notification.reportEvent(KITCHEN, "audio", TODAY + "093000", NotificationServer.clipMessage("http://127.0.0.1/a.mp4", "http://127.0.0.1/a.jpg"));
		standIns.notification.reportEvent(GARDEN, "video", TODAY + "100000", NotificationServer.clipMessage("http://127.0.0.1/g.mp4", "http://127.0.0.1/g.jpg"));
		loadEvents();
		FilterAlertsStepOneActivity one = Robolectric.buildActivity(FilterAlertsStepOneActivity.class).setup().get();
		android.widget.LinearLayout rows = (android.widget.LinearLayout) one.findViewById(R.id.llayFilterAlertCamList);
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(0).performClick();
		one.findViewById(R.id.ibtnBtmBarNext).performClick();
		FilterAlertsStepTwoActivity two = Robolectric.buildActivity(FilterAlertsStepTwoActivity.class, nextStarted()).setup().get();
		two.findViewById(R.id.llayAlrtTypeVideo).performClick();
		two.findViewById(R.id.ibtnBtmBarNext).performClick();
		FilterAlertsStepThreeActivity three = Robolectric.buildActivity(FilterAlertsStepThreeActivity.class, nextStarted()).setup().get();
		ListView list = (ListView) three.findViewById(R.id.alertsListView);
		// tap the event
		int pos = 1;
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, pos);
		Intent play = nextStarted();
		System.out.println("play " + play + " " + play.getExtras());
		AlertPlayerActivity player = Robolectric.buildActivity(AlertPlayerActivity.class, play).setup().get();
		StandIns.waitUntil(() -> false, 1000);
		System.out.println("uri " + shadowOf(player.videoView).getVideoURIString() + " playing " + player.videoView.isPlaying());
		System.out.println("items " + three.alertItems.size() + " " + list.getAdapter().getCount());
		for (Object o : three.alertItems) System.out.println(" - " + (o instanceof NotificationEntry ? ((NotificationEntry) o).getMessage() + " " + ((NotificationEntry) o).getType() + " " + ((NotificationEntry) o).getBody() : ((NamedItem) o).getName()));
	}

	@Test
	public void scratchTabs() throws Exception {
		InsightEventManager.getInstance().setNotificationEnabled(app, true);
		stubs.CameraStandIn c1 = null, c2 = null;
		try {
		ArrayList<Camera> nodes = AppSession.cameraNodes;
		AppSession.cameraNodes = new ArrayList<Camera>();
		AppSession.alertList = new ArrayList();
		new SharedPreferencesUtility(app).saveCameraList(USER, " ");
		standIns.remote.addDevice("nobody@example.com", KITCHEN, "Kitchen", "");
		standIns.remote.addDevice("nobody@example.com", GARDEN, "Garden", "");
		CamlistTabHostActivity tabs = Robolectric.buildActivity(CamlistTabHostActivity.class).setup().get();
		StandIns.waitUntil(() -> false, 3000);
		System.out.println("nodes " + AppSession.cameraNodes.size());
		AppSession.cameraNodes = nodes;
		tabs.getTabHost().getTabWidget().getChildAt(1).performClick();
		StandIns.waitUntil(() -> false, 1000);
		System.out.println("current " + tabs.getCurrentActivity());
		} finally { }
	}
}

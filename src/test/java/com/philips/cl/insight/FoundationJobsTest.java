package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.custom.CustomWaitDialog;
import com.philips.cl.custom.FullScreenQrDialog;
import com.philips.cl.custom.FullScreenQrDialogFactory;
import com.philips.cl.custom.LostConnectionActivity;
import com.philips.cl.custom.NetworkStateReceiver;
import com.philips.cl.custom.OnBootCompleteReceiver;
import com.philips.cl.insight.foundationclasses.AlertType;
import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;
import com.philips.cl.insight.lazylist.FileCache;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

import net.garnenix.data.LoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the foundation area: splash, session guard, state restore, boot, network loss, crash, tasks, dialogs, thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class FoundationJobsTest {

	private Application app;
	private StandIns standIns;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		standIns = StandIns.start();
		reset();
	}

	@After
	public void tearDown() {
		standIns.stop();
		reset();
	}

	/** The session and flags are static and outlive a test; each test starts from a fresh process's values. */
	private static void reset() {
		AppSession.loginData = null;
		AppSession.cameraNodes = new ArrayList<Camera>();
		AppSession.isLoggedOut = false;
		AppSession.isInForeground = false;
		AppSession.isClearing = false;
		AppSession.notificationManager = null;
		AppSession.primaryPlayer = null;
		AppSession.secondaryPlayer = null;
		AppConfig.isSyncEnabled = true;
		AppConfig.isRecording = false;
		AppConfig.isMuted = false;
	}

	private static YoicsLoginData login(String email) {
		LoginData data = new LoginData();
		data.setEmail(email);
		data.setUserId("7");
		data.setAuthToken("token");
		return new YoicsLoginData(data);
	}

	private Intent nextStarted(long ms) throws Exception {
		final Intent[] found = new Intent[1];
		StandIns.waitUntil(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null, ms);
		return found[0];
	}

	/** J1: the splash shows the version, resets the session and after 2 s opens the next screen. */
	@Test
	public void splashResetsSessionAndMovesOnAfterTwoSeconds() throws Exception {
		AppSession.loginData = login("old@example.com");
		AppSession.cameraNodes.add(new Camera());
		long start = System.currentTimeMillis();
		WelcomeScreenActivity splash = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();

		assertEquals("V 1.0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
		assertNull(AppSession.loginData);
		assertTrue(AppSession.cameraNodes.isEmpty());
		assertNotNull(AppSession.apiManager);
		Intent next = nextStarted(5000);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(DevSetupChoiceActivity.class.getName(), next.getComponent().getClassName());

		new SharedPreferencesUtility(app).setUsername("u@example.com");
		new SharedPreferencesUtility(app).setPassword("pw");
		splash = Robolectric.buildActivity(WelcomeScreenActivity.class, new Intent().putExtra("newnot", true)).setup().get();
		next = nextStarted(5000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("newnot", false));
		assertTrue(splash.isFinishing());
	}

	/** J2: a screen opened without login sends the logout broadcast; every open screen finishes and the launcher opens. */
	@Test
	public void screenWithoutLoginLogsOutEveryScreen() throws Exception {
		AppSession.loginData = login("u@example.com");
		SettingsAboutActivity open = Robolectric.buildActivity(SettingsAboutActivity.class).setup().get();
		AppSession.loginData = null;
		SettingsAboutAboutActivity late = Robolectric.buildActivity(SettingsAboutAboutActivity.class).setup().get();
		StandIns.waitUntil(() -> open.isFinishing(), 2000);

		assertTrue(open.isFinishing());
		assertTrue(late.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** J3: after the process is recreated a state-saving screen rebuilds the session from its Bundle and signs in again. */
	@Test
	public void stateSurvivesProcessRecreation() throws Exception {
		AppConfig.isSyncEnabled = false;
		standIns.remote.addAccount("u@example.com", "pw", "q", "a");
		SharedPreferencesUtility prefs = new SharedPreferencesUtility(app);
		prefs.setUsername("u@example.com");
		prefs.setPassword("pw");
		prefs.setLastUpdate("00:11", "2024-01-01");
		prefs.setCameraDeviceType("00:11", "M100");
		AppSession.primaryPlayer = new ShareInfo("M100");
		AppSession.primaryPlayer.name = "1.2.3";
		Camera camera = new Camera();
		camera.yoicsDevAddr = "00:11";
		camera.cameraName = "Hall";
		AppSession.cameraNodes.add(camera);
		AppSession.loginData = login("u@example.com");
		InsightSettingsManager settings = InsightSettingsManager.getInstance();
		settings.init(app);
		CameraSettings shared = new CameraSettings(settings);
		shared.sharingList = new ArrayList<String>(Arrays.asList("u@example.com", "friend@example.com"));
		settings.settingsCache.put("00:11", shared);
		ActivityController<AccountSettingsActivity> before = Robolectric.buildActivity(AccountSettingsActivity.class).setup();
		Bundle saved = new Bundle();
		before.saveInstanceState(saved);

		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = parcel.readBundle(getClass().getClassLoader());
		AppSession.loginData = null;
		AppSession.apiManager = null;
		AppSession.primaryPlayer = null;
		AppSession.secondaryPlayer = null;
		AppSession.cameraNodes = new ArrayList<Camera>();
		settings.settingsCache.clear();
		Robolectric.buildActivity(AccountSettingsActivity.class).create(restored).start().resume();

		assertEquals("Hall", AppSession.cameraNodes.get(0).cameraName);
		assertTrue(settings.getCachedSettings("00:11").isShared);
		assertEquals("1.2.3", AppSession.primaryPlayer.name);
		assertEquals("u@example.com", AppSession.loginData.getEmail());
		assertNotNull(AppSession.notificationApiManager);
		assertTrue(StandIns.waitUntil(() -> !"token".equals(AppSession.loginData.getAuthToken()), 5000));
	}

	/** J5: the boot broadcast with a valid saved login starts push registration (the test plays the system's part). */
	@Test
	public void bootWithSavedLoginRegistersForPush() throws Exception {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(OnBootCompleteReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
		final List<Intent> requests = new CopyOnWriteArrayList<Intent>();
		ContextWrapper system = new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public ComponentName startService(Intent service) {
				requests.add(service);
				return new ComponentName("com.google.android.gsf", "Registration");
			}
		};
		new SharedPreferencesUtility(app).setLoggedIn(true);
		new OnBootCompleteReceiver().onReceive(system, boot);

		assertTrue(StandIns.waitUntil(() -> AppConfig.isMuted, 5000));
		assertTrue(AppSession.isClearing);
		assertEquals("com.google.android.c2dm.intent.REGISTER", requests.get(0).getAction());
		assertEquals(AppConfig.feedbackEmail, requests.get(0).getStringExtra("sender"));
		assertNotNull(requests.get(0).getParcelableExtra("app"));
	}

	/** J6: losing the network while listening in the background shows the lost-connection screen; OK returns to the camera tabs. */
	@Test
	public void networkLossWhileListeningShowsLostConnection() throws Exception {
		Field count = NetworkStateReceiver.class.getDeclaredField("disconnectCount");
		count.setAccessible(true);
		count.setByte(null, (byte) 0);
		AppSession.isLoggedOut = true;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		Intent lost = nextStarted(5000);
		assertEquals(LostConnectionActivity.class.getName(), lost.getComponent().getClassName());

		LostConnectionActivity screen = Robolectric.buildActivity(LostConnectionActivity.class, lost).setup().get();
		screen.findViewById(R.id.btnCamConnLostOk).performClick();
		Intent tabs = nextStarted(5000);
		assertEquals(CamlistTabHostActivity.class.getName(), tabs.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** J8: an uncaught exception cancels the ongoing notification and restarts the app at the splash. */
	@Test
	public void crashRestartsTheApp() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(10001, new Notification.Builder(app, "listen").setSmallIcon(R.drawable.no_image).build());
		AppSession.notificationManager = notifications;
		CameraListActivity screen = Robolectric.buildActivity(CameraListActivity.class).get();
		SecurityManager keep = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			new CrashHandler(screen).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException exit) {
			assertEquals("exit 10", exit.getMessage());
		} finally {
			System.setSecurityManager(keep);
		}
		assertNull(shadowOf(notifications).getNotification(10001));
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeScreenActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	/** J9: a background task runs on the pool and hands progress, result and cancellation to the main thread. */
	@Test
	public void backgroundTaskDeliversOnMainThread() throws Exception {
		final Thread main = Thread.currentThread();
		final List<String> seen = new CopyOnWriteArrayList<String>();
		final CountDownLatch never = new CountDownLatch(1);
		BackgroundTask<Integer, Integer, String> task = new BackgroundTask<Integer, Integer, String>() {
			@Override
			protected String doInBackground(Integer... n) {
				publishProgress(n[0] / 2);
				return Thread.currentThread().getName() + " " + n[0];
			}

			@Override
			protected void onProgressUpdate(Integer... half) {
				seen.add("progress " + half[0] + " " + (Thread.currentThread() == main));
			}

			@Override
			protected void onPostExecute(String result) {
				seen.add(result + " " + (Thread.currentThread() == main));
			}
		};
		task.execute(8);
		assertTrue(StandIns.waitUntil(() -> task.getStatus() == TaskStatus.FINISHED, 5000));
		assertEquals("progress 4 true", seen.get(0));
		assertTrue(seen.get(1), seen.get(1).matches("UserTask #\\d+ 8 true"));

		BackgroundTask<Void, Void, String> slow = new BackgroundTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... none) {
				try {
					never.await();
				} catch (InterruptedException e) {
					return "interrupted";
				}
				return "done";
			}

			@Override
			protected void onPostExecute(String result) {
				seen.add(result);
			}

			@Override
			public void onCancelled() {
				seen.add("cancelled " + (Thread.currentThread() == main));
			}
		};
		slow.execute();
		assertTrue(slow.cancel(true));
		assertTrue(StandIns.waitUntil(() -> seen.size() == 3, 5000));
		assertEquals("cancelled true", seen.get(2));
		assertTrue(slow.isCancelled());
	}

	/** J4/J7: the shared dialogs, wait dialog, toast and full-screen QR dialog of the main screens. */
	@Test
	public void sharedDialogsAndToasts() throws Exception {
		AppSession.loginData = login("u@example.com");
		SettingsAboutActivity screen = Robolectric.buildActivity(SettingsAboutActivity.class).setup().get();

		Dialog error = screen.createErrorWarningDialog(screen, "No camera", "Try again", true);
		error.show();
		assertEquals("Try again", ((TextView) error.findViewById(R.id.txtErrWarDialogSubMsg)).getText().toString());
		error.findViewById(R.id.btnErrWarDialogOk).performClick();
		assertFalse(error.isShowing());
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(SettingsAboutActivity.class).setup().get();
		screen.showDialog(R.string.applying_settings_on_camera);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof CustomWaitDialog && wait.isShowing());
		assertEquals(screen.getString(R.string.applying_settings_on_camera),
				((TextView) wait.findViewById(R.id.txtWaitDialogMsg)).getText().toString());

		screen.setOptionsMenu(true, R.menu.opt_menu_logout);
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.MenuLogout));
		assertEquals(screen.getString(R.string.logging_out_dialog),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtWaitDialogMsg)).getText().toString());

		new CustomToast("Saved", screen, true).show();
		assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMsg)).getText().toString());

		ImageView qr = new ImageView(screen);
		qr.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
		Display display = screen.getWindowManager().getDefaultDisplay();
		FullScreenQrDialog full = new FullScreenQrDialogFactory(screen, qr, display).buildDialog();
		full.show();
		ImageView big = (ImageView) full.findViewById(R.id.imgQRFullScreen);
		int side = Math.min(display.getWidth(), display.getHeight());
		assertEquals(side, big.getLayoutParams().width);
		assertEquals(side, big.getLayoutParams().height);
		big.performClick();
		assertFalse(full.isShowing());
	}

	/** J10: alert thumbnails come from HTTP, the file cache and then memory, reshaped by camera model. */
	@Test
	public void thumbnailsLoadFromHttpFileCacheAndMemory() throws Exception {
		final byte[] png = png(200, 100);
		final AtomicInteger requests = new AtomicInteger();
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		try {
			String base = "http://127.0.0.1:" + images.getAddress().getPort();
			String fromWeb = base + "/a.png", fromFile = base + "/b.png";
			FileOutputStream cached = new FileOutputStream(new FileCache(app).getFile(fromFile));
			cached.write(png);
			cached.close();
			AppSession.loginData = login("u@example.com");
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			ListView list = new ListView(screen);
			screen.setContentView(list);
			NotificationEntry web = entry(fromWeb);
			web.setSummary("M100");
			List<StateProvider> rows = new ArrayList<StateProvider>(Arrays.asList(new NamedItem("Today"), web, entry(fromFile)));
			AlertAdapter adapter = new AlertAdapter(screen, list, rows, new String[0]);
			list.setAdapter(adapter);

			assertTrue(StandIns.waitUntil(() -> loaded(list.getChildAt(1)) && loaded(list.getChildAt(2)), 5000));
			assertEquals("200x150", size(list.getChildAt(1)));
			assertEquals("200x112", size(list.getChildAt(2)));
			assertEquals(1, requests.get());

			ImageView again = new ImageView(screen);
			adapter.imageLoader.displayImage(screen, fromWeb, again, new ProgressBar(screen), "M100");
			assertEquals(150, ((BitmapDrawable) again.getDrawable()).getBitmap().getHeight());
			assertEquals(1, requests.get());
		} finally {
			images.stop(0);
		}
	}

	private static NotificationEntry entry(String url) {
		return new NotificationEntry(AlertType.MotionAlert, "00:11", "20240101120000", null, "Hall", 1, null, url);
	}

	private static boolean loaded(View row) {
		return row != null && row.findViewById(R.id.imagePreloader).getVisibility() == View.GONE;
	}

	private static String size(View row) {
		Bitmap b = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgNotificationSnapshot)).getDrawable()).getBitmap();
		return b.getWidth() + "x" + b.getHeight();
	}

	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}

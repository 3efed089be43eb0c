package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.CameraStandIn;

/** The start: the app from the activity its manifest names MAIN/LAUNCHER. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	static final String USER = "sam@example.com";

	Application app;
	StandIns standIns;
	CameraStandIn camera;
	ActivityController<CamlistTabHostActivity> tabs;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppSession.apiManager = null;
		AppSession.loginData = null;
		AppSession.cameraNodes = new ArrayList<Camera>();
		AppConfig.isLoggingOut = false;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		standIns = StandIns.start();
	}

	@After
	public void tearDown() {
		if (tabs != null) {
			tabs.pause().stop().destroy();
		}
		if (camera != null) {
			camera.stop();
		}
		standIns.stop();
	}

	Class<? extends Activity> launcher() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		return Class.forName(name).asSubclass(Activity.class);
	}

	Intent started(long timeoutMs) throws Exception {
		final Intent[] next = new Intent[1];
		StandIns.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
		return next[0];
	}

	@Test
	public void withoutSavedLoginTheSplashLeadsToTheLoginScreen() throws Exception {
		Robolectric.buildActivity(launcher()).setup();
		Intent choice = started(5000);
		assertEquals(DevSetupChoiceActivity.class.getName(), choice.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(DevSetupChoiceActivity.class, choice).setup().get();
		screen.findViewById(R.id.RelativeLayout1).performClick();
		assertEquals(LoginActivity.class.getName(), started(1000).getComponent().getClassName());
	}

	@Test
	public void withSavedLoginTheCameraTabsOpenWithTheAccountsCameras() throws Exception {
		String address = "00:00:00:11:22:33:12:01";
		standIns.remote.addAccount(USER, "secret1", "Pet?", "rex");
		standIns.remote.addDevice(USER, address, "Porch", "127.0.12.1:80");
		camera = new CameraStandIn("127.0.12.1", address, "M100", "Porch").setOwner(USER).start();
		SharedPreferencesUtility prefs = new SharedPreferencesUtility(app);
		prefs.setUsername(USER);
		prefs.setPassword("secret1");
		prefs.setAutoSignIn(true);

		Robolectric.buildActivity(launcher()).setup();
		Intent login = started(5000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Robolectric.buildActivity(LoginActivity.class, login).setup();
		Intent tabsIntent = started(15000);
		assertEquals(CamlistTabHostActivity.class.getName(), tabsIntent.getComponent().getClassName());
		tabs = Robolectric.buildActivity(CamlistTabHostActivity.class, tabsIntent).setup();
		assertTrue(StandIns.waitUntil(() -> AppSession.cameraNodes.size() == 1
				&& "Porch".equals(AppSession.cameraNodes.get(0).cameraName)
				&& AppSession.cameraNodes.get(0).cameraState == 0, 30000));
	}
}

package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.garnenix.data.LoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.CameraStandIn;

/** The live-view jobs (issue 6) against a camera stand-in, opened as the camera list opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

	static final String ADDR = "00:00:00:11:22:33:66:01";
	StandIns standIns;
	CameraStandIn stand;
	Camera camera;
	ActivityController<LiveStreamingActivity> controller;

	/** The session a login and a scan of the own cameras leave: one B120 on the LAN. */
	@Before
	public void setUp() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		standIns = StandIns.start();
		LoginData data = new LoginData();
		data.setEmail("ann@example.com");
		data.setUserId("7");
		data.setAuthToken("token");
		AppSession.loginData = new YoicsLoginData(data);
		AppSession.cameraNodes = new ArrayList<Camera>();
		InsightSettingsManager.getInstance().init(RuntimeEnvironment.getApplication());
		stand = new CameraStandIn("127.0.6.1", ADDR, "B120", "Nursery").setOwner("ann@example.com").start();
		camera = new Camera();
		camera.yoicsDevAddr = ADDR;
		camera.cameraName = "Nursery";
		camera.cameraIP = "127.0.6.1";
		camera.httpConnPassword = stand.getPassword("admin");
		camera.httpResPath = "http://127.0.6.1/cgi-bin/v1";
		camera.cameraDeviceType = "B120";
		camera.client = HttpHelper.createClient("127.0.6.1", camera.httpConnPassword, 30000);
		AppSession.cameraNodes.add(camera);
	}

	/** Leaves the live view as the system does, which stops the player. */
	@After
	public void tearDown() throws Exception {
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
			StandIns.waitUntil(() -> AppSession.voPlayer == null, 5000);
		}
		stand.stop();
		standIns.stop();
	}

	/** Opens the live view with the camera list's extras and waits until the player renders. */
	LiveStreamingActivity open(int mode) throws Exception {
		Intent i = new Intent().putExtra("devaddress", ADDR).putExtra("sessionname", "/stream0").putExtra("CURENT_MY_CAMERA", mode);
		controller = Robolectric.buildActivity(LiveStreamingActivity.class, i).setup();
		final LiveStreamingActivity a = controller.get();
		// The host's part: the window system hands the view a valid surface.
		a.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
			final Surface surface = new Surface(new SurfaceTexture(0));

			@Override
			public Surface getSurface() {
				return surface;
			}
		});
		assertTrue(StandIns.waitUntil(() -> a.isVoPlaying, 40000));
		return a;
	}

	static String setting(CameraStandIn s, String node, String tag) {
		return s.getSetting(node, tag, "ul");
	}

	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void openingCameraPlaysItsStreamAndShowsNameAndClock() throws Exception {
		LiveStreamingActivity a = open(0);
		VOCommonPlayerImpl player = (VOCommonPlayerImpl) AppSession.voPlayer;
		assertEquals("rtsp://127.0.6.1/stream0", player.url);
		assertEquals("admin:" + stand.getPassword("admin"), player.verificationInfo.verificationString);
		assertEquals("Nursery (Local)", ((TextView) a.findViewById(R.id.txtTopBarTitle)).getText().toString());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(StandIns.waitUntil(() -> today.equals(((TextView) a.findViewById(R.id.txtLiveStreamCamTime)).getText().toString()), 3000));
		assertTrue(a.curTimeText.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d.*"));
	}

	@Test
	public void snapshotIsSavedAsJpegNamedAfterCamera() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LiveStreamingActivity a = open(0);
		a.snapShotButton.performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), "In.SightSnapShot");
		assertTrue(StandIns.waitUntil(() -> dir.list() != null && dir.list().length == 1 && a.snapShotButton.isEnabled(), 10000));
		String name = dir.list()[0];
		assertTrue(name, name.matches("Nursery_\\d{14}\\.jpeg"));
		FileInputStream in = new FileInputStream(new File(dir, name));
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
		assertTrue(stand.getRequests().contains("GET /cgi-bin/img-0.cgi"));
	}

	@Test
	public void nightVisionOnSendsStatusOneAndShowsOn() throws Exception {
		LiveStreamingActivity a = open(0);
		a.offButton.performClick();
		assertEquals(View.VISIBLE, a.onButton.getVisibility());
		a.onButton.performClick();
		assertTrue(StandIns.waitUntil(() -> "1".equals(setting(stand, "/system/irled", "status")), 10000));
		assertTrue(StandIns.waitUntil(() -> "On".equals(a.offButton.getText().toString()), 5000));
		assertEquals(View.GONE, a.onButton.getVisibility());
	}

	@Test
	public void pushToTalkTurnsAudioCallOnAndOff() throws Exception {
		LiveStreamingActivity a = open(0);
		touch(a.audioImage, MotionEvent.ACTION_DOWN);
		assertTrue(StandIns.waitUntil(() -> "0".equals(setting(stand, "/audiocall", "action")) && a.isMicOn, 10000));
		assertTrue(LiveStreamingActivity.audioTalkOn);
		touch(a.audioImage, MotionEvent.ACTION_UP);
		assertFalse(a.isMicOn);
		assertTrue(StandIns.waitUntil(() -> "1".equals(setting(stand, "/audiocall", "action")) && !LiveStreamingActivity.audioTalkOn, 10000));
	}

	@Test
	public void friendsCameraHasTalkRecordAndNightVisionDisabled() throws Exception {
		LiveStreamingActivity a = open(2);
		assertFalse(a.recordLayout.isEnabled());
		assertFalse(a.audioImage.isEnabled());
		touch(a.audioImage, MotionEvent.ACTION_DOWN);
		a.offButton.performClick();
		assertEquals(View.GONE, a.onButton.getVisibility());
		StandIns.waitUntil(() -> false, 1500);
		assertEquals(null, setting(stand, "/audiocall", "action"));
		assertEquals(R.drawable.nightmoonn_disable, shadowOf(a.findViewById(R.id.imageIRAuto).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backReturnsToList() throws Exception {
		LiveStreamingActivity a = open(0);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.isFinishing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		controller.pause().stop().destroy();
		assertTrue(StandIns.waitUntil(() -> AppSession.voPlayer == null, 5000));
	}
}

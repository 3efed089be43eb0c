package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.CameraStandIn;

/** The live-view jobs against a camera stand-in, opened as the camera list opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

	static final String ADDR = "00:00:00:11:22:33:66:01";
	StandIns standIns;
	CameraStandIn stand;
	Camera camera;
	ActivityController<LiveStreamingActivity> controller;
	Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	/** The session a login and a scan of the own cameras leave: one B120 on the LAN. */
	@Before
	public void setUp() throws Exception {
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

	/** Leaves the live view as a user does; the next test starts once the app's tasks are done. */
	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			final LiveStreamingActivity a = controller.get();
			if (!a.isDestroyed()) {
				a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				controller.pause().stop().destroy();
			}
			StandIns.waitUntil(() -> a.isPauseThreadDone, 5000);
			shadowOf(Looper.getMainLooper()).idle();
			final AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			}.execute();
			StandIns.waitUntil(() -> last.getStatus() == AsyncTask.Status.FINISHED, 30000);
		}
		stand.stop();
		standIns.stop();
		// The live view installs its crash handler process-wide.
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		AppSession.apiManager = null;
	}

	/** The extras CameraListActivity.navigateTo gives the live view. */
	Intent fromList(int mode) {
		return new Intent().putExtra("devaddress", ADDR).putExtra("sessionname", camera.cameraLocal ? "/stream0" : "/stream1")
				.putExtra("CURENT_MY_CAMERA", mode);
	}

	/** Opens the live view as the camera list does and waits until the player renders. */
	LiveStreamingActivity open(int mode) throws Exception {
		controller = Robolectric.buildActivity(LiveStreamingActivity.class, fromList(mode)).setup();
		final LiveStreamingActivity a = controller.get();
		// The host's part: the window system hands the view a valid surface.
		a.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
			final Surface surface = new Surface(new SurfaceTexture(0));

			@Override
			public Surface getSurface() {
				return surface;
			}
		});
		assertTrue(StandIns.waitUntil(() -> a.isVoPlaying, 20000));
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

	/** The friend's session: Bob owns the camera; shared says whether he still shares it with Ann. */
	void friendSession(boolean shared) throws Exception {
		standIns.remote.addAccount("bob@example.com", "secret2", "Pet?", "rex");
		standIns.remote.addAccount("ann@example.com", "secret1", "Pet?", "rex");
		standIns.remote.addDevice("bob@example.com", ADDR, "Nursery", "127.0.6.1:80");
		SynchronizedApiManager bob = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		bob.login("bob@example.com", "secret2");
		bob.share(ADDR, "ann@example.com", shared);
		AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		AppSession.apiManager.login("ann@example.com", "secret1");
	}

	@Test
	public void friendsCameraHasTalkRecordAndNightVisionDisabled() throws Exception {
		friendSession(true);
		LiveStreamingActivity a = open(1);
		assertFalse(a.recordLayout.isEnabled());
		assertFalse(a.audioImage.isEnabled());
		touch(a.audioImage, MotionEvent.ACTION_DOWN);
		a.offButton.performClick();
		assertEquals(View.GONE, a.onButton.getVisibility());
		StandIns.waitUntil(() -> false, 1500);
		assertTrue(a.isVoPlaying);
		assertEquals(null, setting(stand, "/audiocall", "action"));
		assertEquals(R.drawable.nightmoonn_disable, shadowOf(a.findViewById(R.id.imageIRAuto).getBackground()).getCreatedFromResId());
	}

	@Test
	public void cameraNoLongerSharedShowsSharingOffAndLeaves() throws Exception {
		friendSession(false);
		controller = Robolectric.buildActivity(LiveStreamingActivity.class, fromList(1)).setup();
		LiveStreamingActivity a = controller.get();
		assertTrue(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txtSharingSuccessMsg) != null, 10000));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.string_streaming_sharing_off_msg), ((TextView) d.findViewById(R.id.txtSharingSuccessMsg)).getText().toString());
		assertTrue(LiveStreamingActivity.stopped);
		d.findViewById(R.id.btnSharingSuccessDialogOk).performClick();
		assertTrue(a.isFinishing());
	}

	/** Fault: a sharing check the server could not answer was taken as "not shared", and the stream was left. */
	@Test
	public void sharingCheckTheServerCannotAnswerKeepsPlaying() throws Exception {
		friendSession(true);
		standIns.remote.stop();
		LiveStreamingActivity a = open(1);
		assertFalse(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txtSharingSuccessMsg) != null, 5000));
		assertTrue(a.isVoPlaying);
	}

	/** Relayed connections ("host:port" not on this device) stop after the viewing limit; a basic account is offered the upgrade. */
	@Test
	public void relayedViewingStopsAtLimitAndOffersUpgrade() throws Exception {
		// A relay's "host:port" that is not in this device's 127 block, reaching the same stand-in (127.0.6.1).
		camera.cameraIP = "[::ffff:7f00:601]:80";
		camera.cameraLocal = false;
		camera.httpResPath = "http://" + camera.cameraIP + "/cgi-bin/v1";
		LoginData data = new LoginData();
		data.setEmail("ann@example.com");
		data.setUserLevel("BASIC");
		AppSession.loginData = new YoicsLoginData(data);
		LiveStreamingActivity a = open(0);
		assertEquals("rtsp://[::ffff:7f00:601]:80/stream1", ((VOCommonPlayerImpl) AppSession.voPlayer).url);
		assertEquals("Nursery (Relay)", ((TextView) a.findViewById(R.id.txtTopBarTitle)).getText().toString());
		assertTrue(StandIns.waitUntil(() -> a.viewingLimitTimer != null, 5000));
		// The clock's part: the limit is reached.
		Field task = LiveStreamingActivity.class.getDeclaredField("viewingLimitTask");
		task.setAccessible(true);
		new ViewingTimeoutTimerTask((ViewingLimitTask) task.get(a)).run();
		assertTrue(StandIns.waitUntil(() -> AppSession.voPlayer == null && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnBasicAccountDialogUpgrade) != null, 5000));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.string_basic_acc_streaming_timeout_msg), ((TextView) d.findViewById(R.id.txtMessage)).getText().toString());
		d.findViewById(R.id.btnBasicAccountDialogUpgrade).performClick();
		assertEquals(YocisUpgradeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The microphone goes to the camera as RTP/PCMU on UDP 2049: samples halved, then mu-law. */
	@Test
	public void talkAudioIsSentAsHalvedMuLawRtp() throws Exception {
		final short[] mic = {0, 2000, -2000, -32768};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int k = 0; k < size; k++) {
					data[offset + k] = mic[k % mic.length];
				}
				SystemClock.sleep(16);
				return size;
			}
		});
		DatagramSocket camera2049 = new DatagramSocket(new InetSocketAddress("127.0.6.1", 2049));
		camera2049.setSoTimeout(10000);
		try {
			LiveStreamingActivity a = open(0);
			touch(a.audioImage, MotionEvent.ACTION_DOWN);
			DatagramPacket p = new DatagramPacket(new byte[200], 200);
			StandIns.waitUntil(() -> a.isMicOn, 10000);
			camera2049.receive(p);
			touch(a.audioImage, MotionEvent.ACTION_UP);
			byte[] b = p.getData();
			assertEquals(12 + 130, p.getLength());
			assertEquals((byte) 0x80, b[0]);
			assertEquals(0, b[1]);
			assertEquals(1, b[3]);
			assertEquals((byte) 0xFF, b[12]);
			assertEquals((byte) 0xCE, b[13]);
			assertEquals((byte) 0x4E, b[14]);
			assertEquals((byte) 0x0F, b[15]);
		} finally {
			camera2049.close();
			ShadowAudioRecord.clearSource();
		}
	}

	@Test
	public void backReturnsToList() throws Exception {
		LiveStreamingActivity a = open(0);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.isFinishing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		controller.pause().stop().destroy();
		assertTrue(StandIns.waitUntil(() -> a.isPauseThreadDone, 5000));
		assertTrue(StandIns.waitUntil(() -> AppSession.voPlayer == null, 5000));
	}
}

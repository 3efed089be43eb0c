package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.CameraStandIn;
import stubs.RemoteAccessServer;

/** The add-camera and reconfigure-Wi-Fi wizards (issue 8), logged in against the stand-ins, phone on a WPA2 network. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {

	static final String USER = "setup@example.com";
	static final String SSID = "HomeNet";
	static final String BSSID = "00:11:22:33:44:55";
	static final String WIFI_PASSWORD = "correct horse";
	static final String NEW_CAM = "00:00:00:24:6A:08:00:01";

	StandIns standIns;
	Application app;
	final List<CameraStandIn> cameras = new ArrayList<CameraStandIn>();

	@Before
	public void login() throws Exception {
		app = RuntimeEnvironment.getApplication();
		joinWifi(SSID, BSSID, "[WPA2-PSK-CCMP][ESS]");
		standIns = StandIns.start();
		standIns.remote.addAccount(USER, "secret1", "Pet?", "rex");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etxtLoginScreenEmailId)).setText(USER);
		((EditText) login.findViewById(R.id.etxtLoginScreenPassword)).setText("secret1");
		login.findViewById(R.id.btnLoginScreenSignIn).performClick();
		assertTrue(StandIns.waitUntil(() -> started(CamlistTabHostActivity.class) != null, 15000));
	}

	@After
	public void stop() {
		if (AppSession.serverConnection != null) {
			AppSession.serverConnection.stop();
			AppSession.serverConnection = null;
		}
		for (CameraStandIn c : cameras) {
			c.stop();
		}
		standIns.stop();
	}

	/** Host part: the phone is joined to this access point, which is also in the scan results. */
	void joinWifi(String ssid, String bssid, String capabilities) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("\"" + ssid + "\"");
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wm).setConnectionInfo(info);
		ScanResult scan = ShadowScanResult.newInstance(ssid, bssid, capabilities, -50, 2412);
		shadowOf(wm).setScanResults(Collections.singletonList(scan));
	}

	CameraStandIn camera(String ip, String address) throws Exception {
		CameraStandIn cam = new CameraStandIn(ip, address, "M100", null).start();
		cameras.add(cam);
		return cam;
	}

	Intent started(Class<?> cls) {
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	Intent lastIntent;

	/** Waits for the wizard to start the screen, then builds that screen from the intent it sent. */
	<T extends Activity> T next(Class<T> cls, long timeoutMs) throws Exception {
		lastIntent = null;
		assertTrue(cls.getSimpleName() + " not started",
				StandIns.waitUntil(() -> (lastIntent = started(cls)) != null, timeoutMs));
		return Robolectric.buildActivity(cls, lastIntent).setup().get();
	}

	/** The text of the QR code that the screen's image shows. */
	static String qrText(Activity screen, int imageId) throws Exception {
		Bitmap bmp = ((BitmapDrawable) ((ImageView) screen.findViewById(imageId)).getDrawable()).getBitmap();
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** What the camera does with the QR code it reads: calls back to the phone's listener (on its own thread). */
	AtomicInteger pairInBackground(CameraStandIn cam, String qr) {
		final AtomicInteger reply = new AtomicInteger(-2);
		new Thread(() -> {
			try {
				reply.set(cam.pair(qr));
			} catch (Exception e) {
				reply.set(-3);
			}
		}).start();
		return reply;
	}

	/** Steps 1 to 3 of the add-camera wizard, from the camera list's menu; returns the QR screen. */
	DevSetupStepThreeActivity showQrCode(String wifiPassword) throws Exception {
		Intent fromList = new Intent(app, DevSetupStepOneActivity.class).putExtra("fromcamlist", true);
		DevSetupStepOneActivity one = Robolectric.buildActivity(DevSetupStepOneActivity.class, fromList).setup().get();
		one.findViewById(R.id.ibtnBtmBarNext).performClick();
		DevSetupStepTwoActivity two = next(DevSetupStepTwoActivity.class, 5000);
		assertTrue(StandIns.waitUntil(() -> two.buttonNext.isEnabled(), 10000));
		two.passwordField.setText(wifiPassword);
		two.buttonNext.performClick();
		return next(DevSetupStepThreeActivity.class, 5000);
	}

	@Test
	public void addingACameraShowsTheQrCodeFindsRegistersAndNamesIt() throws Exception {
		DevSetupStepThreeActivity three = showQrCode(WIFI_PASSWORD);
		String qr = qrText(three, R.id.imgQRWifiConfigImage);
		int port = AppSession.serverConnection.serverSocket.getLocalPort();
		assertTrue(qr, qr.startsWith("WIFI:T:WPAPSK2_AES;S:" + SSID + ";P:" + WIFI_PASSWORD + ";;7:13:;IP:127.0.0.1;PID:" + port + ";"));
		assertTrue(qr, qr.endsWith("##+"));

		CameraStandIn cam = camera("127.0.8.1", NEW_CAM);
		three.findViewById(R.id.ibtnBtmBarNext).performClick();
		next(DevSetupStepFourActivity.class, 5000);
		AtomicInteger reply = pairInBackground(cam, qr);
		DevSetupStepFiveActivity five = next(DevSetupStepFiveActivity.class, 30000);
		assertEquals(0, reply.get());
		assertEquals("127.0.8.1", lastIntent.getStringExtra("newcamip"));
		assertEquals(NEW_CAM, lastIntent.getStringExtra("newcammac"));

		five.findViewById(R.id.llayKitchen).performClick();
		five.findViewById(R.id.ibtnBtmBarNext).performClick();
		next(DevSetupStepSixActivity.class, 5000);
		DevSetupStepSevenActivity seven = next(DevSetupStepSevenActivity.class, 120000);
		assertEquals(false, lastIntent.getBooleanExtra("devregfail", true));

		seven.findViewById(R.id.ibtnBtmBarNext).performClick();
		Intent list = started(CamlistTabHostActivity.class);
		assertNotNull(list);
		assertEquals(3, list.getIntExtra("tabrescancam", 0));
		RemoteAccessServer.Device d = standIns.remote.devices(USER).get(0);
		assertEquals(NEW_CAM, d.address);
		assertEquals("Kitchen", d.alias);
		assertEquals("Kitchen", cam.getName());
		assertEquals(CameraStandIn.ownerKey(USER, NEW_CAM), cam.getPassword(CameraStandIn.ADMIN));
		assertEquals(d.secret, cam.getSetting("/services/yoics/secret", "secret", "s"));
	}
}

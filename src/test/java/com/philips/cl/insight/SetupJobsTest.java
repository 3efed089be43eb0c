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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.philips.cl.custom.FullScreenQrDialog;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.CameraStandIn;
import stubs.RemoteAccessServer;

/** The add-camera and reconfigure-Wi-Fi wizards, logged in against the stand-ins, phone on a WPA2 network. */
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
		// A fresh start of the app (WelcomeScreenActivity) leaves the session logged out.
		AppSession.apiManager = null;
		AppSession.loginData = null;
		AppSession.cameraNodes = new ArrayList<Camera>();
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
		lastScreen = Robolectric.buildActivity(cls, lastIntent).setup();
		return cls.cast(lastScreen.get());
	}

	ActivityController<?> lastScreen;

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

	/** Steps 1 and 2 of the add-camera wizard, from the camera list's menu; returns step 2 once it shows the network. */
	DevSetupStepTwoActivity stepTwo() throws Exception {
		Intent fromList = new Intent(app, DevSetupStepOneActivity.class).putExtra("fromcamlist", true);
		DevSetupStepOneActivity one = Robolectric.buildActivity(DevSetupStepOneActivity.class, fromList).setup().get();
		one.findViewById(R.id.ibtnBtmBarNext).performClick();
		DevSetupStepTwoActivity two = next(DevSetupStepTwoActivity.class, 5000);
		StandIns.waitUntil(() -> two.buttonNext.isEnabled(), 5000);
		return two;
	}

	/** Steps 1 to 3: returns the QR screen. */
	DevSetupStepThreeActivity showQrCode(String wifiPassword) throws Exception {
		DevSetupStepTwoActivity two = stepTwo();
		two.passwordField.setText(wifiPassword);
		two.buttonNext.performClick();
		return next(DevSetupStepThreeActivity.class, 5000);
	}

	/** Step 5 as step 4 opens it for a camera found at ip. */
	DevSetupStepFiveActivity stepFive(String ip, String address) {
		Intent found = new Intent(app, DevSetupStepFiveActivity.class).putExtra("fromcamlist", true)
				.putExtra("newcamip", ip).putExtra("newcammac", address);
		return Robolectric.buildActivity(DevSetupStepFiveActivity.class, found).setup().get();
	}

	static void clickDialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnErrWarDialogOk).performClick();
	}

	@Test
	public void addingACameraShowsTheQrCodeFindsRegistersAndNamesIt() throws Exception {
		DevSetupStepThreeActivity three = showQrCode(WIFI_PASSWORD);
		String qr = qrText(three, R.id.imgQRWifiConfigImage);
		int port = AppSession.serverConnection.serverSocket.getLocalPort();
		assertTrue(qr, qr.startsWith("WIFI:T:WPAPSK2_AES;S:" + SSID + ";P:" + WIFI_PASSWORD + ";;7:13:;IP:127.0.0.1;PID:" + port + ";"));
		assertTrue(qr, qr.endsWith("##+"));

		CameraStandIn cam = camera("127.0.8.1", NEW_CAM);
		cam.setFirmwareVersion("10.0"); // a two-digit major version is still newer than 6.3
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
		DevSetupStepSevenActivity seven = next(DevSetupStepSevenActivity.class, 180000);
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

	@Test
	public void aWpaPasswordOfAWrongLengthIsRefusedAtStepTwo() throws Exception {
		DevSetupStepTwoActivity two = stepTwo();
		two.passwordField.setText(new String(new char[65]).replace('\0', 'a'));
		two.buttonNext.performClick();
		assertEquals("", two.passwordField.getText().toString());
		assertEquals(app.getString(R.string.string_wpa_valid_password_desc), two.passwordField.getHint().toString());
		assertNull(started(DevSetupStepThreeActivity.class));
		// WPA needs at least 8 characters.
		two.passwordField.setText("pass123");
		two.buttonNext.performClick();
		assertEquals("", two.passwordField.getText().toString());
		assertEquals(app.getString(R.string.string_wpa_valid_password_desc), two.passwordField.getHint().toString());
		assertNull(started(DevSetupStepThreeActivity.class));
	}

	@Test
	public void aNameAlreadyUsedIsRefusedAndTheWizardGoesBackToStepFive() throws Exception {
		standIns.remote.addDevice(USER, "00:00:00:24:6A:08:00:09", "Garden", "127.0.8.9:80");
		CameraStandIn cam = camera("127.0.8.3", NEW_CAM);
		DevSetupStepFiveActivity five = stepFive("127.0.8.3", NEW_CAM);
		five.deviceNameEdit.performClick();
		five.deviceNameEdit.setText("garden");
		five.findViewById(R.id.ibtnBtmBarNext).performClick();
		next(DevSetupStepSixActivity.class, 5000);
		assertTrue(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing(), 15000));
		assertEquals(app.getString(R.string.string_duplicate_camera_name), ((android.widget.TextView) ShadowDialog
				.getLatestDialog().findViewById(R.id.txtErrWarDialog)).getText().toString());
		clickDialogOk();
		assertNotNull(started(DevSetupStepFiveActivity.class));
		assertEquals(1, standIns.remote.devices(USER).size());
		assertNull(cam.getName());
		assertEquals(CameraStandIn.FACTORY_PASSWORD, cam.getPassword(CameraStandIn.ADMIN));
	}

	@Test
	public void aCameraOfAnotherAccountIsNotAddedAndGetsAFactoryReset() throws Exception {
		standIns.remote.addAccount("other@example.com", "secret2", "Pet?", "tom");
		standIns.remote.addDevice("other@example.com", NEW_CAM, "Porch", "127.0.8.4:80");
		CameraStandIn cam = camera("127.0.8.4", NEW_CAM);
		DevSetupStepFiveActivity five = stepFive("127.0.8.4", NEW_CAM);
		five.findViewById(R.id.llayKitchen).performClick();
		five.findViewById(R.id.ibtnBtmBarNext).performClick();
		next(DevSetupStepSixActivity.class, 5000);
		assertTrue(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing(), 60000));
		assertEquals(1, cam.getFactoryResetCount());
		clickDialogOk();
		next(DevSetupStepSevenActivity.class, 5000);
		assertTrue(lastIntent.getBooleanExtra("devregfail", false));
		assertEquals(0, standIns.remote.devices(USER).size());
		assertEquals("Porch", standIns.remote.devices("other@example.com").get(0).alias);
	}

	/** The Wi-Fi config string that step 2 hands to step 3 for the phone's network. */
	String configString(String capabilities, String password) throws Exception {
		joinWifi(SSID, BSSID, capabilities);
		DevSetupStepTwoActivity two = stepTwo();
		if (!two.buttonNext.isShown() || !two.buttonNext.isEnabled()) {
			return null;
		}
		two.passwordField.setText(password);
		two.buttonNext.performClick();
		Intent three = started(DevSetupStepThreeActivity.class);
		return three == null ? null : three.getStringExtra("wificfgstring");
	}

	@Test
	public void theWifiConfigStringFollowsTheNetworksSecurityType() throws Exception {
		assertEquals("WIFI:T:OPEN_NONE;S:HomeNet;P: ;;7:0:##+", configString("[ESS]", ""));
		// A 5-character WEP key goes to the camera as hex.
		assertEquals("WIFI:T:WEP_SHARED;S:HomeNet;P:6162636465;;7:10:##+", configString("[WEP][ESS]", "abcde"));
		assertEquals("WIFI:T:WPAPSK_TKIP;S:HomeNet;P:pass1234;;7:8:##+", configString("[WPA-PSK-TKIP][ESS]", "pass1234"));
		// WPA2 without a cipher the camera knows is refused.
		ShadowToast.reset();
		assertNull(configString("[WPA2-PSK][ESS]", "pass1234"));
		assertEquals(app.getString(R.string.string_unsupported_security_type_desc),
				((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMsg)).getText().toString());
	}

	@Test
	public void theFirstRunChoiceLeadsToTheLoginOrTheStore() throws Exception {
		new SharedPreferencesUtility(app).setDeviceSetupFlag(true);
		DevSetupChoiceActivity choice = Robolectric.buildActivity(DevSetupChoiceActivity.class).setup().get();
		assertFalse(app.getSharedPreferences(SharedPreferencesUtility.PREFS_NAME, 0).getBoolean("device_setup", true));
		choice.findViewById(R.id.RelativeLayout1).performClick();
		Intent login = started(LoginActivity.class);
		assertNotNull(login);
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(choice.isFinishing());
		DevSetupChoiceActivity again = Robolectric.buildActivity(DevSetupChoiceActivity.class).setup().get();
		again.findViewById(R.id.RelativeLayout3).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
	}

	@Test
	public void reconfiguringACameraSendsItTheNewNetworkThroughTheQrCode() throws Exception {
		standIns.remote.addDevice(USER, NEW_CAM, "Kitchen", "127.0.8.5:80");
		CameraStandIn cam = camera("127.0.8.5", NEW_CAM);
		cam.setSetting("/system/settings/identifier", "identifier", "s", "Kitchen");
		cam.setOwner(USER);
		// The camera list's row for it (the list itself belongs to the camera list area).
		Camera row = new Camera();
		row.yoicsDevAddr = NEW_CAM;
		row.cameraName = "Kitchen";
		AppSession.cameraNodes.add(row);
		joinWifi("NewNet", "00:11:22:33:44:66", "[WPA-PSK-CCMP][ESS]");

		Intent fromRow = new Intent(app, DevReConfStepOneActivity.class).putExtra("reconfigdevaddress", NEW_CAM);
		DevReConfStepOneActivity one = Robolectric.buildActivity(DevReConfStepOneActivity.class, fromRow).setup().get();
		one.findViewById(R.id.btnUpdateWifiSettings).performClick();
		DevReConfStepTwoActivity two = next(DevReConfStepTwoActivity.class, 5000);
		assertTrue(StandIns.waitUntil(() -> two.nextButton.isEnabled(), 10000));
		two.passwordField.setText("newpass9");
		two.nextButton.performClick();
		DevReConfStepThreeActivity three = next(DevReConfStepThreeActivity.class, 5000);
		String qr = qrText(three, R.id.imgQRWifiConfigImage);
		int port = AppSession.serverConnection.serverSocket.getLocalPort();
		assertTrue(qr, qr.startsWith("WIFI:T:WPAPSK_AES;S:NewNet;P:newpass9;;6:8:;IP:127.0.0.1;PID:" + port + ";TZ:"));
		assertTrue(qr, qr.endsWith("##") && !qr.endsWith("+"));

		three.findViewById(R.id.ibtnBtmBarNext).performClick();
		next(DevReConfStepFourActivity.class, 5000);
		AtomicInteger reply = pairInBackground(cam, qr);
		DevReConfStepFiveActivity five = next(DevReConfStepFiveActivity.class, 30000);
		assertEquals(0, reply.get());
		assertEquals("127.0.8.5", lastIntent.getStringExtra("newcamip"));
		assertEquals("Kitchen", lastIntent.getStringExtra("newcamname"));
		five.findViewById(R.id.ibtnBtmBarNext).performClick();
		next(DevReConfStepSixActivity.class, 5000);
		DevReConfStepSevenActivity seven = next(DevReConfStepSevenActivity.class, 150000);
		assertTrue(cam.getRequests().contains("GET /cgi-bin/v1/services/yoics/status"));
		assertEquals("00:11:22:33:44:66", new SharedPreferencesUtility(app).getRouterBssid(NEW_CAM));
		seven.findViewById(R.id.ibtnBtmBarNext).performClick();
		assertEquals(0, started(CamlistTabHostActivity.class).getIntExtra("tabrescancam", -1));
	}

	@Test
	public void tappingTheQrCodeShowsItFullScreen() throws Exception {
		DevSetupStepThreeActivity three = showQrCode(WIFI_PASSWORD);
		three.qrImage.performClick();
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full instanceof FullScreenQrDialog && full.isShowing());
		ImageView big = (ImageView) full.findViewById(R.id.imgQRFullScreen);
		android.view.Display display = three.getWindowManager().getDefaultDisplay();
		int side = Math.min(display.getWidth(), display.getHeight());
		assertEquals(side, big.getLayoutParams().width);
		assertEquals(side, big.getLayoutParams().height);
		big.performClick();
		assertFalse(full.isShowing());
	}

	@Test
	public void afterAStepFourTimeoutStepTwoOffersTheWifiHelp() throws Exception {
		DevSetupStepTwoActivity two = stepTwo();
		// Step 4 gave up waiting and brings the (single-task) step 2 back.
		lastScreen.newIntent(new Intent(app, DevSetupStepTwoActivity.class).putExtra("jmdnstimeout", true));
		View info = two.findViewById(R.id.imgWifiConnErrInfo);
		assertTrue(info.isShown());
		info.performClick();
		DevSetupStepTwoErrorInfoActivity help = next(DevSetupStepTwoErrorInfoActivity.class, 5000);
		help.findViewById(R.id.ibtnBtmBarNext).performClick();
		assertTrue(help.isFinishing());
	}
}

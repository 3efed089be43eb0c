package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.philips.cl.insight.foundationclasses.AlertType;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.text.SimpleDateFormat;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.garnenix.service.NotificationAPIManager;

import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

import stubs.CameraStandIn;
import stubs.NotificationServer;

/** The Dropbox and diagnostics jobs against the stand-ins, after a login. */
@RunWith(RobolectricTestRunner.class)
public class DropboxJobsTest {

	static final String USER = "dan@example.com";
	static final String KITCHEN = "00:00:00:11:22:33:11:01";

	StandIns standIns;
	Application app;
	CameraStandIn kitchen;
	Camera camera;

	/** The state a login and a camera scan leave: login data, one camera online on the LAN. */
	@Before
	public void login() throws Exception {
		app = RuntimeEnvironment.getApplication();
		standIns = StandIns.start();
		standIns.remote.addAccount(USER, "secret1", "Pet?", "rex");
		standIns.dropbox.addAccount(USER, "dbpass1", "Dan Drop", 1000000);
		AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		AppSession.loginData = new YoicsLoginData(AppSession.apiManager.login(USER, "secret1"));
		AppConfig.isRecording = false;
		standIns.remote.addDevice(USER, KITCHEN, "Kitchen", "127.0.11.1:80");
		kitchen = new CameraStandIn("127.0.11.1", KITCHEN, "M100", "Kitchen").setOwner(USER).start();
		camera = new Camera();
		camera.yoicsDevAddr = KITCHEN;
		camera.cameraName = "Kitchen";
		camera.cameraState = 0;
		camera.cameraDeviceType = "M100";
		camera.httpConnPassword = AppConfig.computeHashedKey(USER, KITCHEN);
		reachAt("127.0.11.1");
		AppSession.cameraNodes = new ArrayList<Camera>();
		AppSession.cameraNodes.add(camera);
		AppSession.primaryPlayer = new ShareInfo("M100");
		AppSession.secondaryPlayer = new ShareInfo("B120");
		AppConfig.isNotificationEnabled = false;
		AppConfig.isFirstLaunch = true;
		InsightSettingsManager.getInstance().init(app);
		InsightSettingsManager.getInstance().settingsCache.clear();
		InsightSettingsManager.getInstance().getSettings(KITCHEN, false);
		assertTrue(StandIns.waitUntil(() -> !InsightSettingsManager.getInstance().isAnyMonitorRunning(), 30000));
	}

	/** The camera's LAN address as the scan found it (127.0.11.9: no camera answers there). */
	void reachAt(String ip) {
		camera.cameraIP = ip;
		camera.httpResPath = "http://" + ip + "/cgi-bin/v1";
		camera.client = HttpHelper.createClient(ip, camera.httpConnPassword, 30000);
	}

	@After
	public void stop() {
		kitchen.stop();
		standIns.stop();
	}

	/** Fetches a page of the Dropbox stand-in as the WebView would, keeping its session cookie. */
	static final class Browser {
		String cookie;

		String open(String url, String form) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				out.write(form.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			String set = c.getHeaderField("Set-Cookie");
			if (set != null) {
				cookie = set.substring(0, set.indexOf(';'));
			}
			if (c.getResponseCode() == 302 || c.getResponseCode() == 303) {
				return open(c.getHeaderField("Location"), null);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}

	/** Host part: what the page script injected by DropboxWebViewClient.onPageFinished hands over. */
	static void pageFinished(DropboxActivity a, String page) {
		DropboxActivity.MyJavaScriptInterface js = ReflectionHelpers.getField(a, "jsInterface");
		js.processHTML("<head>" + page.replaceAll("(?s).*<html[^>]*>|</html>.*", "") + "</head>");
	}

	static String field(String page, String start, String end) {
		int i = page.indexOf(start) + start.length();
		return page.substring(i, page.indexOf(end, i)).replace("&amp;", "&");
	}

	/** Signs in at the stand-in's authorize page and answers it (allow_access/deny_access), as the user does in the WebView. */
	void signIn(String authorizeUrl, DropboxActivity screen, String answer) throws Exception {
		Browser web = new Browser();
		String page = web.open(authorizeUrl, null);
		if (screen != null) {
			pageFinished(screen, page);
		}
		page = web.open(field(page, "action=\"", "\""), "email=" + USER + "&password=dbpass1");
		if (screen != null) {
			pageFinished(screen, page);
		}
		page = web.open(field(page, "action=\"", "\""), "oauth_token=" + field(page, "name=\"oauth_token\" value=\"", "\"") + "&" + answer + "=yes");
		if (screen != null) {
			pageFinished(screen, page);
		}
	}

	/** A linked account as the link job leaves it: an access token of the stand-in stored for the user. */
	String[] linked() throws Exception {
		String[] request = DropboxUtility.getInstance().fetchRequestToken();
		signIn(AppConfig.dropboxWebBaseUrl + "1/oauth/authorize?oauth_token=" + request[0], null, "allow_access");
		String answer = new Browser().open(AppConfig.dropboxApiBaseUrl + "1/oauth/access_token", "oauth_token=" + request[0]
				+ "&oauth_consumer_key=" + AppConfig.serviceSecret + "&oauth_signature=" + URLEncoder.encode(AppConfig.serviceToken + "&" + request[1], "UTF-8"));
		String[] tokens = { field(answer + "&", "oauth_token=", "&"), field(answer, "oauth_token_secret=", "&") };
		DropboxUtility.getInstance().saveAccessToken(app, tokens, USER);
		DropboxUtility.getInstance().setAuthorized(app, true);
		return tokens;
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMsg)).getText().toString();
	}

	@Test
	public void linkingStoresTheIssuedTokenAndGeneralTabShowsTheAccountName() throws Exception {
		SettingsGeneralActivity general = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
		TextView dropboxText = (TextView) general.findViewById(R.id.txtGenSettDropbox);
		assertEquals(app.getString(R.string.string_not_linked), dropboxText.getText().toString());
		dropboxText.performClick();
		Intent toDropbox = shadowOf(app).getNextStartedActivity();
		assertEquals(DropboxActivity.class.getName(), toDropbox.getComponent().getClassName());

		DropboxActivity link = Robolectric.buildActivity(DropboxActivity.class, toDropbox).setup().get();
		assertTrue(StandIns.waitUntil(() -> shadowOf(link.webView).getLastLoadedUrl() != null, 10000));
		signIn(shadowOf(link.webView).getLastLoadedUrl(), link, "allow_access");
		assertTrue(StandIns.waitUntil(() -> link.isFinishing(), 20000));
		assertFalse(app.getString(R.string.link_dropbox_failed).equals(toast()));

		String[] tokens = DropboxUtility.getInstance().loadAccessToken(app, USER);
		assertNotNull(tokens);
		assertEquals(standIns.dropbox.accessTokens(USER), Arrays.asList(tokens[0]));
		// The link job also tells the online camera to upload with the new token.
		assertEquals(tokens[0], kitchen.getSetting("/uploaders/dropbox", "token", "s"));

		general = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
		assertEquals("Dan Drop", ((TextView) general.findViewById(R.id.txtGenSettDropbox)).getText().toString());
	}

	@Test
	public void denyingAccessStoresNoTokenAndLeaves() throws Exception {
		DropboxActivity link = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		assertTrue(StandIns.waitUntil(() -> shadowOf(link.webView).getLastLoadedUrl() != null, 10000));
		signIn(shadowOf(link.webView).getLastLoadedUrl(), link, "deny_access");
		assertTrue(link.isFinishing());
		assertNull(DropboxUtility.getInstance().loadAccessToken(app, USER));
		assertEquals(0, standIns.dropbox.accessTokens(USER).size());
	}

	IndividualCameraSettingsActivity cameraSettings() {
		Intent intent = new Intent(app, IndividualCameraSettingsActivity.class).putExtra("devaddress", KITCHEN).putExtra("iscameraoffline", false);
		return Robolectric.buildActivity(IndividualCameraSettingsActivity.class, intent).setup().get();
	}

	@Test
	public void dropboxToggleWritesTheTokenToTheCamerasUploadersNode() throws Exception {
		String[] tokens = linked();
		AppConfig.isNotificationEnabled = true;
		AppConfig.isFirstLaunch = false;
		ToggleButton toggle = (ToggleButton) cameraSettings().findViewById(R.id.tglbtnDropbox);
		// The first screen after linking says so once.
		assertEquals(app.getString(R.string.string_login_success_message),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtLoginSuccessMsg)).getText().toString());
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertTrue(StandIns.waitUntil(() -> tokens[0].equals(kitchen.getSetting("/uploaders/dropbox", "token", "s")), 20000));
		assertEquals(tokens[1], kitchen.getSetting("/uploaders/dropbox", "tokensecret", "s"));
		assertEquals("1", kitchen.getSetting("/uploaders/dropbox", "enable", "b"));
		assertEquals(AppConfig.serviceSecret, kitchen.getSetting("/uploaders/dropbox", "appkey", "s"));
		// The screen opened again shows the camera uploading.
		assertTrue(((ToggleButton) cameraSettings().findViewById(R.id.tglbtnDropbox)).isChecked());
	}

	@Test
	public void dropboxToggleWithoutLinkedAccountOffersSignInAndLeavesTheCamera() throws Exception {
		IndividualCameraSettingsActivity screen = cameraSettings();
		ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.tglbtnDropbox);
		kitchen.clearRequests();
		toggle.performClick();
		assertFalse(toggle.isChecked());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.string_monitor_settings_dropbox_not_setup),
				((TextView) dialog.findViewById(R.id.txtUploaderSetupMessage)).getText().toString());
		dialog.findViewById(R.id.btnSignIn).performClick();
		assertEquals(DropboxActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
		StandIns.waitUntil(() -> false, 300);
		assertEquals("[]", kitchen.getRequests().toString());
	}

	@Test
	public void accountOverItsQuotaShowsTheFreeSpaceWarning() throws Exception {
		linked();
		connected();
		AppConfig.freeSpaceDialogShown = false;
		AppConfig.isDiscovering = false;
		standIns.dropbox.putFile(USER, "/Kitchen/a.mp4", new byte[600]);
		int requests = standIns.dropbox.getRequestCount();
		ActivityController<CamlistTabHostActivity> tabs = Robolectric.buildActivity(CamlistTabHostActivity.class).setup();
		assertTrue(StandIns.waitUntil(() -> standIns.dropbox.getRequestCount() > requests, 10000));
		StandIns.waitUntil(() -> false, 300);
		assertFalse("room left: no warning", AppConfig.freeSpaceDialogShown);

		standIns.dropbox.setQuota(USER, 600);
		tabs.pause().resume();
		assertTrue(StandIns.waitUntil(() -> AppConfig.freeSpaceDialogShown, 10000));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals(app.getString(R.string.free_space_title), ((TextView) warning.findViewById(R.id.txtErrWarDialog)).getText().toString());
		assertEquals(app.getString(R.string.free_space_content), ((TextView) warning.findViewById(R.id.txtErrWarDialogSubMsg)).getText().toString());
		warning.findViewById(R.id.btnErrWarDialogOk).performClick();
		assertFalse(warning.isShowing());
		assertFalse(AppConfig.freeSpaceDialogShown);
		tabs.pause().stop().destroy();
	}

	/** Host part: the phone has a network connection. */
	void connected() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void tokenRevokedAtDropboxBringsTheUnauthorizedDialog() throws Exception {
		String[] tokens = linked();
		connected();
		ActivityController<CamlistTabHostActivity> tabs = Robolectric.buildActivity(CamlistTabHostActivity.class).setup();
		int requests = standIns.dropbox.getRequestCount();
		tabs.get().getTabHost().getTabWidget().getChildAt(1).performClick();
		assertTrue(StandIns.waitUntil(() -> standIns.dropbox.getRequestCount() > requests, 10000));
		assertTrue(DropboxUtility.getInstance().isAuthorized(app));
		// The user unlinks the app at Dropbox, then comes back to the alert list.
		assertTrue(standIns.dropbox.revokeToken(tokens[0]));
		tabs.pause().stop().restart().start().resume();
		assertTrue(StandIns.waitUntil(() -> !DropboxUtility.getInstance().isAuthorized(app), 10000));
		assertTrue(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000));
		assertEquals(app.getString(R.string.string_dropbox_account_unauthorized),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtUploaderSetupMessage)).getText().toString());
		// "Create account" offers the Dropbox app from the store.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCreateAccount).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDownloadAppNow).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("market://details?id=com.dropbox.android", next.getDataString());
		tabs.pause().stop().destroy();
	}

	@Test
	public void deletingAnAlertDeletesItsClipAndThumbnailAtDropbox() throws Exception {
		linked();
		connected();
		standIns.dropbox.putFile(USER, "/Kitchen/a.mp4", new byte[100]);
		standIns.dropbox.putFile(USER, "/Kitchen/a.jpg", new byte[10]);
		String clip = standIns.dropbox.shareLink(USER, "/Kitchen/a.mp4");
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		standIns.notification.addDevice(USER, KITCHEN, "Kitchen");
		standIns.notification.reportEvent(KITCHEN, "video", time, NotificationServer.clipMessage(clip, clip.replace(".mp4", ".jpg")));
		AppSession.notificationApiManager = new NotificationAPIManager(USER, USER, AppConfig.notificationBaseUrl, AppConfig.encryptionKey,
				AppConfig.isAnalyticsEnabled, AppSession.apiManager.getToken());
		AppSession.clearedAlerts = new ArrayList<NotificationEntry>();
		AppSession.clearedAlerts.add(new NotificationEntry(AlertType.MotionAlert, KITCHEN, time, clip, "Kitchen", 1, null, clip.replace(".mp4", ".jpg")));

		FilterAlertsStepThreeActivity list = Robolectric.buildActivity(FilterAlertsStepThreeActivity.class).setup().get();
		// The confirm dialog of a delete (extra true: the clips go too).
		Dialog confirm = list.createConfirmDialog("Delete", "Delete?", true);
		confirm.show();
		confirm.findViewById(R.id.btnConfirmYes).performClick();
		assertTrue(StandIns.waitUntil(() -> !standIns.dropbox.hasFile(USER, "/Kitchen/a.mp4") && !standIns.dropbox.hasFile(USER, "/Kitchen/a.jpg"), 15000));
		assertEquals(0, standIns.notification.events(USER).size());
	}

	@Test
	public void diagnosticsButtonMailsTheCameraLogToSupport() throws Exception {
		Wiser mail = mailServer();
		try {
			IndividualCameraSettingsActivity screen = cameraSettings();
			Button button = (Button) screen.findViewById(R.id.btnEmailDiagnostics);
			button.performClick();
			assertFalse(button.isEnabled());
			assertTrue(StandIns.waitUntil(() -> button.isEnabled(), 15000));
			assertEquals(1, mail.getMessages().size());
			WiserMessage message = mail.getMessages().get(0);
			assertEquals(AppConfig.supportEmail, message.getEnvelopeReceiver());
			assertEquals("Diagnostic Message from M100 (" + KITCHEN + ") with account " + USER, message.getMimeMessage().getSubject());
			String body = new String(message.getData(), StandardCharsets.UTF_8);
			assertTrue(body, body.contains("camera " + kitchen.getDeviceId() + " M100 at 127.0.11.1"));
			StandIns.waitUntil(() -> false, 200);
			assertEquals(app.getString(R.string.string_diagnostics_email_sent), toast());
		} finally {
			mail.stop();
		}
	}

	Wiser mailServer() throws Exception {
		ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		AppConfig.mailPort = free.getLocalPort();
		free.close();
		AppConfig.mailHost = "127.0.0.1";
		Wiser w = Wiser.create(SMTPServer.port(AppConfig.mailPort).bindAddress(InetAddress.getByName("127.0.0.1")));
		w.start();
		return w;
	}

	@Test
	public void cameraUnreachableWhileLinkingGetsTheTokenOnItsNextSettingsFetch() throws Exception {
		reachAt("127.0.11.9");
		DropboxActivity link = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		assertTrue(StandIns.waitUntil(() -> shadowOf(link.webView).getLastLoadedUrl() != null, 10000));
		signIn(shadowOf(link.webView).getLastLoadedUrl(), link, "allow_access");
		assertTrue(StandIns.waitUntil(() -> link.isFinishing(), 30000));
		assertEquals(app.getString(R.string.link_dropbox_failed), toast());
		String[] tokens = DropboxUtility.getInstance().loadAccessToken(app, USER);
		assertNotNull("the token is kept", tokens);
		assertEquals(KITCHEN + ";;", new SharedPreferencesUtility(app).getDropboxMonitorsList());

		reachAt("127.0.11.1");
		InsightSettingsManager.getInstance().getSettings(KITCHEN, true);
		assertTrue(StandIns.waitUntil(() -> tokens[0].equals(kitchen.getSetting("/uploaders/dropbox", "token", "s")), 30000));
		assertTrue(StandIns.waitUntil(() -> "".equals(new SharedPreferencesUtility(app).getDropboxMonitorsList()), 10000));
	}

	@Test
	public void diagnosticsFromAnUnreachableCameraSendNoMailAndFreeTheButton() throws Exception {
		Wiser mail = mailServer();
		try {
			IndividualCameraSettingsActivity screen = cameraSettings();
			reachAt("127.0.11.9");
			Button button = (Button) screen.findViewById(R.id.btnEmailDiagnostics);
			button.performClick();
			assertTrue(StandIns.waitUntil(() -> button.isEnabled(), 15000));
			StandIns.waitUntil(() -> false, 200);
			assertEquals(app.getString(R.string.string_diagnostics_email_failed), toast());
			assertEquals(0, mail.getMessages().size());
		} finally {
			mail.stop();
		}
	}
}

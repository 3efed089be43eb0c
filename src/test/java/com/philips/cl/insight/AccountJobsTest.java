package com.philips.cl.insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs through the app's own screens and tasks, against the remote-access stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private static final String EMAIL = "ann@example.com";
	private StandIns standIns;
	private Application app;
	private final List<Socket> hung = new ArrayList<Socket>();
	private ServerSocket silent;
	private Thread acceptor;

	@Before
	public void setUp() throws Exception {
		standIns = StandIns.start();
		app = RuntimeEnvironment.getApplication();
		// The launcher (WelcomeScreenActivity) builds the API manager before any account screen runs.
		AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		AppSession.loginData = null;
		AppSession.notificationApiManager = null;
		AppSession.alertList = null;
		AppConfig.isRecording = false;
	}

	@After
	public void tearDown() throws Exception {
		AppConfig.isSyncEnabled = true;
		// The silent server is closed and its acceptor waited for first, so each socket it accepted is closed below.
		if (silent != null) {
			silent.close();
			acceptor.join();
		}
		for (Socket s : hung) {
			s.close();
		}
		standIns.stop();
	}

	private String text(int id) {
		return app.getString(id);
	}

	private static void type(android.app.Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Runs the main looper until an activity is started (returned) or the condition holds (null). */
	private Intent waitForStart(java.util.concurrent.Callable<Boolean> orElse) throws Exception {
		final Intent[] next = new Intent[1];
		StandIns.waitUntil(() -> {
			next[0] = shadowOf(app).getNextStartedActivity();
			return next[0] != null || orElse.call();
		}, 15000);
		return next[0];
	}

	private Intent signIn(LoginActivity login, String email, String password) throws Exception {
		type(login, R.id.etxtLoginScreenEmailId, email);
		type(login, R.id.etxtLoginScreenPassword, password);
		login.findViewById(R.id.btnLoginScreenSignIn).performClick();
		return waitForStart(() -> login.emailField.isEnabled());
	}

	private static void assertStarted(Class<?> expected, Intent intent) {
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	private static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.txtErrWarDialog)).getText().toString();
	}

	@Test
	public void createdAccountLogsIn() throws Exception {
		String email = "ann@my-mail.com"; // a hyphen in the domain is valid
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnLoginScreenNewAcc).performClick();
		Intent toCreate = shadowOf(app).getNextStartedActivity();
		assertStarted(YoicsAccountCreateActivity.class, toCreate);
		YoicsAccountCreateActivity create = Robolectric.buildActivity(YoicsAccountCreateActivity.class, toCreate).setup().get();
		type(create, R.id.etxtFirstName, "Ann");
		type(create, R.id.etxtLastName, "Lee");
		type(create, R.id.etxtEmail, email);
		type(create, R.id.etxtEnterPassword, "secret1");
		type(create, R.id.etxtConfirmPassword, "secret1");
		create.findViewById(R.id.llaySecQueMothersMaidenName).performClick();
		type(create, R.id.etxtSecurityAnswer, "Smith");
		create.policyCheckBox.setChecked(true);
		create.findViewById(R.id.btnAccountCreate).performClick();

		Intent created = waitForStart(() -> false);
		assertStarted(YoicsAccountCreatedActivity.class, created);
		assertEquals(email, created.getStringExtra("username"));
		assertEquals(text(R.string.string_mothers_maiden_name), standIns.remote.account(email).question);

		AppSession.loginData = null;
		assertStarted(CamlistTabHostActivity.class, signIn(login, email, "secret1"));
	}

	@Test
	public void wrongPasswordIsRefusedWithErrorDialog() throws Exception {
		standIns.remote.addAccount(EMAIL, "secret1", "q", "a");
		// A session left behind by an earlier attempt (e.g. one that timed out) must not let this one in.
		AppSession.loginData = new YoicsLoginData(AppSession.apiManager.login(EMAIL, "secret1"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertNull(signIn(login, EMAIL, "wrong1"));
		assertEquals(text(R.string.string_login_failed), dialogTitle());
		assertTrue(login.passwordField.isEnabled());
		assertNull(AppSession.loginData);
	}

	@Test
	public void emptyEmailIsFlagged() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertNull(signIn(login, "", "secret1"));
		assertEquals(text(R.string.string_required), login.emailField.getHint().toString());
		assertEquals(0xFFFF0000, login.emailField.getCurrentHintTextColor());
		assertNull(login.autoSignInTask);
	}

	@Test
	public void changedPasswordIsTheOneThatLogsInNext() throws Exception {
		standIns.remote.addAccount(EMAIL, "secret1", "q", "a");
		AppSession.loginData = new YoicsLoginData(AppSession.apiManager.login(EMAIL, "secret1"));
		SharedPreferencesUtility prefs = new SharedPreferencesUtility(app);
		prefs.setUsername(EMAIL);
		prefs.setPassword("secret1");

		AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
		type(settings, R.id.etxtOldPassword, "secret1");
		type(settings, R.id.etxtNewPassword, "secret2");
		type(settings, R.id.etxtConfirmPassword, "secret2");
		settings.findViewById(R.id.backSettings).performClick();
		assertTrue(StandIns.waitUntil(() -> settings.isFinishing(), 10000));
		assertEquals("secret2", prefs.getPassword());

		AppSession.loginData = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(signIn(login, EMAIL, "secret1"));
		assertStarted(CamlistTabHostActivity.class, signIn(login, EMAIL, "secret2"));
	}

	@Test
	public void refusedPasswordChangeShowsErrorAndFreesTheScreen() throws Exception {
		standIns.remote.addAccount(EMAIL, "secret1", "q", "a");
		AppSession.loginData = new YoicsLoginData(AppSession.apiManager.login(EMAIL, "secret1"));
		SharedPreferencesUtility prefs = new SharedPreferencesUtility(app);
		prefs.setUsername(EMAIL);
		prefs.setPassword("secret1");
		// Changed elsewhere (e.g. recovered by e-mail): the server refuses the old password.
		standIns.remote.account(EMAIL).password = "recovered";

		AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
		type(settings, R.id.etxtOldPassword, "secret1");
		type(settings, R.id.etxtNewPassword, "secret2");
		type(settings, R.id.etxtConfirmPassword, "secret2");
		settings.findViewById(R.id.backSettings).performClick();
		assertTrue(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txtErrWarDialog) != null, 10000));
		assertEquals(text(R.string.string_change_password_error_title), dialogTitle());
		assertNull("the wait dialog is gone", shadowOf(settings).getDialogById(R.string.string_changing_password));
		assertEquals("secret1", prefs.getPassword());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void logoutReturnsToLoginScreen() throws Exception {
		standIns.remote.addAccount(EMAIL, "secret1", "q", "a");
		ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = loginController.get();
		Intent tabs = signIn(login, EMAIL, "secret1");
		assertStarted(CamlistTabHostActivity.class, tabs);
		assertNotNull(AppSession.loginData);

		// The menu of a settings screen sends the logout message (5) to the camera list, the tab
		// host's first tab, which runs LogoutTask.
		Robolectric.buildActivity(CamlistTabHostActivity.class, tabs).setup();
		SettingsGeneralActivity settings = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
		StandIns.waitUntil(() -> false, 1000);
		shadowOf(app).clearNextStartedActivities();
		shadowOf(settings).clickMenuItem(R.id.MenuLogout);
		Intent back = waitForStart(() -> false);
		assertStarted(LoginActivity.class, back);
		assertTrue(back.getBooleanExtra("logout", false));
		assertNull(AppSession.loginData);

		loginController.newIntent(back);
		assertEquals("", login.passwordField.getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.layoutsignin).getVisibility());
		assertNull("no automatic sign-in after logout", new SharedPreferencesUtility(app).getLoginEmail());
	}

	@Test
	public void recoveryAsksTheQuestionGivenAtCreation() throws Exception {
		standIns.remote.addAccount(EMAIL, "secret1", text(R.string.string_mothers_maiden_name), "Smith");
		// The login screen's link opens the recovery web page of the webviewBaseUrl setting.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txtForgotPassword).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertStarted(RecoverPasswordWebActivity.class, web);
		RecoverPasswordWebActivity page = Robolectric.buildActivity(RecoverPasswordWebActivity.class, web).setup().get();
		assertEquals(AppConfig.webviewBaseUrl, shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

		// The in-app recovery screen asks the question the account was created with.
		RecoverPasswordActivity recover = Robolectric.buildActivity(RecoverPasswordActivity.class,
				new Intent(app, RecoverPasswordActivity.class).putExtra("email", EMAIL)).setup().get();
		assertTrue(StandIns.waitUntil(() -> recover.questionText != null, 10000));
		assertEquals(text(R.string.string_mothers_maiden_name), recover.questionText.getText().toString());
		// Another account typed in: leaving the field looks its question up off the UI thread.
		standIns.remote.addAccount("bob@example.com", "secret2", text(R.string.string_place_of_birth), "Leeds");
		type(recover, R.id.etxtInSightAccId, "bob@example.com");
		recover.accountIdInput.getOnFocusChangeListener().onFocusChange(recover.accountIdInput, false);
		assertEquals(text(R.string.string_mothers_maiden_name), recover.questionText.getText().toString());
		assertTrue(StandIns.waitUntil(() -> text(R.string.string_place_of_birth).equals(recover.questionText.getText().toString()), 10000));
		type(recover, R.id.etxtInSightAccId, EMAIL);

		type(recover, R.id.etxtSecurityAnswer, "smith");
		recover.findViewById(R.id.btnRequestPasswd).performClick();
		assertTrue(StandIns.waitUntil(() -> standIns.remote.outbox().size() == 1, 10000));
		assertFalse("secret1".equals(standIns.remote.account(EMAIL).password));
		assertTrue(StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
		assertEquals(text(R.string.string_password_recovered), dialogTitle());
	}

	@Test
	public void silentReLoginAfterProcessRestart() throws Exception {
		standIns.remote.addAccount(EMAIL, "secret1", "q", "a");
		SharedPreferencesUtility prefs = new SharedPreferencesUtility(app);
		prefs.setUsername(EMAIL);
		prefs.setPassword("secret1");
		Bundle saved = new Bundle();
		saved.putParcelable(AppConfig.yLogDataKey, new YoicsLoginData(AppSession.apiManager.login(EMAIL, "secret1")));
		// The process was killed: the session is empty, the screen is recreated from its Bundle;
		// with sync mode off the app logs in again in the background instead of restarting.
		AppConfig.isSyncEnabled = false;
		AppSession.apiManager = null;
		AppSession.loginData = null;

		Robolectric.buildActivity(AccountSettingsActivity.class).create(saved);
		assertTrue(StandIns.waitUntil(() -> AppSession.apiManager.getToken() != null, 10000));
		assertEquals(EMAIL, AppSession.loginData.getEmail());

		AppSession.apiManager = null;
		AppSession.loginData = null;
		Robolectric.buildActivity(SettingsLegalActivity.class).create(saved);
		assertTrue(StandIns.waitUntil(() -> AppSession.apiManager.getToken() != null, 10000));
		assertEquals(EMAIL, AppSession.loginData.getEmail());
	}

	@Test
	public void createFormRefusesEmptyNameOrInvalidEmail() throws Exception {
		AppConfig.isRecording = true; // as the login screen's new-account button sets it
		YoicsAccountCreateActivity create = Robolectric.buildActivity(YoicsAccountCreateActivity.class).setup().get();
		type(create, R.id.etxtEmail, EMAIL);
		type(create, R.id.etxtEnterPassword, "secret1");
		type(create, R.id.etxtConfirmPassword, "secret1");
		type(create, R.id.etxtSecurityAnswer, "Rex");
		create.policyCheckBox.setChecked(true);

		type(create, R.id.etxtLastName, "Lee");
		create.findViewById(R.id.btnAccountCreate).performClick();
		assertEquals(text(R.string.string_required), create.firstNameField.getHint().toString());
		assertNull(create.firstSignupTask);

		type(create, R.id.etxtFirstName, "Ann");
		type(create, R.id.etxtEmail, "ann@");
		create.findViewById(R.id.btnAccountCreate).performClick();
		assertEquals(text(R.string.string_invalid_email_address), create.emailField.getHint().toString());
		assertNull(create.firstSignupTask);
	}

	@Test
	public void signInTimeoutShowsErrorAndGivesBackTheForm() throws Exception {
		silent = new ServerSocket(0);
		acceptor = new Thread(() -> {
			try {
				while (true) {
					hung.add(silent.accept());
				}
			} catch (Exception e) {
				// closed
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		AppConfig.apiBaseUrl = "127.0.0.1:" + silent.getLocalPort() + "/";
		AppSession.apiManager = null;

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etxtLoginScreenEmailId, EMAIL);
		type(login, R.id.etxtLoginScreenPassword, "secret1");
		login.findViewById(R.id.btnLoginScreenSignIn).performClick();
		StandIns.waitUntil(() -> false, 500);
		assertFalse(login.emailField.isEnabled());

		// What the 30 s timer does when it fires.
		new LoginTimeoutTimerTask(login).run();
		StandIns.waitUntil(() -> false, 200);
		assertEquals(text(R.string.string_login_failed), dialogTitle());
		assertTrue(login.emailField.isEnabled());
		assertNull(login.autoSignInTask);
		assertNull(shadowOf(app).getNextStartedActivity());
		login.timeoutTimer.cancel();
	}

	@Test
	public void savedCredentialsSignInAutomaticallyOnNextStart() throws Exception {
		standIns.remote.addAccount(EMAIL, "secret1", "q", "a");
		assertStarted(CamlistTabHostActivity.class,
				signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), EMAIL, "secret1"));

		AppSession.loginData = null;
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, next.findViewById(R.id.layoutautosignin).getVisibility());
		assertEquals(EMAIL, next.emailField.getText().toString());
		assertStarted(CamlistTabHostActivity.class, waitForStart(() -> false));
	}
}

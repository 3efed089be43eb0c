/*
 * Runs the Dropbox authorization inside a WebView. onCreate leaves at once unless login data and
 * camera nodes exist. Otherwise it clears cookies and sets up the WebView, which exposes
 * MyJavaScriptInterface to page scripts as "HTMLOUT", and onResume starts one
 * DropboxRequestTokenTask. processHTML judges the HTML of successive pages with boolean flags and
 * ends in handleResponse, which either posts DropboxAuthRunnable on the UI thread or dismisses the
 * dialog and finishes. onDestroy cancels both tasks and destroys the WebView.
 */
package com.philips.cl.insight;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.logging.CrashLogger;

/**
 * Activity to handle the Dropbox authorization using the WebView.
 */
public class DropboxActivity extends BaseGlobalStateSaverActivity {

	String pageUrl = "";
	String redirectUrl = "";
	/**
	 * Set when the allow-access form, a login form or an allow/deny button page is seen;
	 * processHTML then treats the next page as the outcome and clears the flag.
	 */
	boolean allowAccessSeen = false;
	boolean loginPageSeen = false;
	/**
	 * When true, a "use a different account" page only dismisses the dialog and clears this flag
	 * instead of counting as a denial.
	 */
	boolean loginRequired = false;
	boolean accessDenied = false;
	/**
	 * processHTML passes the literal values 0 and 1, which match these two constants.
	 */
	private final int responseAllowed = 0;
	private final int responseDenied = 1;

	/**
	 * -1 means that no dialog is shown; showDialogById sets it and dismissDialog resets it.
	 */
	int dialogId = -1;
	
	DropboxUtility dataManager = DropboxUtility.getInstance();

	private DropboxRequestTokenTask authTask = null;
	WebView webView;
	/**
	 * Checked in handleResponse so that a new authorization run starts only when no poll is in
	 * progress.
	 */
	DropboxAccessTokenTask pollTask = null;
	private MyJavaScriptInterface jsInterface;
	
	/**
	 * Returns the string for the given resource id.
	 * 
	 * @param resourceID
	 *            Resource ID to reference Strings.xml.
	 * @return The String the resource points to.
	 */
	private String getStringRes(int resourceID) {
		return this.getResources().getString(resourceID);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webviewDropbox);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);

		// On API 8 to 17, plugins are also switched on through the deprecated setPluginsEnabled;
		// newer levels only set the plugin state.
		if (Build.VERSION.SDK_INT == 8 || Build.VERSION.SDK_INT == 9 || Build.VERSION.SDK_INT == 10
				|| Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13
				|| Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 16
				|| Build.VERSION.SDK_INT == 17) {
			@SuppressWarnings("deprecation")
			WebSettings.PluginState pluginState = WebSettings.PluginState.ON;

			webView.getSettings().setPluginsEnabled(true);
			webView.getSettings().setPluginState(pluginState);
		} else {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		jsInterface = new MyJavaScriptInterface();
		// Page JavaScript reaches processHTML through the name "HTMLOUT".
		webView.addJavascriptInterface(jsInterface, "HTMLOUT");

		webView.setWebChromeClient(new DropboxWebChromeClient(this));

		webView.setWebViewClient(new DropboxWebViewClient(this));
	}

	/**
	 * Handle the response.
	 * 
	 * @param response
	 *            The response as a {@code private final int.}
	 */
	final void handleResponse(int response) {
		// User has granted access.
		if (response == responseAllowed) {
			CrashLogger.logDebug("handleResponse", "response", "response= RESPONSE_ALLOWED ");
			// A running poll task blocks a second start, while a null or finished one allows it.
			// runOnUiThread is needed because processHTML is called on the WebView's JavaScript
			// bridge thread.
			if ((pollTask == null) || (pollTask.getStatus() == TaskStatus.FINISHED)) {
				this.runOnUiThread(new DropboxAuthRunnable(this));
			}
		}
		// Any other response: user denied access.
		else {
			// remove dialog.
			dismissDialog();
			CrashLogger.logDebug(LOG_TAG, "14024", "leave 1");
			// An empty target falls into navigateTo's forward else branch, which just finishes
			// with the slide-in animation.
			navigateTo(true, "");
		}
	}

	/**
	 * Remove the previously shown dialog.
	 */
	final void dismissDialog() {
		if (dialogId > -1) {
			// Resetting to -1 means a second call, such as the one from onDestroy, does nothing.
			removeDialog(dialogId);
			dialogId = -1;
		}
	}

	/**
	 * Shows a dialog based on the dialog id, also stores the dialog ID in a
	 * class variable.
	 * 
	 * @param id
	 *            The dialog id.
	 */
	final void showDialogById(int id) {
		// Recorded before showDialog so that dismissDialog can remove the dialog later.
		dialogId = id;
		showDialog(dialogId);
	}

	/**
	 * Switch to the provided activity.
	 * 
	 * @param forward
	 *            {@code true} If navigating onwards to a subsequent menu/screen
	 *            item, or {@code false} if popping back.
	 * @param targetActivity
	 *            The activity as a String to match up with an activity name in
	 *            particular.
	 */
	void navigateTo(boolean forward, String targetActivity) {
		if (forward) {
			if (targetActivity.equals(SettingsTabviewActivity.class.toString())) {
				Intent intentSettings = new Intent(this, SettingsTabviewActivity.class);
				// Opens the settings screen at tab index 1 and finishes this one.
				intentSettings.putExtra("tabindex", 1);
				startActivity(intentSettings);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			} else {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		} else {
			// The null check lets back navigation pass no target. Only the login target starts
			// another activity, and every back path finishes.
			if (targetActivity != null && targetActivity.equals(LoginActivity.class.toString())) {
				Intent intentLogin = new Intent(DropboxActivity.this, LoginActivity.class);
				startActivity(intentLogin);
			}

			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		if ((AppSession.loginData != null) && (AppSession.cameraNodes != null)) {
			setContentView(R.layout.dropbox);

			// Cookies are cleared so that each authorization starts without an earlier Dropbox
			// session.
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeAllCookie();

			initWebView();
		} else {
			// Without login data or camera nodes, the screen finishes before the layout and the
			// WebView exist.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dismissDialog();

		// Cancels whichever tasks were started before the WebView is torn down.
		if (authTask != null) {
			authTask.cancel(true);
		}

		if (pollTask != null) {
			pollTask.cancel(true);
		}

		// the web view is not created when the activity finished early in onCreate
		if (webView != null) {
			webView.clearView();
			webView.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// authTask is never set back to null, so the token request starts only on the first
		// resume.
		if (authTask == null) {
			authTask = new DropboxRequestTokenTask(this);
			authTask.execute();
		}
	}

	public class MyJavaScriptInterface {

		@JavascriptInterface
		public void processHTML(String html) {

			// process the html as needed by the app
			CrashLogger.logDebug("MyJavaScriptInterface", "11153", "html : " + html);

			String loginString = "<meta content=\"" + AppConfig.dropboxWebBaseUrl + "1/oauth/authorize?\"";
			String cont = "m/connect_login?cont=";

			// A page counts as a login page when it lacks the authorize meta tag but has the login
			// meta tag, the connect-login "cont" marker together with "Login", or a title starting
			// "Log in" or "Sign in".
			if (html.contains(loginString) == false
					&& (html.contains("<meta content=\"" + AppConfig.dropboxWebBaseUrl + "login?cont\"")
							|| html.contains(cont) && html.contains("Login") || html.contains("<title>Log in") || html
								.contains("<title>Sign in"))) {
				loginPageSeen = true;
			}

			// The order matters: a deny form ends in denial at once, while an allow form, a login
			// form or a page with both allow and deny buttons arms allowAccessSeen. The page after
			// that decides the result.
			if (html.contains("<input type=\"hidden\" name=\"deny_access\" value=\"yes\"></form>")) {
				CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 1");
				handleResponse(1);
			} else if (html.contains("<input type=\"hidden\" name=\"allow_access\" value=\"yes\"></form>")) {
				allowAccessSeen = true;
			} else if (html.contains("<input") && html.contains("type=\"password\"") && html.contains("name=\"password\"")
					&& html.contains("type=\"email\"") && html.contains("name=\"email\">")
					|| html.contains("<button") && html.contains("type=\"submit\"") && html.contains("name=\"allow_access\"")
					&& html.contains("name=\"deny_access\"")) {
				CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 2");
				dismissDialog();
				allowAccessSeen = true;
			} else if (allowAccessSeen == true) {
				CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 3");
				dismissDialog();
				allowAccessSeen = false;

				// Example: after the allow page sets allowAccessSeen, a next page containing "API
				// Request Authorized" in any listed language clears the flag and calls
				// handleResponse(0).
				if (html.contains(getStringRes(R.string.dropbox_API_html_key))
						|| html.contains(getStringRes(R.string.authorized_dropbox_API_html_key))
						|| html.contains("API Request Authorized") || html.contains("API-Anforderung autorisiert")
						|| html.contains("Permintaan API Diotorisasi") || html.contains("Permintaan API Dibenarkan")
						|| html.contains("Solicitud de la API autorizada") || html.contains("Solicitud de API autorizada")
						|| html.contains("Demande d'API autorisée") || html.contains("Richiesta API autorizzata")
						|| html.contains("Zautoryzowano dostęp do interfejsu API")
						|| html.contains("Solicitação de API autorizada")
						|| html.contains("Запрос на доступ через API авторизован")
						|| html.contains("API リクエストが承認されました") || html.contains("API 요청 승인됨")
						|| html.contains("API-aanvraag geautoriseerd") || html.contains("API-anmodning tilladt")
						|| html.contains("Auktoriserad API-begäran") || html.contains("Запит API авторизовано")
						|| html.contains("อนุญาตใช้งาน API ตามคำขอแล้ว") || html.contains("Philips Insight")) {
					CrashLogger.logDebug(LOG_TAG, "processHTML", "return API Request Authorized");
					AppConfig.logMessage(InsightActivity.LOG_TAG, Log.VERBOSE, "Access granted!");

					handleResponse(0);

				} else if (html.contains("Use a different account") || html.contains("Anderes Konto verwenden")
						|| html.contains("Gunakan akun berbeda") || html.contains("Guna akaun yang berbeza")
						|| html.contains("Usar una cuenta diferente") || html.contains("Usar una cuenta diferente")
						|| html.contains("Utiliser un compte différent") || html.contains("Usa un altro account")
						|| html.contains("Użyj innego konta") || html.contains("Use uma conta diferente")
						|| html.contains("Использовать другой аккаунт") || html.contains("別のアカウントを使用")
						|| html.contains("다른 계정 사용") || html.contains("使用其他帐户")
						|| html.contains("使用其他帳戶")) {

					// A "use a different account" page counts as a denial unless loginRequired is
					// set.
					if (loginRequired == true) {
						CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 4");
						loginRequired = false;

						AppConfig.logMessage(InsightActivity.LOG_TAG, Log.VERBOSE, "Back to login screen");
						dismissDialog();
					} else {
						CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 5");
						AppConfig.logMessage(InsightActivity.LOG_TAG, Log.VERBOSE, "Access denied!");

						handleResponse(1);

					}
				} else {
					// Any other page after allowAccessSeen counts as a denial.
					CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 5");
					AppConfig.logMessage(InsightActivity.LOG_TAG, Log.VERBOSE, "Access denied!");

					handleResponse(1);
				}

			} else if (accessDenied == true) {
				// accessDenied is only read here; it forces a denial when no earlier branch
				// matched.
				CrashLogger.logDebug("MyJavaScriptInterface", "11153", "removeDialog : 6");

				AppConfig.logMessage(InsightActivity.LOG_TAG, Log.VERBOSE, "Access denied!");

				handleResponse(1);
			}
		}
	}

}

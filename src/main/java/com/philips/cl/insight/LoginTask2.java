/*
 * Runs an account login off the UI thread and reports each stage back to the login screen. The
 * background step checks connectivity and lazily creates the shared API and notification managers
 * in AppSession. It logs in only when no login data is cached, then loads the camera list and
 * starts the push update thread, reporting stages through publishProgress with resource ids as
 * status codes. On the UI thread the progress handler shows spinners, stores credentials and
 * navigates on success, or shows failure and no-network feedback; onPostExecute then passes the
 * 0/1 result to the activity and cancels the timeout timer.
 */
package com.philips.cl.insight;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;
import com.philips.cl.insight.logging.CameraLoadingHelper;
import com.philips.cl.insight.logging.CrashLogger;

import java.util.Date;

import net.garnenix.data.LoginData;
import net.garnenix.service.NotificationAPIManager;

public class LoginTask2 extends AsyncTask<Object, Integer, Integer> {            

	final LoginActivity activity;
	private String username=null;     
    private String password=null;
    /**
     * loginData must hold at least two strings, username then password; the user is marked logged
     * out and not refreshing as soon as the task is created, even if it never runs.
     */
    LoginTask2(LoginActivity activity, String... loginData)      
    {
        super();
        this.activity = activity;
        username = loginData[0];
        password = loginData[1];
        AppConfig.isRefreshing = false;
        activity.prefs.setLoggedIn(false);
    }

    /**
     * Both branches start the same InsightEventManager update thread; a cached push token only
     * changes the log line.
     */
    private void registerPushReceiver()
    {
        String pushToken = activity.prefs.getPushToken();
        if(null == pushToken) {
            AppConfig.logMessage(LoginActivity.TAG,2,"Push token not found in cache, going to register the broadcast receiver");
            InsightEventManager.getInstance().startUpdateThread(activity.getApplicationContext());
        } else {
            AppConfig.logMessage(LoginActivity.TAG,2,"Push token found in cache : " + pushToken);
            InsightEventManager.getInstance().startUpdateThread(activity.getApplicationContext());
        }
    }

    /**
     * Returns 0 only when there is no network or when the login call yields no data; every other
     * path returns 1, so the published progress ids, not the return value, carry the detailed
     * outcome.
     */
    protected Integer login(Object... params) {

    	
    	activity.initGlobalVariables();
    	android.util.Log.d("DEBUG","Login Start=" + new Date().toString());
        // The wake lock is acquired only if it is not already held, so repeated attempts do not
        // stack acquisitions.
        if(!activity.wakeLock.isHeld()) {
        	activity.wakeLock.acquire();
        }
        
        // Alert and event values are cleared before logging in, so the new session starts without
        // the previous ones.
        activity.prefs.setAlertType(-1);
        activity.prefs.setAlertMessage(null);
        activity.prefs.setEventType(-1);
        activity.prefs.setEventMessage(null);

        CrashLogger.logDebug(LoginActivity.TAG,"12255"," LogInToYoicsAccountTask doInBackground 1");
        // -1 from checkWifiState is the no-connectivity case; publishing the dialog layout id lets
        // the UI thread show the no-network dialog and clear networkAvailable.
        if(activity.checkWifiState() == -1)
        {
             publishProgress(R.layout.dialog_no_network_connectivity);
        	return 0;
        } else {
            // Both spinner statuses are published before any network call, so progress is visible
            // while the login blocks.
            publishProgress(R.string.string_signin_process);
            publishProgress(R.string.string_autosignin_process);
            {            	
            	CrashLogger.logDebug(LoginActivity.TAG,"12255"," LogInToYoicsAccountTask doInBackground 2");
                // The string literal is interned, so every task locks the same object; this keeps
                // two tasks from both creating the AppSession managers or logging in at once.
                synchronized("sync_login_task")
                {            
	                if(AppSession.apiManager == null)
	                {
	                	AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);	                    
	                }
	                CrashLogger.logDebug(LoginActivity.TAG,"12255"," LogInToYoicsAccountTask doInBackground 3");
	                boolean isDone = false;
	                
	                // Existing AppSession.loginData skips the server login, so an established
	                // session is reused and the username and password are not sent again.
	                if(AppSession.loginData == null)
	                {		
		                LoginData loginData = AppSession.apiManager.login(username, password);
		                CrashLogger.logDebug(LoginActivity.TAG,"12255"," LogInToYoicsAccountTask doInBackground 4");
		                // A null result from apiManager.login ends the attempt: the failure id is
		                // published and 0 is returned, with isRefreshing left false.
		                isDone = loginData != null;
		
		                if(!isDone)
		                {
			                publishProgress(R.string.string_login_failed);	
			                AppConfig.isRefreshing = isDone;		                
		                	return 0;
		                }
		                CrashLogger.logDebug(LoginActivity.TAG,"12255"," LogInToYoicsAccountTask doInBackground 5");
		                
		                AppSession.loginData = new YoicsLoginData(loginData);
	                }
	                
	                CrashLogger.logDebug(LoginActivity.TAG,"12255"," LogInToYoicsAccountTask doInBackground 6");	               
	                
	                if(AppSession.loginData == null)
	                {
		                publishProgress(R.string.string_login_failed);
		                return 0;
	                }
	                
	                CrashLogger.logDebug("LogInToYoicsAccountTask","12284","login token received");
                    
                    // The notification manager is built once per session from the username, the
                    // user id in the login data and the API token, so it depends on the login
                    // above having completed.
                    if(AppSession.notificationApiManager == null)
                    	AppSession.notificationApiManager = new NotificationAPIManager(username, AppSession.loginData.getUserId(), AppConfig.notificationBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, AppSession.apiManager.getToken());		                

	                CrashLogger.logDebug(LoginActivity.TAG,"12255"," LogInToYoicsAccountTask doInBackground 7");
	
	                if(AppSession.notificationApiManager == null)
		                	{
		                		CrashLogger.logDebug("LogInToYoicsAccountTask","12284","Globals.yoicsApiMgr.logout()");
		                		AppSession.apiManager.logout();
		                		publishProgress(R.string.string_login_failed);
		                	}
			                else
			                {		
				                CameraLoadingHelper.loadCameraDeviceList2();
	
				                // Success is published before the push step, so the UI thread may
				                // already navigate while loggedIn is still false and registration
				                // is still running.
				                publishProgress(R.string.string_login_succeded);
				                
				                AppConfig.isRefreshing = true;	
	
				                activity.prefs.setLoggedIn(true);
	
		                        try
		                        {
		                            // While the app is paused, the push thread starts only if a
		                            // Google account exists on the device; otherwise it always
		                            // starts. Exceptions here are swallowed, so a push error does
		                            // not change the returned result.
		                            if(AppConfig.isPaused){               
		                                if ( AppConfig.hasGoogleAccount(activity) ){    
		                                    CrashLogger.logDebug(LoginActivity.TAG,"12255"," LogInToYoicsAccountTask doInBackground 8");                          
		                                    registerPushReceiver();
		                                }
		                            }else{
		                                registerPushReceiver();                
		                            }                        
		
		                        }
		                        catch(Exception e) { }
		                        catch(Throwable e)
		                        {
			                    throw e;
		                        }
			                }
	                
	                CrashLogger.logDebug(LoginActivity.TAG,"12255"," LogInToYoicsAccountTask doInBackground 9");
    			}
                // Cancellation is checked only here, after the locked section, so the logged-in
                // flag is cleared again even if success was already recorded.
                if(isCancelled())
                {
                    activity.prefs.setLoggedIn(false);
                }
            }
            android.util.Log.d("DEBUG","Login End=" + new Date().toString());
            return 1;
        }
    }

    /**
     * Runs on the UI thread in place of onPostExecute once cancel() was called, so onLoginResult
     * and its timer cancel are skipped on this path.
     */
    @Override
    protected void onCancelled()
    {
        super.onCancelled();
              
        activity.prefs.setLoggedIn(false);
        AppConfig.isRefreshing = false;
    }

    /**
     * result is the 1 or 0 from login(); cancelling the timer here stops the 30-second timeout
     * from firing after the task has ended.
     */
    protected void onLoginResult(Integer result) {
    	activity.resetLoginUi(result.intValue());      
        activity.timeoutTimer.cancel();
    }
    
    /**
     * Updates are dropped while activity.running is false, so no view or navigation work happens
     * then.
     */
    protected void updateLoginProgress(Integer... progress) {
    	
    	if(!activity.running) return;
    	
    	int statusId = progress[0].intValue();

        // Checks the task stored on the activity rather than this instance; a cancelled one resets
        // the sign-in view instead of applying the status.
        if(activity.autoSignInTask.isCancelled()) {
            activity.resetSignInView();
        } else {
        	
        	// Status codes mix R.string and R.layout ids; switch labels must be distinct, so one
        	// switch can tell them apart.
        	switch(statusId)
            {
            case R.string.string_signin_process:
                activity.loginProgress.setVisibility(View.VISIBLE);
                activity.txtSignIn.setTextColor(Color.parseColor(activity.getString(R.color.color_black)));
                activity.txtSignIn.setText(R.string.string_signin_process);
                break;

            case R.string.string_autosignin_process:
                activity.autoSignInProgress.setVisibility(View.VISIBLE);
                activity.txtAutoSignIn.setTextColor(Color.parseColor(activity.getString(R.color.color_black)));
                activity.txtAutoSignIn.setText(R.string.string_autosignin_process);
                break;

            // On success the timeout is cancelled before navigating, the password goes to
            // AppSession, the credentials go to prefs, and auto-login is turned on only when the
            // activity had no saved email.
            case R.string.string_login_succeded:
                activity.timeoutTimer.cancel();
                AppSession.currentPassword = password;
                activity.prefs.setUsername(username);
                activity.prefs.setPassword(password);
                if(activity.savedEmail==null)
                {
                	
                	activity.prefs.setAutoLogin("true");
                }
                
                // Navigation happens here, before onPostExecute runs resetLoginUi(1).
                activity.navigateAfterLogin(true, CamlistTabHostActivity.class.toString(), null);
                AppConfig.isAlertPending = true;
                break;

            case R.string.string_login_failed:
            	activity.onLoginFailed();
                break;
            
            // Clearing networkAvailable here makes DismissDialogRetryClickListener skip its retry.
            case R.layout.dialog_no_network_connectivity:
                activity.networkAvailable = false;
            	activity.showDialog(R.layout.dialog_no_network_connectivity, null, null);
            	break;

            default:
                break;
            }
        	
        	
        }
    }
    
	@Override
	protected Integer doInBackground(Object... params) {

		return login(params);
	}


	@Override
	protected void onPostExecute(Integer result) {

		onLoginResult(result);
	}
	
	/**
	 * Runs on the UI thread for each publishProgress call; params[0] is the status id.
	 */
	@Override
	protected void onProgressUpdate(Integer... params) {
		
		updateLoginProgress(params);
	}
}

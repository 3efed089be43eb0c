/*
 * Logs in with the stored credentials and, on success, fills the shared AppSession fields. These
 * are the wrapped login data and a notification manager built from the login email and the API
 * token.
 */
package com.philips.cl.insight;

import com.philips.cl.insight.foundationclasses.YoicsLoginData;

import net.garnenix.data.LoginData;
import net.garnenix.service.NotificationAPIManager;

/**
 *Task for login - background thread
 *checks authentication against entered credentials
 */
class LoginTask extends BackgroundTask 
{
	private String username = "";
	private String password = "";
	
	public LoginTask(String username,String password)
	{
		this.username=username; 
		this.password=password;
	}

	@Override
	protected Object doInBackground2(Object... arg0)
	{
		LoginData login = AppSession.apiManager.login(username, password);
		
		// If the task was cancelled or the login returned null, AppSession is left unchanged and
		// any earlier login data stays in place.
		if(this.isCancelled() == false)
		{
			if(login != null)
			{
	    		AppSession.loginData = new YoicsLoginData(login);
	    		AppSession.notificationApiManager = new NotificationAPIManager(AppSession.loginData.getEmail(), AppSession.loginData.getEmail(), AppConfig.notificationBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, AppSession.apiManager.getToken());
			}
		}

		// The result is always null; callers learn the outcome by reading AppSession.
		return null;
	}
}

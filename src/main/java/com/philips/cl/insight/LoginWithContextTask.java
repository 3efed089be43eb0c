package com.philips.cl.insight;

import android.content.Context;

import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;

import net.garnenix.data.LoginData;
import net.garnenix.service.NotificationAPIManager;

/**
 *Task for login - background thread
 *checks authentication against entered credentials
 */
class LoginWithContextTask extends BackgroundTask 
{
	private String username = "";
	private String password = "";
	private Context appContext;
	
	public LoginWithContextTask(Context ctx,String username,String password)
	{
		this.username=username;
		this.password=password;
		this.appContext = ctx;
	}

	protected Object doLogin(Context... contexts)
	{
		LoginData login = AppSession.apiManager.login(username, password);
		
		if(this.isCancelled() == false)
		{
			if(login != null)
			{
	    		AppSession.loginData = new YoicsLoginData(login);
	    		AppSession.notificationApiManager = new NotificationAPIManager(AppSession.loginData.getEmail(), AppSession.loginData.getEmail(), AppConfig.notificationBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, AppSession.apiManager.getToken());
			}
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Object arg0)
	{
		if(AppSession.clearedAlerts == null || AppSession.clearedAlerts.size() == 0)
		{
			//load the events so that the latest alerts are shown
			InsightEventManager.getInstance().startLoading(appContext , false);
		}
	}

	@Override
	protected Object doInBackground2(Object... params)
	{
		// execute() is called with no arguments, so params is an empty Object[] and holds no Context.
		return doLogin();
	}
}

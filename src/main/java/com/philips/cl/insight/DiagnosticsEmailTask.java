/*
 * Downloads a camera's diagnostic log over HTTP and emails it to the support address, with a
 * progress dialog shown while it runs. When it finishes it shows a toast with the result and sends
 * a "DiagnosticsSent" broadcast.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.philips.cl.custom.CustomToast;

public class DiagnosticsEmailTask extends AsyncTask<Camera, Void, Object>
{
	private Activity activity;
	String statusMessage="";
	
	public DiagnosticsEmailTask(Activity act) 
	{
		activity = act;
	}
	
	/**
	 * Only the first camera argument is used. Its IP and HTTP password must be set.
	 */
	protected Object sendDiagnostics(Camera[] args)
	{
		Camera cam = args[0];
		String url = "http://" + cam.cameraIP + "/cgi-bin/dumplog.cgi";
		String log = HttpHelper.getDiagnostics(cam.httpConnPassword, url);
		if (log!=null)
		{
			// The subject names the device type, the device address and the logged-in account. The
			// body is the privacy statement followed by the raw log.
			String subject = "Diagnostic Message from "+cam.cameraDeviceType + " (" + cam.yoicsDevAddr + ") with account " + AppSession.loginData.getEmail();
			String header = "<font color=\"black\"><pre>" + activity.getString(R.string.email_private_statement) + "</pre></font>"; 
			String result = header + log;
			if(AppConfig.sendEmail(AppConfig.supportEmail, subject, result))
			{
				statusMessage = activity.getString(R.string.string_diagnostics_email_sent);
			}
			else
			{
				statusMessage = activity.getString(R.string.string_diagnostics_email_failed);
			}
		}	
		else
		{
			statusMessage = activity.getString(R.string.string_diagnostics_email_failed);
		}
		// The broadcast is sent whether the log fetch or the email failed or succeeded. The
		// outcome is reported only through statusMessage.
		Intent intent = new Intent("DiagnosticsSent");
		activity.sendBroadcast(intent);
		return null;
	}
	
	protected Object doInBackground(Camera... args)
    {
		return sendDiagnostics(args);
    }
	
	/**
	 * Runs after the background work. It removes the dialog opened in onPreExecute and shows the
	 * status set by sendDiagnostics.
	 */
	protected void onPostExecute(Object result) 
	{
		activity.removeDialog(R.string.localization_loading);		
		new CustomToast(statusMessage, activity, true).show();
	}
	
	protected void onPreExecute() 
	{
		activity.showDialog(R.string.localization_loading);
	}
}

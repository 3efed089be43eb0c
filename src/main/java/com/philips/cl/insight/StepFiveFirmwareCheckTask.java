/*
 * Runs the step-five camera firmware and MAC-extension check on a worker thread, behind a modal
 * progress dialog. checkFirmware finds the camera over a UDP broadcast socket and reads its status
 * string. A B120 without "reg=" is sent a firmware auto-upgrade, which is polled to completion,
 * and the camera is detected again after its reboot. An M100, or any status carrying "yoicsid=",
 * goes straight to resolveMacExtension. Each outcome ends in finishWithSuccess or failWithMessage,
 * whose progress codes updateProgressMessage turns into dialog text on the UI thread; showResult
 * then returns to step two on failure.
 */
package com.philips.cl.insight;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.net.DatagramSocket;

import net.garnenix.service.WebHandler;

import org.apache.http.impl.client.DefaultHttpClient;

class StepFiveFirmwareCheckTask extends AsyncTask<Void, Integer, Boolean>
{
	final DevSetupStepFiveActivity activity;
	/**
	 * What is left of the camera id after its first four characters are split off into extension;
	 * set in resolveMacExtension and read in finishWithSuccess.
	 */
	String macSuffix;
	int extension;
	/**
	 * Failure text passed from the worker thread to updateProgressMessage through progress code
	 * -1.
	 */
	String message;
	
	ProgressDialog progressDialog;
	
	StepFiveFirmwareCheckTask(DevSetupStepFiveActivity activity)
	{
		this.activity = activity;
	}
	
	protected Boolean checkFirmware(Void... params)
	{
		FirmwareUpgradeRequest upgradeRequest;
		DatagramSocket sock = null;
		try
		{
			// Bound to AppConfig.alternatePort with broadcast on and a 10 s receive timeout; the
			// same socket is used again after the reboot, and the finally block closes it on every
			// path, including the early returns.
			sock = new DatagramSocket(AppConfig.alternatePort);			
			sock.setBroadcast(true);									
			sock.setSoTimeout(10000);									
			String status = activity.findDevice(sock, activity.camIp);							
			DefaultHttpClient httpClient = HttpHelper.createClient(activity.camIp, "CAMERA_PASSWORD_PLACEHOLDER", 30000);
			// An empty reply, or one without "devicetype=", means the camera could not be
			// identified.
			if (TextUtils.isEmpty(status) || !status.contains("devicetype="))
			{
				return failWithMessage(activity.getString(R.string.string_could_not_check_camera_firmware));			
			}			
			else if (status.contains("Philips.B120") && status.indexOf("reg=") < 0)
			{
				// Only a B120 that reports no "reg=" is upgraded; a B120 that does report it falls
				// through to the M100/yoicsid check below.
				upgradeRequest = new FirmwareUpgradeRequest();
				FirmwareUpgradeParams params2 = new FirmwareUpgradeParams();
				
				params2.path = AppConfig.firmwareBaseUrl + "B120/MJ6.8/";
				params2.type = 0;
				String uri = "http://" + activity.camIp + "/cgi-bin/v1";
				upgradeRequest.upgradeFirmware(httpClient, uri, "/firmware/autoupgrade", params2);
				// A status of 0 means the camera accepted the upgrade request; any other value
				// fails at once.
				if (upgradeRequest.getXmlStatus() == 0)
				{
					publishProgress(200);
					try
					{
						Thread.sleep(90000);			//Wait 90 secs
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					FirmwareStatus fs = null;
					publishProgress(1);
					// c holds the last reported percentage. When a poll returns nothing, c grows
					// by 4 so the loop still ends: from 0 with no answers it goes 4, 8, ... 92,
					// which is 23 polls of 5 s, about 115 s.
					int c = 0;
					while (c < 90)
					{
						fs = upgradeRequest.getUpgradeStatus(httpClient, uri, "/firmware/upgrade/status");
						try
						{
							Thread.sleep(5000);			//Poll for firmware status every 5secs
						}
						catch (InterruptedException e1)
						{
							e1.printStackTrace();
						}
						
						if (fs != null)
						{
							// A reported percentage of 90 or more ends the polling.
							c = (int)fs.percentage;
							publishProgress(c);
						}
						else
						{
							c+= 4;
							publishProgress(c);
						}
					}
					
					publishProgress(201);								  //Firmware updated, wait for device reboot and IP detection
					try
					{
						Thread.sleep(200000);			//Wait for 200 secs
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					
					//Detect the device again after the reboot
					publishProgress(202);								//Checking MAC validity
					status = activity.findDevice(sock, activity.camIp);
					
					// After the upgrade the camera must report both "reg=" and "yoicsid=" to go on
					// to the extension check.
					if (status.contains("reg=") && status.contains("yoicsid="))
					{
						return resolveMacExtension(status, httpClient);
					}
					else
					{
						return failWithMessage(activity.getString(R.string.string_could_not_upgrade_camera_firmware));
					}
				}
				else
				{
					return failWithMessage(activity.getString(R.string.string_could_not_start_camera_firmware));
				}
			}
			
			// Reached by a B120 that already has "reg=", by an M100, or by any status with
			// "yoicsid=".
			if (status.contains("Philips.M100") || status.contains("yoicsid="))
			{
				publishProgress(202);							//Checking MAC validity
				return resolveMacExtension(status, httpClient);
			}
			else
			{
				return failWithMessage(activity.getString(R.string.string_could_not_check_camera_firmware));
			}
		}
		catch (Exception e1)
		{
			// Any exception ends here with the generic message, including a non-numeric extension
			// in resolveMacExtension, which runs inside this try.
			Log.e("MAC duplicate issue", "Could not check or resolve MAC duplicate issue:" + e1.getMessage());
			e1.printStackTrace();
			return failWithMessage(activity.getString(R.string.string_could_not_checkupgrade_camera_firmware));
		}
		finally
		{
			if (sock != null)
			{
				sock.close();
			}
		}
	}
	
	/**
	 * Runs on the UI thread after the worker finishes. It clears searchStarted, closes the dialog
	 * and, only on failure, goes back to step two with a slide animation.
	 */
	protected void showResult(Boolean success)
	{
		activity.searchStarted = false;
		progressDialog.dismiss();
		
		if (!success)
		{
			Intent intent = new Intent(activity, DevSetupStepTwoActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
	    }
	}
	
	/**
	 * Maps progress codes to dialog text: -1 is the stored failure message, 0 is success, 200 to
	 * 203 are the upgrade and MAC phases, and any other value is shown as an upgrade percentage.
	 */
	protected void updateProgressMessage(Integer... values)
	{
		if (values[0] == -1)
		{
			progressDialog.setMessage(message);
		}
		else if (values[0] == 0)
		{
			progressDialog.setMessage(activity.getString(R.string.string_camera_check_success));
		}
		else if (values[0] == 200)
		{
			progressDialog.setMessage(activity.getString(R.string.string_donwloading_firmware));
		}
		else if (values[0] == 201)
		{
			progressDialog.setMessage(activity.getString(R.string.string_reboot_camera));
		}
		else if (values[0] == 202)
		{
			progressDialog.setMessage(activity.getString(R.string.string_validating_mac));
		}
		else if (values[0] == 203)
		{
			progressDialog.setMessage(activity.getString(R.string.string_set_mac_extension));
		}
		else
		{
			progressDialog.setMessage(activity.getString(R.string.string_updating_firmware) + values[0] + "%");
		}
	}
	
	/**
	 * Builds activity.camMac from macSuffix and extension, shows the success text, and pauses 5 s
	 * on the worker thread so the text stays visible before the dialog closes.
	 */
	boolean finishWithSuccess()
	{
		activity.camMac = LiveStreamingActivity.formatMacAddress(macSuffix, extension);
		publishProgress(0);
		try 
		{
			Thread.sleep(5000);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Stores msg before publishing -1 so updateProgressMessage can read it. It then keeps the
	 * message on screen for 5 s and returns false, which doInBackground hands to showResult.
	 */
	boolean failWithMessage(String msg)
	{
		message = msg;
		publishProgress(-1);
		try 
		{
			Thread.sleep(5000);
		} 
		catch (InterruptedException e1) 
		{
			e1.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Splits a four-digit decimal extension off the camera id; a non-zero extension is accepted as
	 * is, and 0000 starts a search for a free one.
	 */
	boolean resolveMacExtension(String status, DefaultHttpClient httpClient)
	{
		if (status.contains("Philips.M100"))
		{
			// For an M100 the id is camMac without colons; for example "00:11:22:33:44:55" gives
			// extension 0011 = 11 and suffix "22334455".
			macSuffix = activity.camMac.replace(":", "");
		}
		else
		{
			// Otherwise the id is the value of the last "yoicsid=" pair in the &-separated status;
			// pairs with an empty value are skipped.
			String[] pairs = status.split("&"); 
			for (String pair : pairs) 
			{
				if (pair.startsWith("yoicsid=") && pair.length() > 8) 
			    {
					macSuffix = pair.substring(8);
			    }
			}
		}
		
		String extString = macSuffix.substring(0, 4);
		extension = Integer.parseInt(extString);
		macSuffix = macSuffix.substring(4);
		
		if (extension > 0)
		{
			return finishWithSuccess();
		}
		else
		{
			// Tries extensions 0 to 9 in order. A validation reply containing "No device" marks
			// the candidate uid, such as "0000" followed by the suffix, as free.
			while (extension < 10)
			{
				String uid = String.format("%04d", extension) + macSuffix;
				String response = validateDevice(uid);
				if (response != null && response.contains("No device"))
				{
					if (status.contains("Philips.B120"))
					{
						publishProgress(203);							//Ask the camera to store the MAC extension
				        int i = 3;
				        // The scheme follows AppConfig.isAnalyticsEnabled. The camera confirms by
				        // echoing "ext=" plus the four digits; the reply is compared after
				        // trimming and ignoring case, with up to three attempts.
				        String url = (AppConfig.isAnalyticsEnabled ? "https://" : "http://") + activity.camIp +  "/cgi-bin/setuid.cgi?ext=" + String.format("%04d", extension);
				        while (i > 0)
				        {
				        	String response2 = HttpHelper.get(httpClient, url).body;
				        	if (response2 != null && response2.trim().equalsIgnoreCase("ext=" + String.format("%04d", extension)))
				        	{
				        		return finishWithSuccess();
				        	}
				        	i--;
				        }
						
						if (i == 0)
						{
							return failWithMessage(activity.getString(R.string.string_could_not_save_mac));
						}
					}
					else
					{
						return finishWithSuccess();
					}
					
				}
				else if (status.contains("Philips.M100"))
				{
					// An M100 is never given another extension, so a uid that is not free fails as
					// already registered.
					return failWithMessage(activity.getString(R.string.string_camera_registered));
				}
				else if (status.contains("Philips.B120"))
				{
					// A B120 moves on to the next candidate; after 9, the loop stops with
					// extension 10.
					extension++;
				}
			}
			
			if (extension == 10)
			{
				return failWithMessage(activity.getString(R.string.string_no_mac_extension));
			}
		}
		
		return finishWithSuccess();
	}
	
	/**
	 * Queries the web service for uid. A null reply or any exception yields an empty string, so
	 * callers can safely call contains on the result.
	 */
	String validateDevice(String uid) 
	{
		String response = "";
		try
		{
			String route = AppConfig.webviewBaseUrl + "ValidateDevice.aspx?uid=" + uid + "&secret=";
			response = WebHandler.DoHttpGet(route, 120000, true);
			if (response == null)
			{
				response = "";
			}
			else
			{
				AppConfig.logMessage("DevSetupStepFive", 2, "validateDevice result: " + response);
			}
		} 
		catch (Exception e) 
		{
			response = "";
		}
		
		return response;
	}
	
	@Override
    protected Boolean doInBackground(Void... params)
	{
		return checkFirmware(params);
	}
	
	@Override
    protected void onPostExecute(Boolean success)
	{
		showResult(success);
	}
	
	@Override
    protected void onPreExecute()
	{
		// searchStarted stays set while the task runs; showResult clears it.
		activity.searchStarted = true;
		progressDialog = new ProgressDialog(activity);
		// Back and outside touches cannot close the dialog, so it stays until showResult dismisses
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.string_check_camera_firmware));
		progressDialog.show();
		TextView textView = (TextView) progressDialog.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
	}
	
	@Override
    protected void onProgressUpdate(Integer... values)
	{
		updateProgressMessage(values);
	}
}

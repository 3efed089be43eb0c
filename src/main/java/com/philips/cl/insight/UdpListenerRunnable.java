/*
 * Background loop that listens for UDP broadcasts on the default port while the activity is
 * visible. Messages are key=value pairs joined by "&" and are turned into local alert texts. A
 * message raises an alert only when notifications are enabled and Dropbox is linked. Its device ID
 * must match a device in AppSession.alertList after formatting, and the alert then goes through
 * the activity's temperature check. The socket is kept in the activity's udpSocket field, so the
 * activity can close it, and it is always closed when the loop ends.
 */
package com.philips.cl.insight;

import android.util.Log;

import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.logging.CrashLogger;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;

class UdpListenerRunnable implements Runnable
{
    final CamlistTabHostActivity activity;

    UdpListenerRunnable(CamlistTabHostActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // The field is cleared first, so the finally block does not close a socket left from an
        // earlier run.
        activity.udpSocket = null;
        try
        {
            activity.udpSocket = new DatagramSocket(AppConfig.defaultPort);
            activity.udpSocket.setReuseAddress(true);
            activity.udpSocket.setBroadcast(true);
            // The 10-second timeout makes receive return regularly. This lets the loop check the
            // visible flag again even when no broadcasts arrive.
            activity.udpSocket.setSoTimeout(10000);
            byte buffer[] = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            do
            {
                // The loop stops when the activity is no longer visible or the socket has been
                // closed. Each check happens at most 10 seconds after the last one.
                if(!activity.visible)break;
                try {
	                Log.i("CamlistTabHostActivity", "Waiting for UDP broadcast");
	                if(activity.udpSocket.isClosed())
	                {
	                    CrashLogger.logDebug("CamlistTabHostActivity","12284",
	                            "socket.isClosed() : " + activity.udpSocket.isClosed());
	                    break;
	                }
	                activity.udpSocket.receive(packet);
	                String senderIP = packet.getAddress().getHostAddress();
	                // Only the received bytes are decoded, using offset and length, and
	                // surrounding whitespace is trimmed.
	                String message = new String(packet.getData(), packet.getOffset(), packet.getLength()).trim();
	                boolean rtr = activity.dropboxHandler.isLinked();
	                Log.i("Local Notification", "Got UDB broadcast from " + senderIP + ", message: " + message);
	                if (AppSession.notificationsEnabled && rtr)
	                {
	                	// A message must contain both keys. For example,
	                	// "deviceid=abc&eventtype=video" gives deviceid "abc" and eventtype
	                	// "video".
	                	if ((message.indexOf("eventtype=")>=0) && (message.indexOf("deviceid=")>=0))
	                	{
		            		String messageParts[] = message.split("&");
		                    String deviceid = null;
		                	String eventtype = null;
		                    String status = null;
		                	for (String part: messageParts)
		                    {
		                		// The substring offsets 9, 10 and 7 are the lengths of the key
		                		// prefixes. A key with an empty value stays null, and a repeated
		                		// key keeps its last value.
		                		if ( part.startsWith("deviceid=") && part.length()>9)
		                			deviceid = part.substring(9);
		                		if (part.startsWith("eventtype=") && part.length()>10)
		                			eventtype = part.substring(10);
		                		if (part.startsWith("status=") && part.length()>7)
		                			status = part.substring(7);
		                    }
		                	if (eventtype!=null)
		                    {
		                    	String messageBody = null;
		                    	// The checks are tried in order: "video", then "audio", then
		                    	// "status" with a status value containing "temp" or "hum". Any
		                    	// other event leaves messageBody null, and no alert is raised.
		                    	if (eventtype.indexOf("video")>=0)
		                        	messageBody = "Motion is detected";
		                        else
		                        if (eventtype.indexOf("audio")>=0)
		                        	messageBody = "Sound is detected";
		                        else
		                        if (eventtype.indexOf("status")>=0 && status!=null)
		                        	if (status.indexOf("temp")>=0)
		                        		messageBody = "Temperature is out of safe range";
		                        	else
		                        	if (status.indexOf("hum")>=0)
		                        		messageBody = "Humidity is out of safe range";
		                        if (messageBody!=null && deviceid!=null && AppSession.alertList!=null)
		                        {
		                            // Each device is compared against the formatted forms returned
		                            // for indices 0 to 5. The labelled break stops both loops at
		                            // the first match, so at most one alert is raised per packet.
		                            target:
		                        	for (DeviceData camera : (List<DeviceData>) AppSession.alertList)
		                        	{
		                        		for (int i=0; i<=5; i++)
		                        		{
			                        		String camMacAddressFormatted = CamlistTabHostActivity.formatMacAddress(deviceid, i);
			                        		if (camMacAddressFormatted!=null)
			                            	{
				                            	if (camera.getDeviceAddress().equals(camMacAddressFormatted))
				                            	{
				                            		activity.notifyIfTemperatureSafe(status, camMacAddressFormatted, messageBody);
				                            		break target;
				                            	}
			                            	}
		                        		}
		                        	}
		                    	}
		                    }
	                	}
	                }
	            }
	            catch(InterruptedIOException interruptedioexception) {
	            	// A receive timeout is thrown as an InterruptedIOException. It is printed and
	            	// the loop continues. Any other exception ends the loop through the outer
	            	// catch.
	            	interruptedioexception.printStackTrace();
	            }
            } while(true);

        }
        catch(Exception exception)
        {
            Log.e("Local Notification", "Local notification UDP package receiving error:" + exception.getMessage());
            exception.printStackTrace();
        }
        finally{
        	// Runs on every exit path: leaving the visibility loop, finding the socket closed, or
        	// an error.
        	if ( activity.udpSocket!=null )
        	{
        		activity.udpSocket.close();
        	}
        }
    }
}

/*
 * Listens for UDP broadcasts on AppConfig.defaultPort while the activity is resumed and turns
 * matching event messages into notifications. Each packet is split into &-separated deviceid,
 * eventtype and status values. The event type chooses a text, and the device id is matched against
 * AppSession.alertList through six formatMacAddress variants before processNotification is called.
 * The socket sits in the activity's datagramSocket field, so closing it elsewhere also ends the
 * loop.
 */
package com.philips.cl.insight;

import android.util.Log;

import com.philips.cl.insight.foundationclasses.DeviceData;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Iterator;

class UdpBroadcastListener implements Runnable {
    final LiveStreamingActivity activity;

    UdpBroadcastListener(LiveStreamingActivity context)
    {
	super();
	activity = context;
    }

    public void run()
    {
	try
	{
	    activity.datagramSocket = new DatagramSocket(AppConfig.defaultPort);
	    activity.datagramSocket.setReuseAddress(true);
	    activity.datagramSocket.setBroadcast(true);
	    // With a 10 s timeout, receive throws SocketTimeoutException, an InterruptedIOException.
	    // This way isResumed is rechecked at least every 10 s.
	    activity.datagramSocket.setSoTimeout(10000);
	    // Datagrams longer than 1024 bytes are truncated to this buffer.
	    byte buffer[] = new byte[1024];
	    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
	    receiveLoop:
	    do
	    {
		if(!activity.isResumed)
		    break;
		try
		{
		    if(activity.datagramSocket.isClosed())
			break;
		    activity.datagramSocket.receive(packet);
		    String hostAddress = packet.getAddress().getHostAddress();
		    // Decodes only the bytes received in this packet. trim strips surrounding whitespace.
		    String message = (new String(packet.getData(), packet.getOffset(), packet.getLength())).trim();
		    boolean notificationsEnabled = AppSession.notificationsEnabled;
		    Log.i("Local Notification", "Got UDB broadcast from " + hostAddress + ", message: " + message);
		    // Packets are still received and logged while the activity is hidden or notifications
		    // are off; they are just not acted on.
		    if(activity.isActivityVisible && notificationsEnabled)
		    {
			String eventType = null;
			String deviceId = null;
			String status = null;
			// Both keys must appear somewhere in the message; status is optional.
			if(message.indexOf("eventtype=") >= 0 && message.indexOf("deviceid=") >= 0)
			{
			    String params[] = message.split("&");
			    int count = params.length;
			    for(int j = 0; j < count; j++)
			    {
				String param = params[j];
				// The length checks skip empty values: deviceid=ab gives ab, while a bare
				// deviceid= leaves deviceId null. When a key repeats, its last value wins.
				if(param.startsWith("deviceid=") && param.length() > 9)
				    deviceId = param.substring(9);
				if(param.startsWith("eventtype=") && param.length() > 10)
				    eventType = param.substring(10);
				if(param.startsWith("status=") && param.length() > 7)
				    status = param.substring(7);
			    }

			    if(eventType != null)
			    {
				String notificationText = null;
				// Matching is by substring in the order video, audio, status, so an eventtype
				// containing both video and audio is reported as motion.
				if(eventType.indexOf("video") >= 0)
				    notificationText = "Motion is detected";
				else if(eventType.indexOf("audio") >= 0)
				    notificationText = "Sound is detected";
				else if(eventType.indexOf("status") >= 0)
				{
				    Log.d("CamlistTabHostActivity", "status : " + status);
				    // A status event needs status text containing temp or hum; otherwise no text
				    // is set and the packet is dropped.
				    if(status != null)
				        if(status.indexOf("temp") >= 0)
				        {
				            notificationText = "Temperature is out of safe range";
				        } else
				        if(status.indexOf("hum") >= 0)
				        {
				            notificationText = "Humidity is out of safe range";
				        }
				}
				if(notificationText != null && deviceId != null && AppSession.alertList != null)
				{
				    Iterator iterator = AppSession.alertList.iterator();
				    deviceLoop:
				    do
				    {
					if(!iterator.hasNext())
					    break;
					DeviceData deviceData = (DeviceData) iterator.next();
					int k = 0;
					do
					{
					    // k runs from 0 to 5, so six variants of the id are tried for each device
					    // before the next device.
					    if(k > 5)
					        continue deviceLoop;
					    String candidateId = LiveStreamingActivity.formatMacAddress(deviceId, k);
					    // Null variants are skipped. The first match sends one notification and
					    // jumps to the next receive, so later devices are not checked.
					    if(candidateId != null && deviceData.getDeviceAddress().equals(candidateId))
					    {
					        activity.processNotification(status, candidateId, notificationText);
					        continue receiveLoop;
					    }
					    k++;
					} while(true);
				    } while(true);
				}
			    }
			}
		    }
		}
		catch(InterruptedIOException interruptedException)
		{
		    // Timeouts land here and the loop goes on; other IO errors reach the outer catch and
		    // end the listener.
		    interruptedException.printStackTrace();
		}
	    } while(true);
	} catch(Exception exception)
	{
	    Log.e("Local Notification", (new StringBuilder()).append("Local notification UDP package receiving error:").append(exception.getMessage()).toString());
	    exception.printStackTrace();
	}
	finally
	{
	    // The close runs on every exit path, including the normal loop breaks.
	    if(activity.datagramSocket != null)
		activity.datagramSocket.close();
	}
    }
}

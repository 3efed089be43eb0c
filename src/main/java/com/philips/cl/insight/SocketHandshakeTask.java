/*
 * Runs the server side of a short handshake with one accepted client and marks the owner connected
 * when the client's device id checks out. The client must send the character '0' followed by 16
 * bytes of Base64 text. The decoded text is formatted by formatMac and prefixed with "00:00:". The
 * method returns null for bad input and otherwise writes back a single zero byte and returns 0.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.IOException;

class SocketHandshakeTask extends AsyncTask
{
	final SocketDeviceDiscovery owner;

	SocketHandshakeTask(SocketDeviceDiscovery owner)
	{
		super();
		this.owner = owner;
	}

	protected Integer performHandshake(SocketClientConnection ... params)
	{
		Integer result = null;
		SocketClientConnection client = (SocketClientConnection)params[0];
		String clientDeviceId = null;
		
		try
		{
			int i = client.input.read();
			if ( i != '0')
				return result;
                		
			byte b[] = new byte[16];
			// A single read may return fewer than 16 bytes, and any short read ends the handshake
			// with null.
			i = client.input.read(b, 0, 16);
			if (i == 16)
			{
				b = Base64.decode(b, Base64.DEFAULT);
				clientDeviceId = new String(b);
				clientDeviceId = "00:00:" + owner.formatMac(clientDeviceId);					
			}else
				return result;
		}
		catch(Exception e)
		{
			return result;
		}

		String clientKey = null;
		
		// When hostIp is set, the key is hashed from the logged-in email and the host IP;
		// otherwise a fixed key is used.
		if (owner.hostIp != null)
			clientKey = AppConfig.computeHashedKey(AppSession.loginData.getEmail(), owner.hostIp);
		else
			clientKey = "M100-4674448";

		if (AppConfig.verifyCameraMac(null, client.clientIp, clientDeviceId, clientKey))
		{
			try
			{
				byte response[] = new byte[1];
				response[0] = 0;
				client.output.write(response, 0, 1);				
				owner.connectedIp = client.clientIp;
				owner.connectedDeviceId = clientDeviceId;
				owner.connected = true;
				return 0;
			}
			catch(IOException e)
			{
			}
		}
		else
		{
			try
			{
				byte response[] = new byte[1];
				response[0] = 0;
				client.output.write(response, 0, 1);			
			}
			catch(IOException e)
			{
			}
		}			

		result = 0;
		return result;		
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return performHandshake((SocketClientConnection[])params);
	}
}

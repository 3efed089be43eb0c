/*
 * Accepts incoming connections on the owner's server socket in a loop. Each connection is wrapped
 * in a SocketClientConnection, gets its own SocketHandshakeTask and is added to the owner's
 * clients list. The loop ends when accept throws an IOException, e.g. once stop closes the socket,
 * or when the task is found cancelled after a connection.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.Socket;

class SocketAcceptTask extends AsyncTask
{
	final SocketDeviceDiscovery owner;

	SocketAcceptTask(SocketDeviceDiscovery owner)
	{
		super();
		this.owner = owner;
	}

	protected Integer acceptClients(Integer ... params)
	{
		do
		{
			try
			{
				Socket socket = owner.serverSocket.accept();
				SocketClientConnection connection = new SocketClientConnection(owner);
				connection.socket = socket;
				connection.clientIp = connection.socket.getInetAddress().getHostAddress();
				connection.input = connection.socket.getInputStream();
				connection.output = connection.socket.getOutputStream();
          	
				if (connection.socket != null)
				{
                	connection.handshakeTask = new SocketHandshakeTask(owner);
                	connection.handshakeTask.execute(new SocketClientConnection[]{connection});          			
				}
				// clients is locked because stop walks the same list from another thread.
				synchronized (owner.clients)
				{
					owner.clients.add(connection);
				}
			}
			catch (IOException e)
			{
				return null;
			}
		}
		while(!isCancelled());

		return null;	
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return acceptClients((Integer[])params);
	}
}

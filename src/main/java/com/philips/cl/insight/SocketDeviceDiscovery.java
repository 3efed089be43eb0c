/*
 * Listens for devices on the first free TCP port from 2000 to 9999 and records which device
 * completes a handshake. start tries ports upward, binds a ServerSocket and launches a
 * SocketAcceptTask on the thread pool. Handshake tasks then set connected, connectedIp and
 * connectedDeviceId. stop closes the server socket, cancels the accept task, and closes each
 * client connection and cancels its handshake task.
 */
package com.philips.cl.insight;

import com.philips.cl.insight.logging.CrashLogger;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;

public class SocketDeviceDiscovery {
	public String hostIp;
	ServerSocket serverSocket = null;
	private SocketAcceptTask acceptTask = null;
	public boolean connected = false;
	public String connectedDeviceId = null;
	public String connectedIp = null;
	ArrayList clients = new ArrayList();
	
	SocketDeviceDiscovery(String hostIp){
		this.hostIp = hostIp;
	}

	// inserts a ':' between every pair of characters
	String formatMac(String mac)
	{
		String formattedMac = null;
		char c[] = new char[2];
		
		// Null input returns null. Example: "a1b2c3" gives "a1:b2:c3".
		if (mac != null)
		for (int i=0; i<mac.length(); i+=2)
		{
			mac.getChars(i, i+2, c, 0);
			if (formattedMac != null)
				if (i < mac.length()-2)
					formattedMac = formattedMac + Character.toString(c[0]) + Character.toString(c[1]) + ":";
				else
					formattedMac = formattedMac + Character.toString(c[0]) + Character.toString(c[1]);
			else
				formattedMac = Character.toString(c[0]) + Character.toString(c[1]) + ":";
		}

		return formattedMac;
	}

	/**
	 * Ports outside 2000 to 9999 return false without being tried. Otherwise the method opens a
	 * ServerSocket on the port and reports whether that worked.
	 */
	private boolean bindPort(int port) {
		boolean success = true;
		
		if (port < 2000 || port > 9999)
			return false;
		
		try {
			serverSocket = new ServerSocket(port);
			serverSocket.setReuseAddress(true);
			CrashLogger.logDebug("SocketDeviceDiscovery", "Setup", "Finding unused socket port : " + port);
		} catch (IOException e) {
			CrashLogger.logDebug("SocketDeviceDiscovery", "Setup", "IO exception port : " + port);
			AppConfig.logMessage("SocketDeviceDiscovery", 2, "IO exception");
			if (serverSocket != null)
				try {
					serverSocket.close();
				} catch (IOException ioe) {
				}
			success = false;
		}
		return success;
	}
	
	/**
	 * Returns the bound port, or -1 when every port up to 9999 fails, in which case no accept task
	 * is started. E.g. with ports 2000 and 2001 in use, it binds and returns 2002.
	 */
	public int start() {
		int port = 2000;
		
		while (!bindPort(port)) {
			if (port == 9999) {
				port = -1;
				break;
			}
			port++;
		}
		
		if (port != -1) {
			
			acceptTask = new SocketAcceptTask(this);
			acceptTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
		}

		return port;
	}
	
	public void stop() {
		
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException ioe) {}
		}
		
		if (acceptTask != null) {
			acceptTask.cancel(true);
			acceptTask = null;
		}
		
		// Streams and sockets are closed before each handshake task is cancelled; IOExceptions
		// from closing are ignored.
		synchronized (clients) {
			if (clients.size() > 0) {
				Iterator it = clients.iterator();
				SocketClientConnection connection;
			
				while (it.hasNext())
				{
					connection = (SocketClientConnection) it.next();
					try {
						connection.input.close();
						connection.output.close();
						connection.socket.close();
					} catch (IOException ioe) {}
				
					if (connection.handshakeTask != null){
						connection.handshakeTask.cancel(true);
						connection.handshakeTask = null;
					}
				}
			}
		}
	}
}

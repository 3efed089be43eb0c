/*
 * Holds one accepted client's socket, streams, IP text and handshake task; SocketAcceptTask fills
 * the fields and SocketDeviceDiscovery.stop closes them.
 */
package com.philips.cl.insight;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SocketClientConnection {
	Socket socket;
	String clientIp;
	InputStream input;
	OutputStream output;
	SocketHandshakeTask handshakeTask;
	final SocketDeviceDiscovery owner;
	
	SocketClientConnection(SocketDeviceDiscovery owner) {
		this.owner = owner;
	}
}

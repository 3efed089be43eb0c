/*
 * Supplies TLS sockets to the Apache HTTP client and checks that each server certificate matches
 * the requested host name. A TLS SSLContext with the platform's default managers is created on
 * first use and then reused. connectSocket and the layered createSocket both finish the handshake,
 * then run the default HTTPS hostname verifier. On a mismatch they close the socket and throw
 * SSLPeerUnverifiedException.
 */
package com.philips.cl.insight.foundationclasses;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory {

	private SSLContext sslContext = null;
	
    private static SSLContext createTlsContext() throws IOException
    {
        try
        {
    		SSLContext sc = SSLContext.getInstance("TLS");

    		// Null key managers, trust managers and random source make init use the platform
    		// defaults.
    		sc.init(null, null, null);
       	 	return sc;
        }
        catch (Exception e)
        {
            // Any setup failure becomes an IOException, so callers handle one exception type; only
            // the message is kept, not the cause.
            throw new IOException(e.getMessage());
        }        
    }
    
    private SSLContext getSslContext() throws IOException {
    	if (sslContext == null) {
    		sslContext = createTlsContext();
    	}
    	return sslContext;
    }

    private static void verifyHostname(SSLSocket socket, String host) throws IOException
    {
        // The handshake must finish before getSession can return the peer certificates that the
        // verifier checks.
        socket.startHandshake();
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        if (!verifier.verify(host, socket.getSession()))
        {
            socket.close();
            throw new SSLPeerUnverifiedException("Hostname " + host + " could not be verified");
        }
    }
    
    @Override
    public Socket connectSocket(Socket sock, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params)
            throws IOException
    {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // Reuses a socket supplied by the client, otherwise makes an unconnected one from this
        // factory; either way it must be an SSLSocket or the cast throws.
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock :
                createSocket());

        if ((localAddress != null) || (localPort > 0))
        {
            // we need to bind explicitly
            if (localPort < 0)
                localPort = 0; // indicates "any"

            InetSocketAddress isa = new InetSocketAddress(localAddress,
                    localPort);
            sslsock.bind(isa);
        }

        // A connection timeout of 0 waits without limit, as Socket.connect defines.
        sslsock.connect(remoteAddress, connTimeout);
        // The read timeout is set before verifyHostname, so the handshake that follows is bounded
        // by it.
        sslsock.setSoTimeout(soTimeout);
        verifyHostname(sslsock, host);
        return sslsock;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException
    {
        // Layers TLS over an existing connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        verifyHostname(sslsock, host);
        return sslsock;
    }

    @Override
    public boolean equals(Object other)
    {
        // Any two instances count as equal, which matches the class-based hashCode below.
        if ((other != null) && (other.getClass().equals(TlsSocketFactory.class)))
            return true;
        return false;
    }

    @Override
    public int hashCode()
    {
        return TlsSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket socket)
    {
        // Returns true for every socket, since this factory only hands out TLS sockets.
        return true;
    }
}

/*
 * Receives UDP datagrams on a local port bound at construction, returning each packet as bytes or
 * text. A static helper sends datagrams from a separate temporary socket. Close releases the bound
 * socket.
 */
package net.garnenix.service;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPHandler 
{
	private DatagramSocket mSocket=null;
	private InetAddress mAddr = null;
	private int mPort = 0;
	
	public UDPHandler(int port)
	{
		mPort = port;
		try
		{
			// If binding fails mSocket stays null, and GetData then returns null through its
			// catch.
			mSocket = new DatagramSocket(mPort);
		}
		catch (Exception ex)
		{ 
		}
	}
	
	private static boolean SendBytes(byte[] buffer,String remoteHost,int remotePort) {
		boolean send = false;
		try
		{
			// An unbound socket takes an ephemeral local port, independent of mSocket.
			DatagramSocket socket = new DatagramSocket();
			InetAddress addr = InetAddress.getByName(remoteHost);

			int msgLength=buffer.length;  
			DatagramPacket dp = new DatagramPacket(buffer,msgLength,addr,remotePort);

			socket.send(dp);
			send = true;
		}
		catch (Exception ex)
		{
		}
		return send;
	}
	
	@SuppressWarnings("unused")
	private static boolean SendString(String s,String remoteHost,int remotePort) {return SendBytes(s.getBytes(),remoteHost,remotePort);} 
	
	public void Close()
	{
		if (mSocket != null)
			mSocket.close();
	}
	
	public byte[] GetData(int timeoutSeconds)
	{
		byte[] buffer = null;
		try
		{
			// Zero seconds means wait indefinitely; an expired timeout throws and yields null.
			mSocket.setSoTimeout(timeoutSeconds*1000);
			// Datagrams longer than 1500 bytes are cut to this size, and the copy below keeps only
			// the bytes actually received.
			byte[] recv = new byte[1500];
			DatagramPacket dp = new DatagramPacket(recv,recv.length);
			mSocket.receive(dp);

			buffer = new byte[dp.getLength()];
			System.arraycopy(recv, 0, buffer, 0, buffer.length);
		}
		catch (Exception ex)
		{       
        }
		return buffer; 
	}

	public String GetString(int timeoutSeconds)
	{
		try
		{
			byte[] b = GetData(timeoutSeconds);
			if (b != null)
				return new String(b, 0, b.length);
		}
		catch (Exception ex)
		{ 
		}
		return null; 
	}
	
	
}

/*
 * Probes local TCP ports by trying to connect: a successful connection means something is
 * listening, so Check returns true for a busy port. AssignRandomPort samples randomly within a
 * range, while FindOpenPort scans upward from a start port.
 */
package net.garnenix.service;

import java.net.Socket;
import java.util.Random;

class PortChecker 
{
	// Returns startPort if no free port is found within the allowed attempts
	public static int AssignRandomPort(int startPort, int endPort)
	{
		boolean foundPort = false;
		int randomPort=0;
		int currentNum = 0;
		while (!foundPort)
		{
			try
			{
				// A new Random seeded from nanoTime on each try; nextInt(end-start+1)+start covers
				// the inclusive range, e.g. 5000..5010 gives 11 candidates.
				randomPort = new Random(System.nanoTime()).nextInt(endPort-startPort + 1) + startPort;
				if (!Check("localhost", randomPort))
				{
					startPort = randomPort;
					foundPort = true;
				}
				else
				{
					currentNum++;
					// Six busy samples in a row end the search.
					if (currentNum>5)
						break;
				}
			}
			catch (Exception ex)
			{
				System.out.println("Port Find Open Port exception :" + startPort + ":" + ex.getMessage());
				break;
			}
		}
		return startPort;               
	}

	public static boolean Check(int targetPort)
	{ 
		return Check("localhost",targetPort); 
	}

	public static boolean Check(String targetAddress, int targetPort)
	{ 
		boolean flag = true;

		try
		{
			Socket tSocket = new Socket(targetAddress, targetPort);
			System.out.println("TCP present at " + targetAddress + ":" + targetPort);
			tSocket.close();
		}
		catch (Exception ex)
		{
			System.out.println("Port check exception " + targetAddress + ":" + targetPort + ":" + ex.getMessage());
			// Any connect failure, refused connection or unresolvable host alike, counts as a free
			// port.
			flag = false;
		}
		return flag;
	}

	public static int FindOpenPort(int initialPort,int maxPort)
	{
		int freePort = 0;
		try
		{
			// Moves up one port while busy; if maxPort is reached and still busy, maxPort itself
			// is returned.
			while (Check("localhost", initialPort))
			{
				if (initialPort < maxPort)
				{
					initialPort++;
				}
				else
				{
					break;
				}
			}
			freePort = initialPort;
		}
		catch (Exception ex)
		{
			System.out.println("Port Find Open Port exception :" + initialPort + ":" + ex.getMessage());
		}
		return freePort;
	}

}

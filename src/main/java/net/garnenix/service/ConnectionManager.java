/*
 * Drives one connection to a device in one of two modes. Point-to-point starts a
 * BcasterStatusWorker on a random local port and interprets its status lines; relay asks the
 * server API for a connection and parses the XML reply. The worker calls NewStatus on its own
 * thread, which sets mConnected and mDone. waitForP2P polls those flags and then probes the local
 * port before reporting success. With the third constructor, a failed point-to-point attempt stops
 * the worker and falls back to the relay, and all results reach the listener as Connected or
 * Disconnected.
 */
package net.garnenix.service;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.garnenix.data.ConnectionData;
import net.garnenix.data.ConnectionDataHandler;

public class ConnectionManager implements BcasterStatusInterface
{
	/** Whether the relay call (connect.ashx) uses https; APIManager sets it from its SSL switch. */
	public static boolean USE_SSL = true;

	public enum DISCONNECT_REASONS
	{
		USER,TIMEOUT,EXPIRED,INACTIVITY,UNKNOWN
	}

	private String mDeviceAddress;
	private String mUsername;
	private String mPassword;
	private String mToken;
	private String mServerURL;
	private Activity mContext;
	private int mPort = 6001;
	/**
	 * Selects connectP2P over connectProxy in refreshConnection; the second and third constructors
	 * set it.
	 */
	boolean mPointToPoint=true;
	/**
	 * Only the third constructor enables the relay fallback.
	 */
	private boolean mFailover=false;
	public boolean FAILOVER_ATTEMPTED=false;
	private ConnectionNotificationInterface mListener;
	private ConnectionData mConnection;
	private Calendar mStartedAt;
	
	/**
	 * In milliseconds (30 s); copied into each YoicsAPIHandler.
	 */
	public int API_TIMEOUT = 30*1000;
	public APIResponse LAST_API_RESPONSE = null;
	/**
	 * Set by refreshConnection and cleared by closeConnection; enables the 20-second watchdog in
	 * NewStatus.
	 */
	public boolean ACTIVE = false;
	
	/**
	 * Volatile because the worker thread writes it through NewStatus while waitForP2P reads it on
	 * another thread.
	 */
	private volatile boolean mConnected=false;
	private String mLastStatus="";
	private boolean mStarted=false;
	
	/**
	 * Lifetime in seconds, passed to the worker and to the listener; SetConnectionLevel(true)
	 * raises it to 7200.
	 */
	private int mLifetimeSecs = 1800;
	private volatile boolean mDone = false;
	private BcasterStatusWorker mWorker=null;
	private Thread mBackgroundConnection=null;
	
	public ConnectionManager(String token, String serverURL, Activity context, String deviceAddress, ConnectionNotificationInterface listener)
	{
		this.mToken=token;
		this.mServerURL=serverURL;
		this.mDeviceAddress=deviceAddress;
		this.mContext=context;
		this.mPointToPoint=false;
		this.mListener = listener;
	}
	
	public ConnectionManager(Activity context, String deviceAddress, String username, String password, ConnectionNotificationInterface listener)
	{
		this.mDeviceAddress=deviceAddress;
		this.mContext=context;
		this.mUsername=username;
		this.mPassword=password;
		this.mPointToPoint=true;
		this.mListener = listener;
	}
	
	public ConnectionManager(Activity context, String token, String serverURL, String deviceAddress, String username, String password, ConnectionNotificationInterface listener)
	{
		this.mToken=token;
		this.mServerURL=serverURL;
		this.mDeviceAddress=deviceAddress;
		this.mContext=context;
		this.mUsername=username;
		this.mPassword=password;
		this.mPointToPoint=true;
		this.mFailover=true;
		this.mListener = listener;
	}
	
	/**
	 * Always starts the worker in the salted form with UDP status reading. Blocks the calling
	 * thread through waitForP2P for about 20 seconds plus port probing.
	 */
	final boolean connectP2P()
	{
		boolean result=true;
		mStarted=true;
		mDone=false;
		mPort=PortChecker.AssignRandomPort(6001, 8000);
		mWorker = new BcasterStatusWorker(this.mDeviceAddress,this.mUsername,this.mPassword,true,mPort, this.mLifetimeSecs, this, this.mContext, true,true);
		
		// Taken before the worker starts, so every 20-second and lifetime check counts from
		// launch.
		mStartedAt=Calendar.getInstance();
		
		mWorker.start();

		if (!waitForP2P())
		{
			if (this.mFailover)
			{
				// Stops the old worker before the relay attempt; mStartedAt is reset so NewStatus
				// timing counts from the fallback.
				stopConnection();
				
				mStartedAt=Calendar.getInstance();
				FAILOVER_ATTEMPTED=true;
				result=connectProxy();
			}
			else
			{
				result=false;
			}
		}
		
		return result;
	}
	
	/**
	 * Tries the API up to six times, one second apart: count starts at 1 and ends the loop on a
	 * failed reply once it exceeds 5. A reply fails if status is false or its text contains ":0/".
	 * Any exception ends the loop at once.
	 */
	final boolean connectProxy()
	{
		
		APIResponse response=null;
		
		boolean success=true;		
	
		boolean keepTrying=true;
		
		int count=1;
		
		while (keepTrying)
		{
			try
			{
				YoicsAPIHandler api = new YoicsAPIHandler(mServerURL, USE_SSL);
				
				api.API_TIMEOUT = this.API_TIMEOUT;
			
				response=api.GetConnection(this.mToken, this.mDeviceAddress);
				LAST_API_RESPONSE=response;
					
		    	if (response.status && !response.response.contains(":0/"))
		    	{
		   			
		    		ConnectionDataHandler handler = new ConnectionDataHandler();
			        // The parsed ConnectionData supplies the server passed to the listener.
			        Xml.parse(response.response, handler);
			        
			        mConnection=handler.getData();
			        
			        if (this.mListener!=null)
			        {
			        	this.mListener.Connected(this.mDeviceAddress, mConnection.getServer(), this.mLifetimeSecs);
			        }
			        
			        
		   			keepTrying=false;
				}
		    	else
		    	{
		    		if (count>5)
		    		{
		    			success=false;
		    			keepTrying=false;
		    		}
		    		else
		    		{
		    			count++;
		    			
			    		Thread.sleep(1000);
		    		}
		    	}
			}
			catch (Exception e)
			{
				String msg = e.getMessage();
				keepTrying=false;
				success=false;
				
			}
		}
	    		
		// Both exhausted retries and exceptions are reported as TIMEOUT.
		if (!success)
		{
			if (this.mListener!=null)
	        {
	        	this.mListener.Disconnected(this.mDeviceAddress, DISCONNECT_REASONS.TIMEOUT);
	        }
		}
		
		return success;
		
	}
	
	/**
	 * Clears the worker's loop flag, then destroys its process; any exception is ignored.
	 */
	private void stopConnection()
	{
		try
		{
			if (mWorker!=null)
			{
				mWorker.stop();

				mWorker.stopProcess();
				
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	private boolean waitForP2P()
	{
		boolean result=false;
		int i=0;
		
		while (!mDone)
		{

			try {
				
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			
			Calendar cal=Calendar.getInstance();
			// E.g. a start at 10:00:00 checked at 10:00:21 gives 10:00:01, which is after the
			// start, so the wait ends.
			cal.add(Calendar.SECOND,-20);
			
			if (cal.after(mStartedAt))
			{
				break;
				
			}
			
			
			if (mConnected)
			{
				 i=20;
				 
				 
				 do
				 {
					 try
					 {
						 Thread.sleep(1000);
					     String host="127.0.0.1";
					     int port = this.mPort;
						 
						 if (PortChecker.Check(host, port))
						 {
							 result=true;
							 break;
							 
						 }
						 i--;
					 }
					 catch (Exception e)
					 {
						 
					 }
				 }
				 while (i>=0);
				 

				
				break;
			}
		}
		
		return result;
	}

	@Override
	public void NewStatus(String status) 
	{
		
		Log.d("YoicsLaunch",status);
		
		// Only lines beginning with the device address are interpreted; matching of the markers
		// below ignores case.
		if (status.startsWith(this.mDeviceAddress))
		{
			if (this.mStarted && !mConnected && status.toLowerCase().contains("!!connected"))
			{
				
				mConnected=true;
				mLastStatus = "Now connected";
				
				mConnection=new ConnectionData();
				
				mConnection.setDeviceAddress(this.mDeviceAddress);
				
				
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
			
				Calendar cal=Calendar.getInstance();

				String dateString=dateFormat.format(cal.getTime());
				mConnection.setRequestTime(dateString);
				
				mConnection.setState("active");
				mConnection.setServer("http://127.0.0.1:"+this.mPort);
				
				if (this.mListener!=null)
		        {
		        	this.mListener.Connected(this.mDeviceAddress, "http://127.0.0.1:"+this.mPort, this.mLifetimeSecs);
		        }
			}
			else if (!mConnected && status.toLowerCase().contains("!!exit") && status.toLowerCase().contains("connection to peer closed or timed out"))
			{
				if (this.mListener!=null)
		        {
		        	this.mListener.Disconnected(this.mDeviceAddress, DISCONNECT_REASONS.TIMEOUT);
		        }
				
				mConnected=false;
				mDone=true;
			}
			else if (mConnected && status.toLowerCase().contains("!!exit") && status.toLowerCase().contains("process liftime max"))
			{

				mLastStatus = "The connection has expired after "+this.mLifetimeSecs+" seconds";
				
				if (this.mListener!=null)
		        {
		        	this.mListener.Disconnected(this.mDeviceAddress, DISCONNECT_REASONS.EXPIRED);
		        }
				
				
				mConnected=false;
				mDone=true;
			} 
			else if ( this.mStarted && !mConnected && !mDone)
			{
				this.mLastStatus = "May take several seconds to connect ...";
			}
			else
			{
				if (!mConnected && status.toLowerCase().contains("status"))
				{

				}
			}
		}
		else
		{
			mLastStatus = "Status received from wrong device, expecting "+this.mDeviceAddress+"...";
		}

		// Runs on every status line, from any device. While ACTIVE and not connected, 20 seconds
		// after mStartedAt it stops the worker and reports TIMEOUT. While connected, mLifetimeSecs
		// after mStartedAt it reports EXPIRED. Both checks happen only when a status line arrives.
		if (!mConnected && this.ACTIVE)
		{
			Calendar cal=Calendar.getInstance();
			cal.add(Calendar.SECOND,-20);
			if (cal.after(mStartedAt))
			{
				stopConnection();
				mConnected=false;
				mDone=true;
				this.mLastStatus = "The connection failed. The device may be temporarily unavailable.";
				
				if (this.mListener!=null)
		        {
		        	this.mListener.Disconnected(this.mDeviceAddress, DISCONNECT_REASONS.TIMEOUT);
		        }
			}
		}
		else if (mConnected)
		{
			try
			{
				Calendar cal=Calendar.getInstance();
			   	cal.add(Calendar.SECOND,-this.mLifetimeSecs);
			   	if (cal.after(mStartedAt))
			   	{
			   		this.mLastStatus = "The connection has timed out.";
			   		stopConnection();
					   
			   		mConnected=false;
					mDone=true;
				
					if (this.mListener!=null)
			        {
			        	this.mListener.Disconnected(this.mDeviceAddress, DISCONNECT_REASONS.EXPIRED);
			        }
			   	}
			}
			catch (Exception e)
			{
				this.mLastStatus = e.getMessage();
			}
		}
	}
	
	/**
	 * Can only raise the lifetime, and only affects a later connect, because connectP2P passes the
	 * value to the worker it creates.
	 */
	public void SetConnectionLevel(boolean HighBandwidth)
	{
		if (HighBandwidth)
		{
			this.mLifetimeSecs=7200;
		}
	}
	
	/**
	 * Destroys the process before clearing the worker flag; setting mDone also ends a running
	 * waitForP2P.
	 */
	public void closeConnection()
	{
		if (mWorker!=null)
		{
			mWorker.stopProcess();
			mWorker.stop();
		}
		this.ACTIVE=false;
		this.mConnected=false;
		this.mDone=true;
	}
	
	public ConnectionData getConnection()
	{
		return this.mConnection;
	}
	
	public Process getProcess()
	{
		Process result=null;
		if (this.mWorker!=null)
		{
			result= this.mWorker.getProcess();
		}
		return result;
	}
	
	/**
	 * Synchronous calls return the real outcome. Asynchronous calls return true at once and report
	 * only through the listener.
	 */
	public boolean refreshConnection(boolean synchronous)
	{
		boolean result=true;
		this.ACTIVE=true;

		if (synchronous)
		{
			if (this.mPointToPoint)
			{
				result=connectP2P();
			}
			else
			{
				result=connectProxy();
			}
		}
		else
		{
			Thread backgroundConnect=new Thread(new Runnable()
	   		{
	   			    public void run()
	   			    {
	   			    	
	   			    	if (mPointToPoint)
	   			    	{
	   			    		connectP2P();
	   			    	}
	   			    	else
	   			    	{
	   			    		connectProxy();
	   			    	}
	   			     }
	   		});
	
			backgroundConnect.start();
		}
		
		return result;
	}
}

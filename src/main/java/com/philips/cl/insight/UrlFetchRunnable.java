package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class UrlFetchRunnable implements Runnable
{
	final CameraListActivity activity;
	final String urlString;
	final Handler handler;
    
	UrlFetchRunnable(CameraListActivity activity, String urlString, Handler handler)
	{
		this.activity = activity;
		this.urlString = urlString;
		this.handler = handler;
	}
	
    @Override
    public void run() 
    {
    	URL url = null;
    	InputStream input = null; 
    	Message msg = null;
    	try 
    	{
    		url = new URL(urlString);
    	}
    	catch (MalformedURLException e) 
    	{
    		if(e != null) e.printStackTrace();  
    	}
    	URLConnection conn = null;
    	try 
    	{
    		conn = url.openConnection();
    	} 
    	catch (IOException e1) 
    	{
    		if(e1 != null) e1.printStackTrace();
    	} 
    	try
    	{
    		if (!(conn instanceof HttpURLConnection))
    		{
    			CameraListActivity.responseCode = -1;
    			throw new IOException("Not an HTTP connection");
    		}
    	}
    	catch (IOException e)
    	{
    		if(e!= null) e.printStackTrace();
    	}
    	try 
    	{
    		// Create an HTTP connection to communicate with the URL
    		HttpURLConnection httpConn = (HttpURLConnection) conn;
    		// Disallow user interaction and follow redirects
    		httpConn.setAllowUserInteraction(false);
    		httpConn.setInstanceFollowRedirects(true);
    		// Set the method to GET
    		httpConn.setRequestMethod("GET");
    		// Connect to the remote resource and obtain a connection status
    		httpConn.connect();
    		// Read the status of the connection
    		CameraListActivity.responseCode = httpConn.getResponseCode();
    		Log.i(InsightActivity.logTag, "//============="+CameraListActivity.responseCode);
    		
    		//Fetch the response if response is success
    		if (CameraListActivity.responseCode == HttpURLConnection.HTTP_OK)
    		{
    			// Get the input stream handle
    			input = httpConn.getInputStream();
    			msg = new Message();
    			msg.obj = input;
    			msg.arg1 = 0;
    			handler.sendMessage(msg);
    		}
    		else
    		{
    			httpConn.disconnect();
    		}
    	} 
    	catch (Exception e) 
    	{
    		try
    		{
    			CameraListActivity.responseCode = -1;
    			throw new IOException("Error connecting");
    		} 
    		catch (IOException e1) 
    		{
    			if(e1 != null) e1.printStackTrace();
    		}
    	}
    }
}

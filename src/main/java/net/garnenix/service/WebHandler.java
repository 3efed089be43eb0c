/*
 * Performs blocking HTTP requests and returns the response body as a string, never throwing to the
 * caller. GET goes through the Apache HttpClient with connect and read timeouts in milliseconds
 * and yields an empty string on failure. POST and PUT use HttpURLConnection with fixed Accept and
 * Content-Type headers and yield null on failure.
 */
package net.garnenix.service;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class WebHandler 
{
	public static String DoHttpGet(String WEB_URL,int timeOut)
	{
		// Plain GET without the XML Accept and Content-Type headers.
		return DoHttpGet(WEB_URL,timeOut,false);
	}
	
	@SuppressWarnings("deprecation")
	public static String DoHttpGet(String WEB_URL,int timeOut,boolean isXML)
	{
		BasicHttpParams httpParameters = new BasicHttpParams();
		// timeOut applies twice: to establishing the connection and as the longest wait between
		// reads, so a slow but steady response can take longer in total.
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeOut);  
		HttpConnectionParams.setSoTimeout(httpParameters,timeOut);  
		
		String results="";
		InputStream is = null;
		try
		{
			String url = WEB_URL.trim();

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters); // setup httpclient
			HttpGet httpRequest = new HttpGet(url); // setup the request with the url

			if (isXML)
			{
				httpRequest.addHeader("Accept", "application/xml");  	
				httpRequest.addHeader("Content-Type", "application/xml");  	
			}
			
			Log.v("GarneNix", "WebHandler.Request:" + url);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			HttpEntity hEntity = httpResponse.getEntity();
			is = hEntity.getContent(); // get inputstream


			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int read;
			// Copies the stream in 1 KB chunks until end of stream; toString then decodes with the
			// default charset.
			while (-1!=(read = is.read(b)))
			{					
				buffer.write(b,0,read);
			}

			results = buffer.toString();
			Log.v("GarneNix", "WebHandler.Response:" + results);


		}
		catch (Exception ex)
		{
			System.out.println("Yoics API Exception (" + WEB_URL.trim() + ":" + timeOut + "): " + ex.getMessage());
		}
		// Closing in its own try covers a null stream when the request failed before getContent.
		try{is.close();}catch(Exception ex){}
		return results;
	}

	public static String DoHttpPost(String url,String postData)
	{
		String response = null;
		try 
		{
			URL object = new URL(url);
			HttpURLConnection con = (HttpURLConnection) object.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Accept", "application/xml;applicaton/json");  	
			con.setRequestProperty("Content-Type", "application/xml;applicaton/json");  	

			DataOutputStream os = new DataOutputStream(con.getOutputStream());
			// The body is written with the default charset; asking for the input stream next sends
			// the request and reads the status.
			os.write(postData.getBytes());
			// An error status of 400 or above makes getInputStream throw, so the method returns
			// null instead of the error body.
			InputStream ris = con.getInputStream();
			try {
				StringBuffer buffer = new StringBuffer();
				int ch;
				// Reads byte by byte, turning each byte value 0..255 into the char with the same
				// code.
				while ((ch = ris.read()) != -1) {
					buffer.append((char)ch);
				}
				response = buffer.toString();
			} finally {ris.close();}
		} 
		catch (Exception ex)
		{
		}
		return response;
	} 

	public static String DoHttpPut(String url,String putData)
	{
		String response = null;
		try 
		{
			URL object = new URL(url);
			HttpURLConnection con = (HttpURLConnection) object.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			// Same flow as DoHttpPost with the PUT verb, including the null return on an error
			// status.
			con.setRequestMethod("PUT");
			con.setRequestProperty("Accept", "application/xml;applicaton/json");  	
			con.setRequestProperty("Content-Type", "application/xml;applicaton/json");  	

			DataOutputStream os = new DataOutputStream(con.getOutputStream());
			os.write(putData.getBytes());
			InputStream ris = con.getInputStream();
			try {
				StringBuffer buffer = new StringBuffer();
				int ch;
				while ((ch = ris.read()) != -1) {
					buffer.append((char)ch);
				}
				response = buffer.toString();
			} finally {ris.close();}
		} 
		catch (Exception ex)
		{
		}
		return response;
	}

}

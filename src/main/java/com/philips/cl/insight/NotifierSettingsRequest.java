package com.philips.cl.insight;

import android.util.Xml;

import java.io.StringWriter;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Sends notifier settings to the camera. Each request resets xmlStatus to -2 and httpCode to -3,
 * and these remain when a call fails before a response is read or parsed.
 */
public class NotifierSettingsRequest 
{
	
	private String logTag = "HttpNotifiers";
	
	private int xmlStatus;

	/**
	 * Sends a HTTP PUT request to enable or disable the notifier server
	 * @param httpclient HTTP Client
	 * @param url Location of the camera
	 * @param localIpAddress Local IP address of the Android device
	 * @param serverEnabled TRUE to enable & FALSE to disable the notifier server
	 * @return 0 for Success else -1
	 */
	public int setServerEnabled(DefaultHttpClient httpclient, String url, String localIpAddress, Boolean serverEnabled) 
	{
		// Returns 0 only when the reply parses with result code 0; every other outcome returns -1.
		int ret = -1;
		xmlStatus = -2;
		httpCode = -3;

		String responseStr = null;
		
	        XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
	        
	        try 
	        {
	            serializer.setOutput(writer);
	            serializer.startDocument(null, null);
	            serializer.startTag(null, "notifiers");
            	
		            serializer.startTag(null, "serversettings");
	                
		            	serializer.startTag(null, "enable2");
	                
		            		// The flag is written as "1" or "0" in the "b" attribute. A null
		            		// serverEnabled throws on unboxing inside this try, so the method
		            		// returns -1 without sending.
		            		if (serverEnabled)
		            		{
		            			serializer.attribute(null, "b", "1");
		            		}
		            		else
		            		{
		            			serializer.attribute(null, "b", "0");
		            		}
		                
			            serializer.endTag(null, "enable2");                
		            serializer.endTag(null, "serversettings");                   
	                
		        serializer.endTag(null, "notifiers");
		        serializer.endDocument();
	        } 
	        catch (Exception e) 
	        {
	            e.printStackTrace();
	            return ret;
	        }
	        
	         
	        HttpResponse httpRes = HttpHelper.put(httpclient, url + localIpAddress, writer.toString(), 0);
	        responseStr = httpRes.body;
	        httpCode = httpRes.statusCode;
	        
	        if (responseStr == null)
	        {
	        	return ret;
	        }
	        
	        XmlResultHandler xrh = new XmlResultHandler();
	        
	        try 
	        {
	        	// A malformed reply is caught below and gives -1 with xmlStatus still -2.
	        	android.util.Xml.parse(responseStr, xrh);
	        	xmlStatus = xrh.findResultCode();
	        	if (xmlStatus != 0)
	        	{
		        	return ret;
	        	}
	        	else
	        	{
	        		ret = 0;
		        	return ret; 
	        	}
	        	
	        } 
	        catch (SAXException e) 
	        {
	        	e.printStackTrace();
	        }
	        
		return ret;
	}

	
	/**
	 * Sends a HTTP GET request and returns the response body
	 * @param httpclient HTTP Client
	 * @param url Location of the camera
	 * @param localIpAddress Local IP address of the Android device
	 * @return the response body, or null on failure
	 */
	public String getResponseText(DefaultHttpClient httpclient, String url, String localIpAddress) 
	{
		// Any exception from the request yields null. The body is returned without parsing, and
		// httpCode is not taken from the response, so xmlStatus stays -2 and httpCode stays -3.
		String result;
		
		try
		{
			xmlStatus = -2;
			httpCode = -3;

			HttpResponse httpRes = HttpHelper.get(httpclient, url + localIpAddress);
			result = httpRes.body;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = null;
		}		
		
		return result;
	}


	private int httpCode;
	
	/**
	 * Sends a HTTP PUT request to configure the notification servers
	 * @param httpclient HTTP Client
	 * @param url Location of the camera
	 * @param localIpAddress Local IP address of the Android device
	 * @return 0 for success and -1 for failure
	 */
	public int configureNotifiers(DefaultHttpClient httpclient, String url, String localIpAddress) 
	{
		// Sends a fixed configuration in which only the address depends on the arguments. Returns
		// 0 only on result code 0.
		int ret = -1;
		xmlStatus = -2;
		httpCode = -3;

		String responseStr = null;
		
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try 
        {
            serializer.setOutput(writer);
            serializer.startDocument(null, null);
            serializer.startTag(null, "notifiers");
            
        		serializer.startTag(null, "serversettings");     
            		serializer.startTag(null, "serverlist2");
	            	// Four semicolon-separated entries, all naming the same host.
	            	serializer.attribute(null, "s", "notification-test.yoics.net;notification-test.yoics.net;notification-test.yoics.net;notification-test.yoics.net");
	            	serializer.endTag(null, "serverlist2");
            		
            		serializer.startTag(null, "tranReqTemp2");   
	            	// The angle-bracket tokens are literal text, not markup; the serializer
	            	// escapes them inside the attribute value.
	            	serializer.attribute(null, "s", "http://<server>/v1/request_code.php?uid=<uid>");
	            	serializer.endTag(null, "tranReqTemp2");
	            	
	            	serializer.startTag(null, "sendReqTemp2");   
	            	serializer.attribute(null, "s", "http://<server>/v1/send_notification.php?transaction_code=<transactioncode>&uid=<uid>&device_type=<devicetype>&event_type=<eventtype>&timestamp=<timestamp>&message=<message>&status=<status>&transaction_hash=<transactionhash>");
	            	serializer.endTag(null, "sendReqTemp2");  
	            	
            		
                serializer.endTag(null, "serversettings");       
                
            serializer.endTag(null, "notifiers");
            serializer.endDocument();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            return ret;
        }
           
        HttpResponse httpRes = HttpHelper.put(httpclient, url + localIpAddress, writer.toString(), 0);
        
        responseStr = httpRes.body;
        
        httpCode = httpRes.statusCode;
        
        if (responseStr == null)
        {
        	return ret;
        }
                
        XmlResultHandler xrh = new XmlResultHandler();
        
        try 
        {
        	android.util.Xml.parse(responseStr, xrh);
        	xmlStatus = xrh.findResultCode();
        	if (xmlStatus != 0)
        	{
	        	return ret;
        	}
        	else
        	{
        		ret = 0;
	        	return ret;
        	}
        } 
        catch (SAXException e) 
        {
        	e.printStackTrace();
        }
        
	return ret;
	}
}

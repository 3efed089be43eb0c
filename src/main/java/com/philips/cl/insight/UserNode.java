/*
 * Manages device user accounts over HTTP. getUser sends a request for a user and returns the raw
 * reply, while addUser and addAdmin set a password for a role by PUTting a <users> document. The
 * add methods keep the reply's result code in lastStatus, which is -2 until one is parsed, and
 * both they and getUser keep the HTTP status in httpErrorCode, which is -3 until a response
 * arrives; each call overwrites the values from the call before.
 */
package com.philips.cl.insight;

import android.util.Xml;

import java.io.StringWriter;

import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class UserNode {
    private int lastStatus;
    private int httpErrorCode;
    private String logTag ="HttpUserNode";

	public int getLastStatus() {
		return lastStatus;
	}

	/**
	 * Sends a PUT with an empty body to baseUrl + userName and returns the raw response body only
	 * when the HTTP status is exactly 200. Any other status, or any exception from the request,
	 * gives null. No XML is parsed, so lastStatus is left as the previous call set it, and a 200
	 * response with a null body also returns null.
	 */
	public String getUser(DefaultHttpClient httpClient, String baseUrl, String userName)
	{
		httpErrorCode = -3;
		String ret = null;
		try
		{
			HttpResponse response = HttpHelper.put(httpClient, baseUrl + userName, "", 0);        
	        ret = response.body;
	        httpErrorCode = response.statusCode;
	        if(httpErrorCode != HttpStatus.SC_OK)
	        {
	        	return null;
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	/**
	 * role serves both as the path segment after /users/ and as the element name. For example,
	 * role "viewer" PUTs to baseUrl + "/users/viewer" a document users > viewer > password with
	 * the password in attribute s. Returns the sent XML when the result code is 0 or 11, otherwise
	 * null.
	 */
	public String addUser(DefaultHttpClient mHttpClient, String role, String baseUrl, String password)
	{
	    String dataToSend = null;
	    XmlSerializer responseXml;
	    StringWriter byteStringWriter;
	    String body = null;
	    XmlResultHandler xmlResultHandler;
	    String userRole = "/users/" + role;

	    lastStatus = -2;
	    httpErrorCode = -3;

	    responseXml = Xml.newSerializer();
	    byteStringWriter = new StringWriter();
	    try {
	        responseXml.setOutput(byteStringWriter);
	        responseXml.startDocument(null, null);
	        responseXml.startTag(null, "users");
	        
	        	responseXml.startTag(null, role);
		            responseXml.startTag("", "password");
		                responseXml.attribute("", "s", password);
		            responseXml.endTag("", "password");
	            responseXml.endTag(null, role);
	            
	        responseXml.endTag(null, "users");
	        responseXml.endDocument();
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return null;
	    }

	    HttpResponse response = HttpHelper.put(mHttpClient, baseUrl + userRole, byteStringWriter.toString(), 0);        
        body = response.body;
        httpErrorCode = response.statusCode;
        // A missing body returns null with lastStatus still -2 and httpErrorCode holding the
        // response's status.
        if(body == null)
        {
            return null;
        }

	    xmlResultHandler = new XmlResultHandler();
	    try
	    {
	        android.util.Xml.parse(body, xmlResultHandler);
	        lastStatus = xmlResultHandler.findResultCode();
	        // A result code of 11 is accepted as success along with 0; any other code returns
	        // null, and lastStatus keeps that code.
	        if(lastStatus != 0 && lastStatus !=11)
	        {
	            return null;
	        }
	    }
	    catch (SAXException e)
	    {
	        e.printStackTrace();
	        return null;
	    }
	    dataToSend = byteStringWriter.toString();

	    return dataToSend;
	}


	public int getHttpErrorCode()
	{
		return httpErrorCode;
	}


	/**
	 * Same flow as addUser, but the element is always admin and the path after baseUrl is the
	 * caller's userRole as given, not built from a role name. Result codes 0 and 11 both count as
	 * success.
	 */
	public String addAdmin(DefaultHttpClient mHttpClient, String baseUrl, String userRole, String password)
	{
	    String dataToSend = null;
	    XmlSerializer responseXml;
	    StringWriter byteStringWriter;
	    String body = null;
	    XmlResultHandler xmlResultHandler;
	    lastStatus = -2;
	    httpErrorCode = -3;
	    
	    responseXml = Xml.newSerializer();
	    byteStringWriter = new StringWriter();
	    try {
	        responseXml.setOutput(byteStringWriter);
	        responseXml.startDocument(null, null);
	        responseXml.startTag(null, "users");
	        
	        	responseXml.startTag(null, "admin");
		            responseXml.startTag("", "password");
		                responseXml.attribute("", "s", password);
		            responseXml.endTag("", "password");
	            responseXml.endTag(null, "admin");
	            
	        responseXml.endTag(null, "users");
	        responseXml.endDocument();
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return null;
	    }
	    
	    HttpResponse response = HttpHelper.put(mHttpClient, baseUrl + userRole, byteStringWriter.toString(), 0);        
        body = response.body;
        httpErrorCode = response.statusCode;
        if(body == null)
        {
            return null;
        }
        
	    xmlResultHandler = new XmlResultHandler();
	    try
	    {
	        android.util.Xml.parse(body, xmlResultHandler);
	        lastStatus = xmlResultHandler.findResultCode();
	        // Same acceptance rule as addUser: 0 or 11 returns the sent XML, and anything else
	        // returns null.
	        if(lastStatus != 0 && lastStatus !=11)
	        {
	            return null;
	        }
	    }
	    catch (SAXException e)
	    {
	        e.printStackTrace();
	        return null;
	    }
	    
	    dataToSend = byteStringWriter.toString();
	
	    return dataToSend;
	}
}

/*
 * Configures the device's uploader nodes: it reads and writes the dropbox settings and writes the
 * youtube settings. Every method sets lastStatus to -2 and sends the request through HttpHelper,
 * then records the HTTP status in httpErrorCode and parses the XML reply with an XmlResultHandler,
 * treating a non-zero result code as failure. Setters serialize an <uploaders> document and return
 * that exact string on success. Every method returns null on failure, and getLastStatus and
 * getHttpErrorCode then show which step failed.
 */
package com.philips.cl.insight;

import android.util.Xml;

import java.io.StringWriter;

import com.philips.cl.insight.logging.CrashLogger;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class UploadersNode {
    /**
     * Result code of the last parsed reply; it is -2 while a call has not yet parsed one.
     */
    private int lastStatus;
    /**
     * HTTP status of the last response. It is not reset before a request, so a setter that fails
     * during serialization leaves the previous value.
     */
    private int httpErrorCode;
    private String logTag ="HttpUploadersNode";

	public int getLastStatus() {
		return lastStatus;
	}
	
	/**
	 * Reads enable, token and tokensecret into a DropboxSettings. Returns null when the body is
	 * missing, the result code is non-zero or parsing throws. Fields whose element is absent keep
	 * the value a new DropboxSettings starts with.
	 */
	public DropboxSettings getDropboxConfig(DefaultHttpClient mHttpClient, String baseUrl, String dropboxNodeLocation)
	{
		int i;
        DropboxSettings dropboxSettings;
        String xmlString;
        XmlResultHandler xmlResultHandler;

        lastStatus = -2;
        dropboxSettings = new DropboxSettings();
        
        // The URL is plain concatenation of baseUrl and dropboxNodeLocation.
        HttpResponse response = HttpHelper.get(mHttpClient, baseUrl + dropboxNodeLocation);
        xmlString = response.body;
        httpErrorCode = response.statusCode;
        
        if(xmlString == null)
        {
            return null;
        }

        try
        {
	        xmlResultHandler = new XmlResultHandler();
	        android.util.Xml.parse(xmlString, xmlResultHandler);

	        lastStatus = xmlResultHandler.findResultCode();
	        if(lastStatus != 0)
	        {
	            return null;
	        }

	        dropboxSettings.xml = xmlString;
	        for(i=0; i < xmlResultHandler.elements.size(); ++i)
	        {
	            if(xmlResultHandler.elements.get(i).tagName.equals("enable"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("b"))
	                    {
	                        // Only the exact string "1" counts as enabled.
	                        dropboxSettings.enabled = xmlResultHandler.elements.get(i).attributes.get(j).value.equals("1"); 
	                    }
	                }
	            }
	            else if(xmlResultHandler.elements.get(i).tagName.equals("token"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("s"))
	                    {
	                        // The token is copied verbatim from the s attribute. If there is no
	                        // token element, accessToken keeps its initial value.
	                        dropboxSettings.accessToken = xmlResultHandler.elements.get(i).attributes.get(j).value; 
	                    }
	                }
	            }
	            else if(xmlResultHandler.elements.get(i).tagName.equals("tokensecret"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("s"))
	                    {
	                        dropboxSettings.accessSecret = xmlResultHandler.elements.get(i).attributes.get(j).value; 
	                    }
	                }
	            }
	        }
	        
        }
        catch (Exception e)
        {
        	return null;
        }
        
        

        return dropboxSettings;
	}
	
	
    /**
     * Each of enable, token and tokensecret is written only when its field is non-null, so a
     * partly filled DropboxSettings sends only those items; appkey and appsecret come from
     * AppConfig and are always written. Returns the sent XML on result code 0, otherwise null.
     */
    public String setDropboxConfig(DefaultHttpClient mHttpClient, String baseUrl, String dropboxNodeLocation, DropboxSettings dropboxSettings, boolean shouldEnableDropbox)
    {
        String dataToSend;
        XmlSerializer responseXml;
        StringWriter byteStringWriter;
        String body;
        XmlResultHandler xmlResultHandler;
        HttpResponse response;


        dataToSend = null;
        lastStatus = -2;

        responseXml = android.util.Xml.newSerializer();
        byteStringWriter = new StringWriter();
        try {
            responseXml.setOutput(byteStringWriter);
            responseXml.startDocument(null, null);
            responseXml.startTag(null, "uploaders");
            responseXml.startTag(null, "dropbox");
	            // enabled is compared with null, so it is an object type; it is unboxed on the
	            // next line only after this check.
	            if(dropboxSettings.enabled != null)
	            {
		            responseXml.startTag("", "enable");
		                // The sent flag is the AND of both inputs. For example, enabled true with
		                // shouldEnableDropbox false sends b="0", and enabled false always sends
		                // "0".
		                responseXml.attribute("", "b", dropboxSettings.enabled && shouldEnableDropbox ? "1" : "0");
		            responseXml.endTag("", "enable");
	            }
	            if(dropboxSettings.accessToken != null)
	            {
		            responseXml.startTag("", "token");
		                responseXml.attribute("", "s", dropboxSettings.accessToken );
		            responseXml.endTag("", "token");
	            }
	            if(dropboxSettings.accessSecret != null)
	            {
		            responseXml.startTag("", "tokensecret");
		                responseXml.attribute("", "s", dropboxSettings.accessSecret );
		            responseXml.endTag("", "tokensecret");
	            }
	            responseXml.startTag("", "appkey");
                responseXml.attribute("", "s", AppConfig.serviceSecret );
	            responseXml.endTag("", "appkey");
	            responseXml.startTag("", "appsecret");
                responseXml.attribute("", "s", AppConfig.serviceToken );
	            responseXml.endTag("", "appsecret");
            responseXml.endTag(null, "dropbox");
            responseXml.endTag(null, "uploaders");
            responseXml.endDocument();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashLogger.logDebug(logTag, "dropbox", "Error in generating XML payload");
            return null;
        }

        // the payload carries tokens and app credentials, so only the event is logged
        CrashLogger.logDebug(logTag, "dropbox", "Sending XML payload");
        
        // The last argument, 0, is passed to HttpHelper.put as given; the body is the serialized
        // document.
        response = HttpHelper.put(mHttpClient, baseUrl + dropboxNodeLocation,byteStringWriter.toString(), 0);
        body = response.body;
        httpErrorCode = response.statusCode;
        if(body == null)
        {
            CrashLogger.logDebug(logTag, "dropbox", "Error in sending PUT request to camera");
        	return null;
        }

        xmlResultHandler = new XmlResultHandler();
        try
        {
            android.util.Xml.parse(body, xmlResultHandler);
            lastStatus = xmlResultHandler.findResultCode();
            if(lastStatus != 0)
            {
                // Logs only the result code, not the payload or the reply.
                CrashLogger.logDebug(logTag, "dropbox", "Error no " + lastStatus + "received in XML response");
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

    /**
     * Writes all six youtube items unconditionally: enable and private as "1" or "0", category as
     * a decimal string, and username, password and description as s attributes. PUTs the document
     * to baseUrl + youtubeNodeLocation and returns it on result code 0, otherwise null.
     */
    public String setYoutubeConfig(DefaultHttpClient mHttpClient, String baseUrl, String youtubeNodeLocation, NotifierConfig youtubeSettings)
    {
    	String dataToSend;
        XmlSerializer responseXml;
        StringWriter byteStringWriter;
        String body;
        XmlResultHandler xmlResultHandler;
        HttpResponse response;

    	dataToSend = null;
    	lastStatus = -2;

        responseXml = Xml.newSerializer();
        byteStringWriter = new StringWriter();
        
        try {
            responseXml.setOutput(byteStringWriter);
            responseXml.startDocument(null, null);
            responseXml.startTag(null, "uploaders");
            responseXml.startTag(null, "youtube");
	            responseXml.startTag("", "enable");
	                // No field is checked for null first; any exception from the serializer is
	                // caught below and the method returns null.
	                responseXml.attribute("", "b", youtubeSettings.enabled? "1" : "0");
	            responseXml.endTag("", "enable");
	            
	            responseXml.startTag("", "username");
	                responseXml.attribute("", "s", youtubeSettings.username);
	            responseXml.endTag("", "username");
	            
	            responseXml.startTag("", "password");
	                responseXml.attribute("", "s", youtubeSettings.password);
	            responseXml.endTag("", "password");
	            
	            responseXml.startTag("", "private");
	                responseXml.attribute("", "b", youtubeSettings.isPrivate? "1" : "0");
	            responseXml.endTag("", "private");
	            
	            responseXml.startTag("", "category");
	                responseXml.attribute("", "ul", "" + youtubeSettings.category );
	            responseXml.endTag("", "category");
	            
	            responseXml.startTag("", "description");
	                responseXml.attribute("", "s", youtubeSettings.description);
	            responseXml.endTag("", "description");
	            
            responseXml.endTag(null, "youtube");
            responseXml.endTag(null, "uploaders");
            responseXml.endDocument();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        response = HttpHelper.put(mHttpClient, baseUrl + youtubeNodeLocation,byteStringWriter.toString(), 0);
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
            if(lastStatus != 0)
            {
                return null;
            }
        }
        catch (SAXException e)
        {
            
            e.printStackTrace();
            return null;
        }
        // Returned only after a zero result code, so a non-null result means the device accepted
        // the settings.
        dataToSend = byteStringWriter.toString();

        return dataToSend;
    }

	public int getHttpErrorCode()
	{
		return httpErrorCode;
	}
}

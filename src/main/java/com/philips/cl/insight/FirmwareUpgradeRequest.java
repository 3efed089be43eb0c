/*
 * Talks to the camera's firmware node over HTTP: it starts an upgrade with a PUT, reads the
 * installed firmware details with a GET and polls upgrade progress with a GET. Each method resets
 * xmlStatus to -2 and httpCode to -3, then sends through HttpHelper to url joined directly with
 * localIpAddress. It takes httpCode from the response status and parses the XML body with
 * XmlResultHandler. Each method treats a result code of 0 as success. Replies are read as flat
 * elements whose values sit in attributes, s for text and ul for numbers. These are copied into
 * FirmwareVersion or FirmwareStatus.
 */
package com.philips.cl.insight;

import android.util.Xml;

import java.io.StringWriter;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import com.philips.cl.insight.logging.CrashLogger;

public class FirmwareUpgradeRequest 
{
	private String logTag = "HttpFirmwareNode";
	
	/**
	 * -2 until a reply parses, then the result code from findResultCode of the latest call.
	 */
	private int xmlStatus; 
	/**
	 * @return the xmlStatus
	 */
	public int getXmlStatus() {
		return xmlStatus;
	}
	
	/**
	 * HTTP put request to update the camera firmware
	 * @param httpclient HTTP client
	 * @param url Location if the camera
	 * @param localIpAddress Local IP address of the Android device
	 * @param firmwareUpgradeParams Informatio related to the path and type of firmware to be loaded to the camera
	 * @return 0 for success else -1
	 */
	public int upgradeFirmware(DefaultHttpClient httpclient, String url, String localIpAddress, FirmwareUpgradeParams firmwareUpgradeParams) 
	{
		// Stays -1 on every path except a parsed reply whose result code is 0.
		int ret = -1;
		xmlStatus = -2;
		// Reset so the getters never report an earlier call. -3 survives only if serialization
		// fails before any request goes out, and -2 survives unless a reply parses.
		httpCode = -3;

		String responseStr = null;
		
	        // The payload is a firmware element holding autoupgrade, which holds path with
	        // attribute s and type with attribute ul. Example: path /tmp/fw.img and type 1 give
	        // path s="/tmp/fw.img" and type ul="1".
	        XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
	        try 
	        {
	            serializer.setOutput(writer);
	            serializer.startDocument(null, null);
	            serializer.startTag(null, "firmware");
            
            		serializer.startTag(null, "autoupgrade");
            	
	                serializer.startTag("", "path");
	                serializer.attribute("", "s", firmwareUpgradeParams.path);
	                serializer.endTag("", "path");
	                
	                serializer.startTag("", "type");
	                // Boxing the int to call toString yields its decimal text, so type 2 becomes
	                // ul="2".
	                serializer.attribute("", "ul", ((Integer)(firmwareUpgradeParams.type)).toString());
	                serializer.endTag("", "type");
            
                serializer.endTag(null, "autoupgrade");
                
            serializer.endTag(null, "firmware");
            serializer.endDocument();
	        } 
	        catch (Exception e) 
	        {
	            e.printStackTrace();
	            CrashLogger.logDebug(logTag, "Upgrade fw", "Error in generating XML payload");
	            // No request is sent when the payload cannot be built, and the method returns -1.
	            return ret;
	        }
	        
	        CrashLogger.logDebug(logTag, "Upgrade fw", writer.toString());

	        // The target is url and localIpAddress concatenated with no separator, so any slash
	        // between them must already be in one of the arguments. The serialized XML is the
	        // request body.
	        HttpResponse httpRes = HttpHelper.put(httpclient, url + localIpAddress, writer.toString(), 0);
	        responseStr = httpRes.body;
	        httpCode = httpRes.statusCode;
	        
	        // A null body means no usable reply. httpCode already holds the response status and
	        // xmlStatus stays -2.
	        if (responseStr == null)
	        {
	        	CrashLogger.logDebug(logTag, "Upgrade fw", "Error in sending PUT request to camera");
	        	return ret;
	        }
	        else
	        {
	        	CrashLogger.logDebug(logTag, "Upgrade fw", "put message sent " +responseStr);
	        }
	        
	        XmlResultHandler xrh = new XmlResultHandler();
	        
	        try 
	        {
	        	android.util.Xml.parse(responseStr, xrh);
	        	// Only a result code of exactly 0 turns ret into 0, and any other code is logged
	        	// and returns -1.
	        	xmlStatus = xrh.findResultCode();
	        	if (xmlStatus != 0)
	        	{
	        		CrashLogger.logDebug(logTag, "Upgrade fw", "Error no "+xmlStatus + "received in XML response");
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
	        	// A malformed reply is printed and falls through to return -1, with xmlStatus left
	        	// at -2.
	        	e.printStackTrace();
	        }
	        
		return ret;
		
	}

	/**
	 * HTTP Get request to get details on firmware on the camera
	 * @param httpclient HTTP client 
	 * @param url	Location of the camera
	 * @param localIpAddress Local IP address of the Android device
	 * @return FirmwareVersion object containing a firmware details on the camera
	 */
	public FirmwareVersion getFirmwareInfo(DefaultHttpClient httpclient, String url, String localIpAddress) 
	{
		// Returns null on a missing body, a non-zero result code or any exception while parsing.
		// Otherwise it returns a FirmwareVersion with the raw reply kept in xml.
		String result = null;
		xmlStatus = -2;
		httpCode = -3;

		// Filled in place as elements are read, and every failure path returns null instead.
		FirmwareVersion firmwareInfo = new FirmwareVersion();

		// Same addressing as upgradeFirmware: url and localIpAddress are joined with no separator.
		HttpResponse httpRes = HttpHelper.get(httpclient, url  + localIpAddress);
		result = httpRes.body;
		httpCode = httpRes.statusCode;
		
        if (result == null)
        {
        	
        	firmwareInfo = null;
        	return firmwareInfo;
        	
        }
        
        
        try
        {
        	XmlResultHandler xrh = new XmlResultHandler();
        	
        	android.util.Xml.parse(result, xrh);
        	
        	// A parsed reply with a non-zero code returns null before any field is copied, and
        	// xmlStatus keeps that code for the caller.
        	xmlStatus = xrh.findResultCode();
        	if (xmlStatus != 0)
        	{
        		firmwareInfo = null;
        		return firmwareInfo;
        	}
        	
        	// xml is set only after the result code has been checked.
        	firmwareInfo.xml = result; 

            // Each element is matched by tag name, and its attributes are scanned for one named s
            // whose value is copied as unparsed text. An element without s leaves its field at the
            // FirmwareVersion default. A tag that appears twice keeps the later value, since the
            // loop never stops early.
            for (int i = 0; i<xrh.elements.size(); i++)
            {
            		if (xrh.elements.get(i).tagName.equals("sw_version"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				firmwareInfo.version = xrh.elements.get(i).attributes.get(j).value;

            			}
            			
            		}
            		else if (xrh.elements.get(i).tagName.equals("rc_number"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				firmwareInfo.rcNumber = xrh.elements.get(i).attributes.get(j).value;

            			}
            		}
            		else if (xrh.elements.get(i).tagName.equals("rel_date"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            					firmwareInfo.relDate = xrh.elements.get(i).attributes.get(j).value;

            			}
            		}
            		else if (xrh.elements.get(i).tagName.equals("dist_branch"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				firmwareInfo.distBranch = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("dist_ver"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				firmwareInfo.distVer = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("linux_sha1"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				firmwareInfo.linuxSha1 = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("linux_ver"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				firmwareInfo.linuxVer = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("merlinsw_branch"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				firmwareInfo.merlinswBranch = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("merlinsw_version"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				firmwareInfo.merlinswVersion = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("upgraded_dist_branch"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            					firmwareInfo.upgradedDistBranch = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("upgraded_dist_ver"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            					firmwareInfo.upgradedDistVer = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("upgraded_linux_sha1"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            					firmwareInfo.upgradedLinuxSha1 = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("upgraded_linux_ver"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            					firmwareInfo.upgradedLinuxVer = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("upgraded_merlinsw_branch"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            					firmwareInfo.upgradedMerlinswBranch = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("upgraded_merlinsw_version"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            					firmwareInfo.upgradedMerlinswVersion = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("upgraded_rc_number"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            					firmwareInfo.upgradedRcNumber = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("upgraded_rel_date"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))

            					firmwareInfo.upgradedRelDate = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("upgraded_sw_version"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))

            					firmwareInfo.upgradedSwVersion = xrh.elements.get(i).attributes.get(j).value;

            			}		   
            		}
            }
	        }
        catch (Exception e)
        {
        	// Any exception during parsing or copying drops the partly filled object, so callers
        	// see either a whole result or null.
        	firmwareInfo = null;
        	return firmwareInfo;
        }

        
		return firmwareInfo;
		
	}

	/**
	 * @return the httpCode
	 */
	public int getHttpCode() {
		return httpCode;
	}

	/**
	 * -3 from the reset until a response arrives, then the HTTP status of the latest request made
	 * through this instance.
	 */
	private int httpCode;

	/**
	 * HTTP get request to get progress on firmware upgrade
	 * @param httpclient HTTP client
	 * @param url Location of the camera
	 * @param localIpAddress Local IP address of the Android device
	 * @return FirmwareStatus - current progress on firmware upgrade
	 */
	public FirmwareStatus getUpgradeStatus(DefaultHttpClient httpclient, String url, String localIpAddress) {
		
		String result = null;
		xmlStatus = -2;
		httpCode = -3;

		// Holds description and percentage, filled from the reply or replaced by null on failure.
		FirmwareStatus firmwareStatus = new FirmwareStatus();

		HttpResponse httpRes = HttpHelper.get(httpclient, url  + localIpAddress);
		
		// Logged before the null check, so the status and body are recorded even when the request
		// fails.
		CrashLogger.logDebug(logTag, "Upgrade fw", " httpGetFWUpgradeStatus httpRes.statusCode=" + httpRes.statusCode); 
		CrashLogger.logDebug(logTag, "Upgrade fw", " httpGetFWUpgradeStatus httpRes.getTextEntity=" + httpRes.getBody()); 

		result = httpRes.body;
		httpCode = httpRes.statusCode;
		
		CrashLogger.logDebug(logTag, "Upgrade fw", " httpGetFWUpgradeStatus Url="+ url +" location=" + localIpAddress); 
		CrashLogger.logDebug(logTag, "Upgrade fw", " httpGetFWUpgradeStatus xmlString=" + result); 
		
        if (result == null)
        {
        	CrashLogger.logDebug(logTag, "Upgrade fw", "Error in sending GET request to camera");

        	// With no body the method returns null, httpCode keeps the response status and
        	// xmlStatus stays -2.
        	firmwareStatus = null;
        	return firmwareStatus;
        }
        else
        {
        	
        	try
        	{
        		XmlResultHandler xrh = new XmlResultHandler();
        		android.util.Xml.parse(result, xrh);
        	
        	
        		xmlStatus = xrh.findResultCode();
        		// A non-zero result code is logged and returns null, and xmlStatus keeps the code.
        		if (xmlStatus != 0)
        		{
        			CrashLogger.logDebug(logTag, "Upgrade fw", "Error received in XML response");

        			firmwareStatus = null;
        			return firmwareStatus;
        		}
        	
            // Only description with attribute s and percentage with attribute ul are read. A later
            // duplicate of either element overwrites the earlier value.
            for (int i = 0; i<xrh.elements.size(); i++)
            {
            		if (xrh.elements.get(i).tagName.equals("description"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				firmwareStatus.description = xrh.elements.get(i).attributes.get(j).value;
            			}
            			
            		}
            		else if (xrh.elements.get(i).tagName.equals("percentage"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
                			{
            					// The ul value is parsed as a float, so ul="42" gives 42.0. A
            					// non-numeric value throws, and the catch below returns null.
            					if (xrh.elements.get(i).attributes.get(j).name.equals("ul"))
            					firmwareStatus.percentage = Float.parseFloat(xrh.elements.get(i).attributes.get(j).value);
                			}
            		}
            		else
            		{
            			// Every other element is logged with this message and otherwise ignored.
            			CrashLogger.logDebug(logTag, "Upgrade fw", "Unknow attribute found");
            		}
            }
        	}
        	
            catch (Exception e)
            {
            	// Parse failures and number format errors both end here and return null.
            	CrashLogger.logDebug(logTag, "Upgrade fw", "XML Parser Initalization error " + e);
            	firmwareStatus = null;
            	return firmwareStatus;
            	
            }
	        }


		return firmwareStatus;
	}

}

/*
 * Reads and drives the camera's services node over HTTP. getServicesStatus GETs url joined with
 * localIpAddress and parses the XML reply with XmlResultHandler. It copies the attribute values of
 * five status elements into a DaemonStatus, or returns null on any failure. sendServicesAction
 * PUTs an action code wrapped in a services/yoics element and accepts result codes 0 and 10. Both
 * methods reset xmlStatus to -2 and later store the parsed result code in it. httpCode is set from
 * each response that arrives.
 */
package com.philips.cl.insight;

import android.util.Xml;

import java.io.StringWriter;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class ServicesRequest 
{
	
	private String logTag = "HttpServicesNode";

	/**
	 * -2 after a reset until a reply parses, then the result code from findResultCode.
	 */
	private int xmlStatus;
	/**
	 * @return the xmlStatus
	 */
	public int getXmlStatus() {
		return xmlStatus;
	}


	/**
	 * Never reset here, so before any request it is the int default 0. After a failure to build
	 * the payload in sendServicesAction, the getter still reports an earlier call's status.
	 */
	private int httpCode;
	
	/**
	 * Send a HTTP GET request to fetch Camera Services Status
	 * @param httpclient HTTP Client
	 * @param url Location of the camera
	 * @param localIpAddress Local IP address of the Android device
	 * @return DaemonStatus object with the understanding of Camera status
	 */
	public DaemonStatus getServicesStatus(DefaultHttpClient httpclient, String url, String localIpAddress) 
	{
		String result = null;
		xmlStatus = -2;

		DaemonStatus daemonStatus = new DaemonStatus();

		// The target is url and localIpAddress concatenated with no separator.
		HttpResponse httpRes = HttpHelper.get(httpclient, url  + localIpAddress);
		result = httpRes.body;
		httpCode = httpRes.statusCode;
		
        // No body returns null, and xmlStatus stays -2.
        if (result == null)
        {
        	
        	daemonStatus = null;
        	return daemonStatus;
        	
        }
        
        
        try
        {
        	XmlResultHandler xrh = new XmlResultHandler();
        	
        	android.util.Xml.parse(result, xrh);
        	
        	
        	xmlStatus = xrh.findResultCode();
        	// Only a result code of 0 is accepted here, unlike sendServicesAction, which also
        	// accepts 10.
        	if (xmlStatus != 0)
        	{
        		daemonStatus = null;
        		return daemonStatus;
        	}
          
            // Text values come from attribute s of serverstatus, peerstatus and currentstate.
            // ydaemonstate reads attribute l as an int and ydaemoninitialized reads attribute b as
            // a flag. Missing elements leave DaemonStatus defaults, and a repeated element keeps
            // its later value.
            for (int i = 0; i<xrh.elements.size(); i++)
            {
            		if (xrh.elements.get(i).tagName.equals("serverstatus"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				daemonStatus.serverStatus = xrh.elements.get(i).attributes.get(j).value;

            			}
            			
            		}
            		else if (xrh.elements.get(i).tagName.equals("peerstatus"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            				daemonStatus.peerStatus = xrh.elements.get(i).attributes.get(j).value;

            			}
            		}
            		else if (xrh.elements.get(i).tagName.equals("currentstate"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("s"))
            					daemonStatus.currentState = xrh.elements.get(i).attributes.get(j).value;

            			}
            		}
            		else if (xrh.elements.get(i).tagName.equals("ydaemonstate"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				// Integer.parseInt turns l="3" into 3. A non-numeric value throws, and
            				// the catch below turns the whole result into null.
            				if (xrh.elements.get(i).attributes.get(j).name.equals("l"))
            				daemonStatus.ydaemonState = Integer.parseInt (xrh.elements.get(i).attributes.get(j).value);

            			}		   
            		}
            		else if (xrh.elements.get(i).tagName.equals("ydaemoninitialized"))
            		{
            			for (int j=0; j<xrh.elements.get(i).attributes.size(); j++)
            			{
            				if (xrh.elements.get(i).attributes.get(j).name.equals("b"))
            			
            					daemonStatus.ydaemonInitialized = xrh.elements.get(i).attributes.get(j).value.equals("1");

            			}		   
            		}
            }
        }
        
        catch (Exception e)
        {
        	// The object is discarded, and execution falls through to the final return, which
        	// hands back null.
        	daemonStatus = null;
        }
        
		return daemonStatus;
		
	}


	/**
	 * Sends a HTTP PUT request with a services action
	 * @param httpclient HTTP Client
	 * @param url Location of the camera
	 * @param localIpAddress Local IP address of the Android device
	 * @param action action code sent to the camera
	 * @return the XML payload that was sent, or null on failure
	 */
	public String sendServicesAction(DefaultHttpClient httpclient, String url, String localIpAddress, int action) 
	{
		
		// Stays null on every path except an accepted reply.
		String result = null;

		xmlStatus = -2;

		
		
	        XmlSerializer serializer = Xml.newSerializer();
	        StringWriter writer = new StringWriter();
	        try 
	        {
	            serializer.setOutput(writer);
	            serializer.startDocument(null, null);
	            
	            // Example: action 5 produces services > yoics > action with ul="5".
	            serializer.startTag(null, "services");
	            
	                serializer.startTag(null, "yoics");
	            	
	                	 serializer.startTag("", "action");
	                 	 serializer.attribute("", "ul", ((Integer)action).toString());
	                 	 serializer.endTag("", "action");
	 
	    
	                serializer.endTag(null, "yoics");
	            
	            serializer.endTag(null, "services");
	            serializer.endDocument();
	        } 
	        catch (Exception e) 
	        {
	            // Returns null without sending when serialization fails. httpCode is not touched
	            // on this path.
	            return result;
	        }


	        HttpResponse httpRes = HttpHelper.put(httpclient, url + localIpAddress, writer.toString(),0);
	        String response = httpRes.body;
	        httpCode = httpRes.statusCode;
	        // A null body returns null, with httpCode already holding the response status.
	        if (response == null)
	        {
	        	return result;
	        }
	        
	        
	        XmlResultHandler xrh = new XmlResultHandler();
	        
	        try 
	        {
	        	android.util.Xml.parse(response, xrh);
	        	
	        	xmlStatus = xrh.findResultCode();
	        	
	        	// Codes 10 and 0 both count as accepted. The caller gets back the XML payload that
	        	// was sent, not the camera's reply.
	        	if ((xmlStatus == 10) || (xmlStatus == 0) )
	        	{
	        		result =  writer.toString();
	        		return result;
	        		
	        	}
	        	else
	        	{
		        	return result;
	        	}
	        	
	        } 
	        catch (SAXException e) 
	        {
	        	// A malformed reply is printed and falls through to return null.
	        	e.printStackTrace();
	        }
	        
            return result;
	        
	}


	/**
	 * Return the HTTP reponse code for the latest request
	 * @return httpCode
	 */
	public int getHttpCode() {
		return httpCode;
	}

}

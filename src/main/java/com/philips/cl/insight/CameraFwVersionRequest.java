/*
 * Fetches a firmware listing over HTTP GET, parses it into FirmwareDetails records and returns the
 * one with the highest numeric revisionSequence. getLatestRevision sends the request through
 * HttpHelper.get and flattens the reply with XmlResultHandler. It then walks the elements in
 * document order to build one record per revision tag, and sorts the records with
 * RevisionComparator. httpCode keeps the status of the latest request for getHttpCode. Any missing
 * body or exception while parsing or sorting yields null.
 */
package com.philips.cl.insight;

import android.util.Xml;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.impl.client.DefaultHttpClient;

import com.philips.cl.insight.logging.CrashLogger;

public class CameraFwVersionRequest  
{

	private String logTag = "HttpP4CServerRequest";

	private int xmlStatus; 
	/**
	 * @return the xmlStatus
	 */
	public int getXmlStatus() {
		return xmlStatus;
	}


	/**
	 * Replaced with a new list on each call that reaches parsing. After a successful sort it holds
	 * all records with the newest revision first.
	 */
	ArrayList revisions = null;
	
	/**
	 * HTTP GET Request to get the latest Firmware available online 
	 * @param httpclient HTTP Client
	 * @param url Location of the configuration file for the latest firmware
	 * @return The latest firmware available online
	 */
	public FirmwareDetails getLatestRevision(DefaultHttpClient httpclient, String url) 
	{
		FirmwareDetails ret = null;
		
		DefaultHttpClient httpclientLocal = httpclient;

		// When analytics are enabled, the caller's client is swapped for a new one from
		// HttpHelper.createClient, for this request only.
		if (AppConfig.isAnalyticsEnabled)
		{
			httpclientLocal = HttpHelper.createClient();
		}
		
		CrashLogger.logDebug(logTag, "Err", "httpGetCameraFWVerFromP4CServer()" );
		xmlStatus = -2;
		// -3 stays only if the request throws; otherwise the response status below replaces it,
		// even when the body is null.
		httpCode = -3;

		HttpResponse httpRes = HttpHelper.get(httpclientLocal, url);
		String result = null;
		result = httpRes.body;
		httpCode = httpRes.statusCode;
		
		if (result == null)
        {
        	return ret;
        }
        
		try
		{
			XmlResultHandler xrh = new XmlResultHandler();
			
			android.util.Xml.parse(result, xrh);
		
			FirmwareDetails firmwareDetails = null;
	        
			revisions = new ArrayList();
			
	        // Each revision tag closes the previous record and opens a new one, and the field tags
	        // after it fill that record. A field tag that comes before the first revision
	        // dereferences null, and the catch then returns null.
	        for (int i = 0; i<xrh.elements.size(); i++)
	        {
	            if (xrh.elements.get(i).tagName.equals("revision"))
	            {
	            	if (firmwareDetails != null)
	            		revisions.add(firmwareDetails);
	            	firmwareDetails = new FirmwareDetails();
	            }

	            
	            if (xrh.elements.get(i).tagName.equals("DownloadURL"))
	            {
	            	firmwareDetails.downloadUrl = xrh.elements.get(i).text.trim();
	            }
	            else if  (xrh.elements.get(i).tagName.equals("RevisionSequence"))
	            {
	            	firmwareDetails.revisionSequence = xrh.elements.get(i).text.trim();
	            }
	            else if (xrh.elements.get(i).tagName.equals("Priority"))
	            {
	            	firmwareDetails.priority = xrh.elements.get(i).text.trim();
	            }
	            else if (xrh.elements.get(i).tagName.equals("AndroidState"))
	            {
	            	firmwareDetails.androidState = xrh.elements.get(i).text.trim();
	            }
	            else if (xrh.elements.get(i).tagName.equals("ReleaseNotes"))
	            {
	            	firmwareDetails.releaseNotes = xrh.elements.get(i).text.trim();
	            }
	        }
	        
	        // The last open record has no later revision tag to close it, so it is added here.
	        revisions.add(firmwareDetails);
	        
	        if (revisions.size()>0)
	        {
		        RevisionComparator rc = new RevisionComparator (this);
		        
		        // Example: sequences 9, 10 and 3 sort to 10, 9, 3, so index 0 holds 10. A
		        // non-numeric or missing sequence throws when two records are compared, and the
		        // method returns null.
		        Collections.sort(revisions, rc);
		        	        
		        for (FirmwareDetails rev: (ArrayList<FirmwareDetails>) revisions)
		        {
		        }
		        
		        ret = (FirmwareDetails) revisions.get(0);
	        }
		} catch (Exception e)
		{
			return ret;
		}
		
		return ret;
	}


	private int httpCode;
	/**
	 * Return the HTTP response code from the latest GET request to fetch the firmware information online
	 * @return httpCode
	 */
	public int getHttpCode() {
		return httpCode;
	}
}

/*
 * Sends small XML requests to a camera over HTTP through HttpHelper and reads its XML replies with
 * XmlResultHandler. Each setter builds a request body with an XmlSerializer and sends it by PUT or
 * POST to requestUrl plus childUrl. The reply is parsed and a result code of 0 is treated as
 * success. Each getter issues a GET, checks the same result code, then scans the flat list of
 * parsed elements for a tag name and attribute name to pull out one or more values. Every call
 * overwrites the shared resultCode and httpCode fields, which callers read afterwards through
 * getResultCode and getHttpCode, so those values describe only the most recent call on this
 * instance.
 */
package com.philips.cl.insight;

import android.util.Xml;

import java.io.StringWriter;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import com.philips.cl.insight.logging.CrashLogger;

public class CameraHttpApi
{
	
    /**
     * Result code from the last parsed reply. Every request method first sets it to -2, so -2
     * afterwards means no reply was parsed, and 0 is the only value the methods treat as success.
     */
    private int resultCode;
    /**
     * HTTP status of the last call. Most methods reset it to -3 before sending, then replace it
     * with the response status. getUniqueIdentifier and the humidity, temperature and device type
     * getters set it to -4 when handling the reply throws, which replaces the real status.
     */
    private int httpCode;
	
	/**
	 * Tag given to every log call in this class, through both CrashLogger and AppConfig.
	 */
	private String logTag = "HttpSystemsNode";
	
	/**
	 * Read it right after a request method returns; the next call on this instance overwrites it.
	 */
	public int getResultCode() {
        return resultCode;
    }
	
    /**
     * Fetches the camera's identifier by GET and returns the "s" attribute of the "id" element. It
     * returns null when the body is missing, the result code is not 0, or handling the reply
     * throws. If several "id" elements carry "s", the loop keeps the last one.
     */
    public String getUniqueIdentifier(DefaultHttpClient httpclient, String requestUrl, String childUrl) {
        CrashLogger.logDebug(logTag, "55555", "httpGetUniqueIdentfier url : " + requestUrl + childUrl);
        long starttime = System.currentTimeMillis();
        
        // Setting the sentinels before the request means an early return leaves -2 in resultCode
        // unless the reply was actually parsed.
        resultCode = -2;
        httpCode = -3;

        HttpResponse response = HttpHelper.get(httpclient, requestUrl + childUrl);

        CrashLogger.logDebug(logTag, "55555", "httpGetUniqueIdentfier end : " + (System.currentTimeMillis() - starttime));

        String UniqueIdentifier = null;

        String xmlString = response.body;

        // The status is stored before the null check, so even a missing body leaves the real HTTP
        // status in httpCode.
        httpCode = response.statusCode;
		
        // A null body returns null with resultCode still -2, which lets callers tell an absent
        // reply from a camera-reported non-zero code.
        if (xmlString == null) {
            CrashLogger.logDebug(logTag, "httpGetUniqueIdentfier", "Error in sending GET request to camera xmlString=" + xmlString);
            return UniqueIdentifier;
        }

        try {
            XmlResultHandler myXMLHandler = new XmlResultHandler();

            Xml.parse(xmlString, myXMLHandler);

            resultCode = myXMLHandler.findResultCode();
            // A non-zero code returns null, and resultCode keeps that code for getResultCode.
            if( resultCode != 0 ) {
                CrashLogger.logDebug(logTag, "httpGetUniqueIdentfier", "Error no " + resultCode + "received in XML response");
                return UniqueIdentifier;
            } else {
                // Elements are scanned in document order, so with two "id" elements carrying "s"
                // values "A" then "B" the result is "B".
                for(int i = 0; i < myXMLHandler.elements.size(); i++) {
                    if(myXMLHandler.elements.get(i).tagName.equals("id")) {
                            for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {
                                if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("s")) {
                                    UniqueIdentifier = myXMLHandler.elements.get(i).attributes.get(j).value;
                            }
                        }
                    } else {
                        // This is logged once for every element whose tag is not "id", so a reply
                        // with several other elements logs it several times.
                        CrashLogger.logDebug(logTag, "httpGetUniqueIdentfier", "Unknown attribute found");
                    }	
                }
            }
            return UniqueIdentifier;
        } catch(Exception e) {
            // Any exception, not only a parse error, lands here; resultCode stays -2 if Xml.parse
            // itself threw.
            httpCode = -4;
            CrashLogger.logDebug(logTag, "httpGetUniqueIdentfier", "XML Parser Initalization error " + e);
            return UniqueIdentifier;
        }
	}
    
	/**
	 * Sends an "audiocall" document whose "action" element carries the volume in its "ul"
	 * attribute, and uses POST instead of PUT. On result 0 it returns the camera's reply body, not
	 * the XML it sent as the PUT setters do. It returns null when serialization fails, the body is
	 * missing, the result code is not 0, or parsing throws SAXException.
	 */
	public String setAudioCall(DefaultHttpClient httpclient, String requestUrl, String childUrl, int volume) {
		//initialize 
		resultCode = -2;
        httpCode = -3;
		
		// xml generation
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try
		{
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null,null);
			
			xmlSerializer.startTag(null,"audiocall");
				xmlSerializer.startTag(null,"action");
					// ""+volume writes the int as decimal text, so 5 becomes "5" and -5 becomes
					// "-5"; no range check is made.
					xmlSerializer.attribute("","ul",""+volume);
				xmlSerializer.endTag(null,"action");
			xmlSerializer.endTag(null,"audiocall");
			xmlSerializer.endDocument();

		}
		catch(Exception e)
		{
			// A serializer failure returns null before any request, so httpCode stays -3 and shows
			// that nothing was sent.
			e.printStackTrace();
			return null;
		}
	
		
		// The two URL parts are joined with no separator, so any slash between them must already
		// be in one of them.
		HttpResponse response = HttpHelper.post(httpclient, requestUrl + childUrl, writer.toString() );

		String postResult = null;
		String xmlString = response.body;
		
		httpCode = response.statusCode;
		
		if(xmlString != null)
		{
			
			XmlResultHandler myXMLHandler = new XmlResultHandler();
			try {
				Xml.parse(xmlString, myXMLHandler);
	    		
				resultCode = myXMLHandler.findResultCode();
				if(resultCode == 0)
				{
					// The reply text is returned here, so callers of this method receive the
					// camera's XML rather than their own request.
					postResult = xmlString.toString();
					return postResult;
				}
				else 
				{
					return postResult;
				}
	    	}catch (SAXException e) {
				e.printStackTrace();
				return postResult;
			}	



		}
		else
		{
			return postResult;
		}
	

	}
	
	/**
	 * Sends only the zone part of dateTime: timezone and timezoneString become "s" attributes of
	 * "tz" and "tzstring" under system/settings/datetime/timezone. The date and clock fields of
	 * dateTime are not written. Returns the request XML on result 0, null otherwise.
	 */
	public String setDateTime(DefaultHttpClient httpclient, String requestUrl, String childUrl, DateTimeSettings dateTime) {
		//initialize 
		resultCode = -2;
        httpCode = -3;

		
		// xml generation
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try
		{
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null,null);
			
			xmlSerializer.startTag(null,"system");
				xmlSerializer.startTag(null,"settings");
					xmlSerializer.startTag(null,"datetime");
						xmlSerializer.startTag(null,"timezone");
							xmlSerializer.startTag("","tz");
								xmlSerializer.attribute("","s",dateTime.timezone);
							xmlSerializer.endTag("","tz");
							xmlSerializer.startTag("","tzstring");
								xmlSerializer.attribute("","s",dateTime.timezoneString);
							xmlSerializer.endTag("","tzstring");
						xmlSerializer.endTag(null,"timezone");
					xmlSerializer.endTag(null,"datetime");
				xmlSerializer.endTag(null,"settings");
			xmlSerializer.endTag(null,"system");
			xmlSerializer.endDocument();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	
		
		// Each PUT in this class passes the same trailing 0 to HttpHelper.put.
		HttpResponse response = HttpHelper.put(httpclient, requestUrl + childUrl, writer.toString(), 0 );

		String postResult = null;
		String xmlString = response.body;
		
		httpCode = response.statusCode;
		
		if(xmlString != null)
		{
			
			XmlResultHandler myXMLHandler = new XmlResultHandler();
			try 
			{
				Xml.parse(xmlString, myXMLHandler);
	    		
				resultCode = myXMLHandler.findResultCode();
				if(resultCode == 0)
				{
					// The request XML is returned, so a non-null result means the camera accepted
					// this exact document.
					postResult = writer.toString();
					return postResult;
				}
				else
				{
					return postResult;
				}
	    	} 
			catch (SAXException e) 
			{
				e.printStackTrace();
				return postResult;
			}	
		}
		else
		{
			return postResult;
		}
	

	}
	
	/**
	 * Writes the LED enable flag as a "b" attribute of system/led/enable. Returns the request XML
	 * when the reply's result code is 0, otherwise null.
	 */
	public String setLedEnable(DefaultHttpClient httpclient, String requestUrl, String childUrl, LedSettings ledStatus) {
		//initialize 
		resultCode = -2;
        httpCode = -3;

		
		// xml generation
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try
		{
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null,null);
			
				xmlSerializer.startTag(null,"system");
					xmlSerializer.startTag(null,"led");
						xmlSerializer.startTag("","enable");
							// booleanValue unboxes the Boolean, so a null enabled throws inside
							// this try and the method returns null before any request. True maps
							// to "1" and false to "0", the same encoding getLedStatus reads back.
							xmlSerializer.attribute( "", "b", ledStatus.enabled.booleanValue() ? "1" : "0" );
						xmlSerializer.endTag("","enable");
					xmlSerializer.endTag( null, "led" );
				xmlSerializer.endTag( null, "system" );
			xmlSerializer.endDocument();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	
		
		HttpResponse response = HttpHelper.put(httpclient, requestUrl + childUrl, writer.toString(), 0 );

		String postResult = null;
		String xmlString = response.body;
		
		httpCode = response.statusCode;
		
		if(xmlString != null)
		{
			
			XmlResultHandler myXMLHandler = new XmlResultHandler();
			try 
			{
				Xml.parse(xmlString, myXMLHandler);
	    		
				resultCode = myXMLHandler.findResultCode();
				if(resultCode == 0)
				{
					postResult = writer.toString();
					return postResult;
				}
				else
				{
					return postResult;
				}
	    	}
			catch (SAXException e)
			{
				e.printStackTrace();
				return postResult;
			}	
		}
		else
		{
			return postResult;
		}	

	}
	
	/**
	 * Writes the remote access flag as "b" = "1" or "0" under system/settings/remoteaccess/enable.
	 * Returns the request XML on result 0, otherwise null.
	 */
	public String setRemoteAccess(DefaultHttpClient httpclient, String requestUrl, String childUrl, RemoteAccessSettings remoteAccessStatus) {
		//initialize 
		resultCode = -2;
        httpCode = -3;

		
		// xml generation
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try
		{
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null,null);
			
			xmlSerializer.startTag(null,"system");
				xmlSerializer.startTag(null,"settings");
					xmlSerializer.startTag(null,"remoteaccess");
						xmlSerializer.startTag("","enable");
							xmlSerializer.attribute( "", "b", remoteAccessStatus.enabled ? "1" : "0" );
						xmlSerializer.endTag("","enable");
					xmlSerializer.endTag( null, "remoteaccess" );
				xmlSerializer.endTag( null, "settings" );
			xmlSerializer.endTag( null, "system" );
			xmlSerializer.endDocument();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	
		
		HttpResponse response = HttpHelper.put(httpclient, requestUrl + childUrl, writer.toString(), 0 );

		String postResult = null;
		String xmlString = response.body;
		
		httpCode = response.statusCode;
		
		if(xmlString != null)
		{
			
			XmlResultHandler myXMLHandler = new XmlResultHandler();
			try 
			{
				Xml.parse(xmlString, myXMLHandler);
	    		
				resultCode = myXMLHandler.findResultCode();
				if(resultCode == 0)
				{
					postResult = writer.toString();
					return postResult;
				}
				else
				{
					return postResult;
				}
	    	}
			catch (SAXException e)
			{
				e.printStackTrace();
				return postResult;
			}	
		}
		else
		{
			return postResult;
		}	

	}
	
	/**
	 * Puts the given string as the "s" attribute of system/settings/identifier and logs the URL
	 * and elapsed time around the request. Returns the request XML on result 0, otherwise null.
	 */
	public String setIdentifier( DefaultHttpClient httpclient, String requestUrl, String childUrl, String secret ) {

        CrashLogger.logDebug(logTag, "55555", "httpSetIdentifier url : " + requestUrl + childUrl);

        long starttime = System.currentTimeMillis();

	//initialize 
        resultCode = -2;
        httpCode = -3;

	// xml generation
	XmlSerializer xmlSerializer = Xml.newSerializer();
	StringWriter writer = new StringWriter();
	
	try {

	    xmlSerializer.setOutput(writer);
	    xmlSerializer.startDocument(null,null);

	    xmlSerializer.startTag(null,"system");
	    xmlSerializer.startTag(null,"settings");
	    xmlSerializer.startTag("","identifier");
	    // The value is written as given, with no colon stripping as in setSecret.
	    xmlSerializer.attribute("","s",secret);
	    xmlSerializer.endTag("","identifier");
            xmlSerializer.endTag(null,"settings");
	    xmlSerializer.endTag(null,"system");
	    xmlSerializer.endDocument();

	} catch(Exception e) {

	    e.printStackTrace();

	    return null;

        }
	
	HttpResponse response = HttpHelper.put(httpclient, requestUrl + childUrl, writer.toString(), 0 );

        
        // The elapsed milliseconds cover both serialization and the PUT, because starttime was
        // taken before either.
        CrashLogger.logDebug(logTag, "55555", "httpSetIdentifier end : " + (System.currentTimeMillis() - starttime));
	String postResult = null;
	String xmlString = response.body;
        
        httpCode = response.statusCode;
	
	if (xmlString != null) {
	    
	    XmlResultHandler myXMLHandler = new XmlResultHandler();
	    try {

		Xml.parse(xmlString, myXMLHandler);

		resultCode = myXMLHandler.findResultCode();

		if( resultCode == 0) {

		    postResult = writer.toString();

		    return postResult;

		} else {

		    return postResult;

		}

	    } catch (SAXException e) {

		e.printStackTrace();

		return postResult;

	    }	

	} else {

	    return postResult;

	}	

    }

	/**
	 * Same lifetime as getResultCode: it holds -3, -4 or the HTTP status from the last call only.
	 */
	public int getHttpCode() {
        return httpCode;
    }
	
    /**
     * Reads the LED state by GET and returns a LedSettings whose enabled is true only when an
     * "enable" element's "b" attribute is exactly "1". Any other value, such as "0" or "true",
     * gives false, and with no such element enabled keeps the value LedSettings starts with.
     * Returns null on a missing body, a non-zero result code or any exception. httpCode is not
     * reset to -3 here, only replaced by the response status.
     */
    public LedSettings getLedStatus(DefaultHttpClient httpclient, String requestUrl, String childUrl) {
	
        CrashLogger.logDebug(logTag, "55555", "httpGetLedStatus url : " + requestUrl + childUrl);

        long starttime = System.currentTimeMillis();

	//initialize
        resultCode = -2;

	LedSettings ledStatus = new LedSettings();
    	
	HttpResponse response = HttpHelper.get(httpclient, requestUrl + childUrl);

        CrashLogger.logDebug(logTag, "55555", "httpGetLedStatus end : " + (System.currentTimeMillis() - starttime));
       
	String xmlString = response.body;
        
        httpCode = response.statusCode;
	
	if(xmlString == null) {
    	    
	    ledStatus = null;
    
	} else {
    	    
	    try {
		
		XmlResultHandler myXMLHandler = new XmlResultHandler();
		
		Xml.parse(xmlString, myXMLHandler);
      			
		resultCode = myXMLHandler.findResultCode();

		if(resultCode != 0) {

		    ledStatus = null;

		} else {

		    // rawXml keeps the full reply, so callers can read fields this loop does not extract.
		    ledStatus.rawXml = xmlString;

		    for(int i = 0; i < myXMLHandler.elements.size(); i++)
		    {
			if(myXMLHandler.elements.get(i).tagName.equals("enable"))
			{
			    for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
			    {
				if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("b"))
				{
					ledStatus.enabled = (myXMLHandler.elements.get(i).attributes.get(j).value.equals("1")) ? true : false;
				}
			    }
			}
		    }	
		}

	    } catch (Exception e) {

                ledStatus = null;

            }		

	}
	
	return ledStatus;

    }

	/**
	 * Sets the infrared LED level by PUT of system/irled, with "status" ul set to power and a
	 * fixed "timeout" ul of 600. A status other than 200 returns an empty string. A 200 reply with
	 * a non-zero result code or a SAX error returns null. Only a 200 reply with result 0 returns
	 * the reply body, so callers must handle both "" and null as failure.
	 */
	public String setCameraIrLed(DefaultHttpClient httpclient, String requestUrl, String childUrl, int power) {
		//initialize 
		
		CrashLogger.logDebug(logTag, "11462", "httpSetCameraIrLed()");
		CrashLogger.logDebug(logTag, "11462", "Url : " + requestUrl + childUrl);
		
		resultCode = -2;
        httpCode = -3;
		
		// xml generation
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try
		{
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null,null);
			
			xmlSerializer.startTag(null,"system");
				xmlSerializer.startTag(null,"irled");
					xmlSerializer.startTag(null,"status");
						xmlSerializer.attribute("","ul",""+power);
					xmlSerializer.endTag(null,"status");
				
					xmlSerializer.startTag(null,"timeout");
			                	// The timeout value is fixed; power is the only caller-controlled
			                	// value in the document.
			                	xmlSerializer.attribute("","ul","600");
					xmlSerializer.endTag(null,"timeout");
				xmlSerializer.endTag(null,"irled");
			xmlSerializer.endTag(null,"system");
			xmlSerializer.endDocument();
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	
		
		CrashLogger.logDebug(logTag, "13703", "httpSetCameraIrLed stringWriter="+writer.toString());
		HttpResponse response = HttpHelper.put(httpclient, requestUrl + childUrl, writer.toString(), 0 );
		
		String postResult = null;
		String xmlString = response.body;
		
		CrashLogger.logDebug(logTag, "13703", "httpSetCameraIrLed xmlString="+xmlString);
		
		httpCode = response.statusCode;
		
		// This method decides by HTTP status rather than by a null body before it parses, unlike
		// the other setters.
		if(httpCode != 200)
		{
			postResult = "";
			return postResult;
		}
		else
		{
			XmlResultHandler myXMLHandler = new XmlResultHandler();
			try {
				Xml.parse(xmlString, myXMLHandler);
	    		
				resultCode = myXMLHandler.findResultCode();
				if(resultCode != 0)
				{
					// Unlike the rest of the class, this error goes to AppConfig.logMessage with
					// level 0 instead of CrashLogger.
					AppConfig.logMessage(logTag, 0, "Error no " + resultCode + "received in XML response");
					return postResult;
				}
	    	}catch (SAXException e) {
				e.printStackTrace();
				return postResult;
			}			
		postResult = xmlString.toString();
		return postResult;
		}

	} 
	
	/**
	 * Stores a secret under services/yoics/secret after deleting every colon. Returns the request
	 * XML, already without colons, on result 0, and null otherwise.
	 */
	public String setSecret( DefaultHttpClient httpclient, String requestUrl, String childUrl, String secret ) {

        CrashLogger.logDebug(logTag, "55555", "httpSetSecret url : " + requestUrl + childUrl);

        long starttime = System.currentTimeMillis();

        //initialize 
        resultCode = -2;
        httpCode = -3;

        // xml generation
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        
        try {

            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument(null,null);
            
            xmlSerializer.startTag(null,"services");
            xmlSerializer.startTag(null,"yoics");
            xmlSerializer.startTag("","secret");
            // replaceAll takes a regex, but ":" has no special meaning in it, so each colon is
            // simply removed: "ab:cd:12" is sent as "abcd12". A null secret throws inside this try
            // and returns null before any request.
            xmlSerializer.attribute("","s",secret.replaceAll(":", ""));
            xmlSerializer.endTag("","secret");
            xmlSerializer.endTag(null,"yoics");
            xmlSerializer.endTag(null,"services");
            xmlSerializer.endDocument();

        } catch(Exception e) {

            e.printStackTrace();

            return null;

        }
    
        // The request is sent only after serialization fully succeeded, so a partial document is
        // never sent.
        HttpResponse response = HttpHelper.put(httpclient, requestUrl + childUrl, writer.toString(), 0 );

        CrashLogger.logDebug(logTag, "55555", "httpSetSecret end : " + (System.currentTimeMillis() - starttime));

        String postResult = null;
        String xmlString = response.body;

        httpCode = response.statusCode;

        if(xmlString != null) {

            XmlResultHandler myXMLHandler = new XmlResultHandler();
            
            try {

                Xml.parse(xmlString, myXMLHandler);
                
                resultCode = myXMLHandler.findResultCode();
                
                if(resultCode == 0)
                {
                    postResult = writer.toString();
                    return postResult;
                }
                else
                {
                    return postResult;
                }
            } catch (SAXException e) {

                e.printStackTrace();

                return postResult;

            }	

        } else {

            return postResult;

        }	

    }
	
	/**
	 * Reads date and time by GET into a DateTimeSettings from the day, month, year, hours,
	 * minutes, seconds, tzabbr, tz and tzstring elements. Numeric fields come from "ul" attributes
	 * through Integer.parseInt, day and month also take a name from "s", and the three zone fields
	 * are "s" strings. Returns null on a missing body, a non-zero result code or any exception.
	 * One non-numeric "ul" such as "07a" therefore makes the whole call return null, and fields
	 * absent from the reply keep their starting values.
	 */
	public DateTimeSettings getDateTime(DefaultHttpClient httpclient, String requestUrl, String childUrl) {

		//initialize 
		resultCode = -2;
        httpCode = -3;
		DateTimeSettings dateTime = new DateTimeSettings();
    	
		HttpResponse response = HttpHelper.get(httpclient, requestUrl + childUrl);

	
		String xmlString = response.body;

		httpCode = response.statusCode;
		
		if(xmlString == null) {
     	    		
	    return null;

    	} else {
    	    
	    try
	    {
		XmlResultHandler myXMLHandler = new XmlResultHandler();

		Xml.parse(xmlString, myXMLHandler);

		resultCode = myXMLHandler.findResultCode();

		if(resultCode != 0) {

		    return null;

		} else {

		    // The raw reply is kept alongside the parsed fields.
		    dateTime.rawXml = xmlString;

		    for(int i = 0; i < myXMLHandler.elements.size(); i++)
		    {
			if(myXMLHandler.elements.get(i).tagName.equals("day"))
			{
					
				for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
				{
					if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul"))
					{
						// Integer.parseInt accepts a sign and leading zeros, so "07" becomes 7; no
						// range check follows, so a day of 45 is stored as is.
						dateTime.day = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);
					}
					else if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("s"))
				    {
					    dateTime.dayName = myXMLHandler.elements.get(i).attributes.get(j).value;
					}
				}				

			}

			else if(myXMLHandler.elements.get(i).tagName.equals("month"))
			{
				for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
				{
					if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul"))
					{
						dateTime.month = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);
					}
					else if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("s"))
				    {
					    dateTime.monthName = myXMLHandler.elements.get(i).attributes.get(j).value;
					}
				}	
			}			

			else if(myXMLHandler.elements.get(i).tagName.equals("year"))
			{
					
				for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
				{
					if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul"))
					{
						dateTime.year = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);
					}
				}	

			}
			
			else if(myXMLHandler.elements.get(i).tagName.equals("hours"))
			{
				for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
				{
					if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul"))
					{
						dateTime.hours = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);
					}
				}
			}
			
			else if(myXMLHandler.elements.get(i).tagName.equals("minutes"))
			{
					for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
					{
						if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul"))
						{
							dateTime.minutes = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);
						}
					}
			}
			
			else if(myXMLHandler.elements.get(i).tagName.equals("seconds"))
			{
					
				for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
				{
					if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul"))
					{
						dateTime.seconds = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);
					}
				}	

			}
			
			else if(myXMLHandler.elements.get(i).tagName.equals("tzabbr"))
			{
				for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
				{
					if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("s"))
				    {
					    dateTime.timezoneAbbreviation = myXMLHandler.elements.get(i).attributes.get(j).value;
					}
				}
			}
			else if(myXMLHandler.elements.get(i).tagName.equals("tz"))
			{
				// "tz" here and "tzstring" below are the element names setDateTime writes, so
				// values read here can be sent back unchanged through it.
				for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
				{
					if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("s"))
				    {
					    dateTime.timezone = myXMLHandler.elements.get(i).attributes.get(j).value;
					}
				}
			}
			else if(myXMLHandler.elements.get(i).tagName.equals("tzstring"))
			{
				for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++)
				{
					if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("s"))
				    {
					    dateTime.timezoneString = myXMLHandler.elements.get(i).attributes.get(j).value;
					}
				}
			}
				
					
		    }	

		}
       	    } catch (Exception e) {
               	return null;
           }		  
        }
		return dateTime;
	} 
	
	/**
	 * Builds one string from the date, time and zone in a GET reply. It reads the zone from a
	 * "timezone" element's "s" attribute, not from "tz" as getDateTime does. Returns null on a
	 * missing body, a non-zero result code or any exception. httpCode is not reset to -3 first,
	 * only replaced by the response status.
	 */
	public String getDateTimeSummary( DefaultHttpClient httpclient, String requestUrl, String childUrl) {

        //initialize
        resultCode = -2;

        // Only the numeric fields and timezone of this object are filled; the names and raw XML
        // are never set here.
        DateTimeSettings dateTime = new DateTimeSettings();

        HttpResponse response = HttpHelper.get(httpclient, requestUrl + childUrl);
	
        String xmlString = response.body;

        httpCode = response.statusCode;

        if (xmlString == null) {

            return null;

        } else {

            try {

                XmlResultHandler myXMLHandler = new XmlResultHandler();

                Xml.parse(xmlString, myXMLHandler);

                resultCode = myXMLHandler.findResultCode();

                if (resultCode != 0) {

                    return null;

                } else {

                    for(int i = 0; i < myXMLHandler.elements.size(); i++) {

                        if(myXMLHandler.elements.get(i).tagName.equals("day")) {

                            for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

                                if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul")) {

                                    dateTime.day = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);

                                }

                            }

                        } else if (myXMLHandler.elements.get(i).tagName.equals("month")) {

                            for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

                                if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul")) {

                                    dateTime.month = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);

                                }

                            }

                        } else if (myXMLHandler.elements.get(i).tagName.equals("year")) {

                            for (int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

                                if (myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul")) {

                                    dateTime.year = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);

                                }

                            }	

                        } else if (myXMLHandler.elements.get(i).tagName.equals("hours")) {

                            for (int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

                                if (myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul")) {

                                    dateTime.hours = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);

                                }

                            }

                        } else if (myXMLHandler.elements.get(i).tagName.equals("minutes")) {

                            for (int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

                                if (myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul")) {

                                    dateTime.minutes = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);

                                }

                            }

                        } else if (myXMLHandler.elements.get(i).tagName.equals("seconds")) {

                            for (int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

                                if (myXMLHandler.elements.get(i).attributes.get(j).name.equals("ul")) {

                                    dateTime.seconds = Integer.parseInt(myXMLHandler.elements.get(i).attributes.get(j).value);

                                }

                            }	

                        } else if (myXMLHandler.elements.get(i).tagName.equals("timezone")) {
                            
                            for (int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

                                if (myXMLHandler.elements.get(i).attributes.get(j).name.equals("s")) {

                                    dateTime.timezone = myXMLHandler.elements.get(i).attributes.get(j).value;

                                }

                            }

                        }
                    }
                }
            } catch (Exception e) {

                return null;

            }		

        }

        // The leading "" makes every + a string concatenation; without it the numeric fields would
        // be added together before the timezone. No separators are used, so day 1 month 12 and day
        // 11 month 2 both start with "112".
        return "" + dateTime.day + dateTime.month + dateTime.year + dateTime.hours + dateTime.minutes + dateTime.seconds + dateTime.timezone;

    } 
	
	/**
	 * Checks the camera by sending a PUT with no body and returns 0 when the reply parses with
	 * result code 0, otherwise -1. The camera's actual code stays available through getResultCode.
	 */
	public int ping(DefaultHttpClient httpclient, String requestUrl, String childUrl) {

        int isAlive = -1;

        resultCode = -2;
        httpCode = -3;

        // A null body is passed to HttpHelper.put, so the request carries no XML.
        HttpResponse response = HttpHelper.put(httpclient, requestUrl + childUrl, null, 0 );

        String xmlString = response.body;

        httpCode = response.statusCode;

        if(xmlString != null) {

            XmlResultHandler myXMLHandler = new XmlResultHandler();

            try {

                Xml.parse(xmlString, myXMLHandler);

                resultCode = myXMLHandler.findResultCode();

                if(resultCode == 0) {

                    // isAlive takes resultCode, which is always 0 on this branch.
                    isAlive = resultCode;

                } else {

                    return isAlive;

                }

            } catch (SAXException e) {

                return isAlive;
            
            }			
        
        } else {
        
            return isAlive;
        
        }
    
        return isAlive;

    } 
	
	/**
	 * Reads humidity by GET and returns the "l" attribute of the "humidity" element as text,
	 * without parsing it as a number. Returns null on a missing body, a non-zero result code or
	 * any exception, the last also setting httpCode to -4. With result 0 but no such element or
	 * attribute it also returns null, so null alone does not show which case occurred.
	 */
	public String getHumidity(DefaultHttpClient httpclient, String requestUrl, String childUrl) {

		//initialize 
		resultCode = -2;
        httpCode = -3;
    	
		HttpResponse response = HttpHelper.get(httpclient, requestUrl + childUrl);

		String xmlString = response.body;
		httpCode = response.statusCode;
		
		if(xmlString == null) {
    	    
	    	return null;
    	
    	} else {
    	    
	    	try {

				XmlResultHandler myXMLHandler = new XmlResultHandler();

				Xml.parse(xmlString, myXMLHandler);

				resultCode = myXMLHandler.findResultCode();

				if(resultCode != 0) {

					return null;

				} else {

					String humidity = null;

					for(int i = 0; i < myXMLHandler.elements.size(); i++) {

						if(myXMLHandler.elements.get(i).tagName.equals("humidity")) {

							for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

								if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("l")) {

									// The last matching attribute wins if the reply repeats the
									// element.
									humidity = myXMLHandler.elements.get(i).attributes.get(j).value;

								}

							}	

						}

					}
			
					return humidity;

				}
				
	    	 } catch (Exception e) {

				httpCode = -4;

				return null;

			}		   
        
		} 

	} 
	
	/**
	 * Reads temperature by GET and returns the "l" attribute of the "temperature" element as
	 * unparsed text. The null cases and the -4 on exceptions match getHumidity.
	 */
	public String getTemperature(DefaultHttpClient httpclient, String requestUrl, String childUrl) {

		//initialize 
		resultCode = -2;
        httpCode = -3;
    	
		HttpResponse response = HttpHelper.get(httpclient, requestUrl + childUrl);
	
		String xmlString = response.body;
		httpCode = response.statusCode;
		
		if(xmlString == null) {
    	    
	    	return null;
    	
    	} else {
    	    
	    	try {
		
				XmlResultHandler myXMLHandler = new XmlResultHandler();

				Xml.parse(xmlString, myXMLHandler);

				resultCode = myXMLHandler.findResultCode();

				if(resultCode != 0) {

					return null;

				} else {

					String temperature = null;

					for(int i = 0; i < myXMLHandler.elements.size(); i++) {

						if(myXMLHandler.elements.get(i).tagName.equals("temperature")) {

							for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

								if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("l")) {

									temperature = myXMLHandler.elements.get(i).attributes.get(j).value;

								}

							}	

						}

					}
			
					return temperature;

				}
				
	    	 } catch (Exception e) {

				httpCode = -4;

				return null;

			}		   
        
		} 

	} 
	
	/**
	 * Reads the device type by GET and returns the "s" attribute of the "typeid" element, or null
	 * on a missing body, a non-zero result code or any exception, the last setting httpCode to -4.
	 */
	public String getCameraDeviceType(DefaultHttpClient httpclient, String requestUrl, String childUrl) {
		
        long starttime = System.currentTimeMillis();
		CrashLogger.logDebug(logTag, "55555", "HttpGetCameraDeviceType()");
		
		
        resultCode = -2;
        httpCode = -3;
		
		HttpResponse response = HttpHelper.get(httpclient, requestUrl + childUrl);

		String xmlString = response.body;

		httpCode = response.statusCode;
		
		if(xmlString == null) {
    	    return null;
		} else {
    	    
			try {
				XmlResultHandler myXMLHandler = new XmlResultHandler();

				Xml.parse(xmlString, myXMLHandler);

				resultCode = myXMLHandler.findResultCode();
				
				if(resultCode != 0) {
					return null;
				} else {
					String deviceTypeID = null;

					for(int i = 0; i < myXMLHandler.elements.size(); i++) {

						if(myXMLHandler.elements.get(i).tagName.equals("typeid")) {

							for(int j = 0; j < myXMLHandler.elements.get(i).attributes.size(); j++) {

								if(myXMLHandler.elements.get(i).attributes.get(j).name.equals("s")) {
									deviceTypeID = myXMLHandler.elements.get(i).attributes.get(j).value;
								}

							}	

						}

					}
					// Timing is logged only on the success path; the error returns skip it.
					CrashLogger.logDebug(logTag, "55555", "HttpGetCameraDeviceType() end Total : " + (System.currentTimeMillis() - starttime));

					return deviceTypeID;
				}
			} catch (Exception e) {
				httpCode = -4;

				return null;
			}		   
        
		} 

	} 
	
	/**
	 * Reads the IR LED state by plain substring checks on the reply text instead of
	 * XmlResultHandler. A status other than 200 returns null. A 200 reply containing the exact
	 * text res ul="0" as a self-closed tag returns "1", "0" or "2" for the first status text that
	 * matches, checked in that order. Any other reply returns null.
	 */
	public String getIrLedState(DefaultHttpClient httpclient, String requestUrl, String childUrl) {

		//initialize 
		resultCode = -2;
        httpCode = -3;
    	
		HttpResponse response = HttpHelper.get(httpclient, requestUrl + childUrl);

		String xmlString = response.body;
		httpCode = response.statusCode;
		
		if(httpCode != 200)
		{	    	    
	    		return null;
    		} 
		else 
		{
    	    
			String state = xmlString.toString();
			
			// The match is on exact characters, so a res tag written with a space before the slash
			// or with another attribute is not recognised.
			if( state.contains("<res ul=\"0\"/>") == true ){                                	
			
				CrashLogger.logDebug(logTag, "13703", "vvvvvvvvvvvvvvvvvvvvvvvvvvvvvv="+state);
				// The closing quote is part of the pattern, so ul="10" does not count as "1"; if a
				// reply holds several status values, "1" wins over "0" and "2".
				if( state.contains("status ul=\"1\"") == true ) {
					
				    return "1";
					
				} else if( state.contains("status ul=\"0\"") == true ) {
					
				    return "0";
					
				} else if( state.contains("status ul=\"2\"") == true ) {
					
				    return "2";
					
				}
			}
				
			// Reached both when the result text is absent and when no known status value is found.
			return null;
        
		} 

	}
}

/*
 * Reads and writes the device's motion, audio and temperature trigger settings and starts a manual
 * recording, each with one HTTP request whose reply is XML. Every method first sets lastStatus to
 * -2 and sends the request through HttpHelper. It then stores the HTTP status in httpErrorCode,
 * parses the reply with an XmlResultHandler and copies the handler's result code into lastStatus,
 * where any non-zero code counts as failure. Getters turn the handler's collected elements into a
 * settings object; setters build a <triggers> document with an XmlSerializer and return the exact
 * string they sent. Every method returns null on failure, so callers read getLastStatus and
 * getHttpErrorCode afterwards, and concurrent calls on one instance overwrite each other's values
 * in these two fields.
 */
package com.philips.cl.insight;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import com.philips.cl.insight.logging.CrashLogger;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class TriggersNode {
    /**
     * Result code of the last parsed reply. It is -2 from the start of each call until a reply has
     * been parsed, so a null return with -2 means the serialization, the request or the parse
     * failed before any code was read.
     */
    private int lastStatus;
    /**
     * HTTP status of the last response HttpHelper returned. Only setTemperatureTriggers resets it,
     * to -3, before sending, so a setter that fails during serialization leaves the previous
     * call's status here.
     */
    private int httpErrorCode;
    private String TAG = "HttpTriggersNode";
    
    public int getLastStatus()
    {
        return lastStatus;
    }
    
    public int getHttpErrorCode()
    {
        return httpErrorCode;
    }
    
    /**
     * GETs baseUrl + motionLocation and maps the reply onto a MotionAlarmSettings. enable/b gives
     * enabled, roiThreshold/ul gives roiThreshold, roiPercent/ul gives sensitivity, recRes/ul
     * gives recRes, and each region element becomes a MotionRegion. Returns null when the body is
     * missing, the result code is non-zero, or anything inside the try throws.
     */
    public MotionAlarmSettings getMotionTriggers(DefaultHttpClient httpClient, String baseUrl, String motionLocation)
    {
		int i;
		XmlResultHandler xmlResultHandler;
        MotionAlarmSettings motionAlarmSettings;
        MotionRegion aMotionRegion = new MotionRegion();
        String body = null;
        
        // Stays -2 if the body is null or the parse throws, which tells callers that no result
        // code was ever read.
        lastStatus = -2;
        
        // The URL is plain concatenation with no separator inserted, so baseUrl and motionLocation
        // must already supply the slash between them.
        HttpResponse response = HttpHelper.get(httpClient, baseUrl + motionLocation);        
        body = response.body;
        // Stored before the null check, so the HTTP status is available to callers even when no
        // body came back.
        httpErrorCode = response.statusCode;
        
        motionAlarmSettings = new MotionAlarmSettings();
        // A null body returns at once with lastStatus still -2; the settings object created above
        // is discarded.
        if (body == null)
        {
            return null;
        }

        try
        {
            // The list is created for every parsed reply, so a reply without region elements
            // yields an empty list rather than null.
            motionAlarmSettings.regions = new ArrayList<MotionRegion>();
	        xmlResultHandler = new XmlResultHandler();
	        android.util.Xml.parse(body, xmlResultHandler);

	        lastStatus = xmlResultHandler.findResultCode();
	        // Any non-zero result code discards the reply, and lastStatus keeps that code for the
	        // caller.
	        if(lastStatus != 0)
	        {
	            return null;
	        }

	        // The raw reply text is kept next to the parsed fields.
	        motionAlarmSettings.xml = body;
	        // Scans every element the handler collected and dispatches on tag name. A repeated
	        // scalar tag overwrites the earlier value because each match assigns the field again,
	        // while each region element adds one entry.
	        for(i=0; i < xmlResultHandler.elements.size(); ++i)
	        {
	            if(xmlResultHandler.elements.get(i).tagName.equals("enable"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("b"))
	                    {
	                        // Only the exact string "1" sets enabled; "0", "true" or an empty
	                        // value all give false.
	                        motionAlarmSettings.enabled = (xmlResultHandler.elements.get(i).attributes.get(j).value.equals("1"));
	                    }
	                }
	            }
	            else if(xmlResultHandler.elements.get(i).tagName.equals("roiThreshold"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("ul"))
	                    {
	                        // Integer.parseInt throws on a non-numeric or out-of-int-range value,
	                        // and the catch below turns that into a null result for the whole
	                        // call.
	                        motionAlarmSettings.roiThreshold = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
	                    }
	                }
	            }
	            else if(xmlResultHandler.elements.get(i).tagName.equals("roiPercent"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("ul"))
	                    {
	                        motionAlarmSettings.sensitivity = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
	                    }
	                }
	            }
	            else if(xmlResultHandler.elements.get(i).tagName.equals("recRes"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("ul"))
	                    {
	                        // recRes is only read; setMotionTriggers does not write it back to the
	                        // device.
	                        motionAlarmSettings.recRes = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
	                    }
	                }
	            }
	            else if(xmlResultHandler.elements.get(i).tagName.equals("region"))
	            {
	                // A fresh object for each region element, so attributes missing from this
	                // element keep the values a new MotionRegion starts with rather than the
	                // previous region's values.
	                aMotionRegion = new MotionRegion();
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("x1"))
	                    {
	                        // Attribute order inside the element does not matter, since each
	                        // coordinate is matched by name.
	                        aMotionRegion.x1 = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
	                    }
	                    else if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("x2"))
	                    {
	                        aMotionRegion.x2 = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
	                    }
	                    else if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("y1"))
	                    {
	                        aMotionRegion.y1 = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
	                    }
	                    else if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("y2"))
	                    {
	                        aMotionRegion.y2 = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
	                    }
	                }

                    //only add the MotionRegion if its x2 & y2 from xml are non-zero
                    if(aMotionRegion.x2 != 0 && aMotionRegion.y2 !=0)
                    {
                        motionAlarmSettings.regions.add(aMotionRegion);
                    }
	            }
	        }
        }
        catch (Exception e)
        {
            // Everything parsed so far is dropped. lastStatus may already be 0 here, for example
            // after a NumberFormatException, so a null return with lastStatus 0 means the reply's
            // content could not be parsed.
            return null;
        }

        return motionAlarmSettings;
    }

    /**
     * Same flow as getMotionTriggers, for the audio node. Returns null on a missing body, a
     * non-zero result code or any parse failure. The "threshold" element maps to threshold.
     */
    public AudioAlarmSettings getAudioTriggers(DefaultHttpClient httpClient, String baseUrl, String motionLocation)
    {
		int i;
        AudioAlarmSettings audioAlarmSettings;
        String body = null;
        XmlResultHandler xmlResultHandler;

        HttpResponse response;

        // Reset before the request, so -2 after a null return means no result code was parsed
        // during this call.
        lastStatus = -2;

        response = HttpHelper.get(httpClient, baseUrl + motionLocation); 
        body = response.body;
        httpErrorCode = response.statusCode;
        
        audioAlarmSettings = new AudioAlarmSettings();
        if(body == null)
        {

            return null;
        }

        try
        {
	        xmlResultHandler = new XmlResultHandler();
	        android.util.Xml.parse(body, xmlResultHandler);

	        lastStatus = xmlResultHandler.findResultCode();
	        if(lastStatus != 0)
	        {
	            return null;
	        }

	        // Only scalar fields are filled here; there is no list, unlike the region handling in
	        // the motion getter.
	        audioAlarmSettings.xml = body;
	        for(i=0; i < xmlResultHandler.elements.size(); ++i)
	        {
	            if(xmlResultHandler.elements.get(i).tagName.equals("enable"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("b"))
	                    {
	                        audioAlarmSettings.enabled = (xmlResultHandler.elements.get(i).attributes.get(j).value.equals("1"));
	                    }
	                }
	            }
	            else if(xmlResultHandler.elements.get(i).tagName.equals("intensity"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("ul"))
	                    {
	                        // intensity is read here, but setAudioTriggers writes only enable and
	                        // threshold.
	                        audioAlarmSettings.intensity = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
	                    }
	                }
	            }
	            else if(xmlResultHandler.elements.get(i).tagName.equals("threshold"))
	            {
	                for(int j=0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
	                {
	                    if(xmlResultHandler.elements.get(i).attributes.get(j).name.equals("ul"))
	                    {
	                        audioAlarmSettings.threshold = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
	                    }
	                }
	            }
	        }
        }
        catch (Exception e)
        {
            return null;
        }

        return audioAlarmSettings;
    }

    /**
     * Serializes <triggers><audio> with enable/b and threshold/ul, PUTs it to baseUrl +
     * audioLocation, and returns the sent XML when the reply's result code is 0. For example,
     * enabled true and threshold 40 send enable b="1" and threshold ul="40". Returns null if
     * serialization throws, the body is null, the reply cannot be parsed, or the result code is
     * non-zero.
     */
    public String setAudioTriggers(DefaultHttpClient httpClient, String baseUrl, String audioLocation, AudioAlarmSettings audioAlarmSettings)
    {
        String dataToSend = null;
        XmlSerializer responseXml;
        StringWriter byteStringWriter;
        String body = null;
        XmlResultHandler xmlResultHandler;
        HttpResponse response;

        responseXml = Xml.newSerializer();
        byteStringWriter = new StringWriter();

        lastStatus = -2;

        try {
            // Every serializer call writes into this StringWriter, and its content is both the
            // request body and the return value.
            responseXml.setOutput(byteStringWriter);
            responseXml.startDocument(null, null);
            responseXml.startTag(null, "triggers");
            responseXml.startTag(null, "audio");
                responseXml.startTag("", "enable");
                    // A boolean is encoded as "1" or "0", the same form the getters decode.
                    responseXml.attribute("", "b", audioAlarmSettings.enabled ? "1" : "0");
                responseXml.endTag("", "enable");
                responseXml.startTag("", "threshold");
                    responseXml.attribute("", "ul", "" + audioAlarmSettings.threshold);
                responseXml.endTag("", "threshold");
            responseXml.endTag(null, "audio");
            responseXml.endTag(null, "triggers");
            responseXml.endDocument();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        // httpErrorCode is set only after this call, so a failure during serialization above
        // leaves it at its previous value.
        response = HttpHelper.put(httpClient, baseUrl + audioLocation, byteStringWriter.toString(), 0);
        body = response.body;
        httpErrorCode = response.statusCode;
        if(body == null)
        {
            return null;
        }

        xmlResultHandler = new XmlResultHandler();
        // Only SAXException is caught here, unlike the getters' catch of Exception, so a runtime
        // exception thrown while handling the reply reaches the caller instead of becoming null.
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

        // The same buffer that was PUT is returned, so the result equals the payload byte for
        // byte.
        dataToSend = byteStringWriter.toString();

        return dataToSend;
    }

    /**
     * Builds <triggers><motion> with enable, roiThreshold, roiPercent (taken from sensitivity) and
     * a regions element, PUTs it to baseUrl + motionLocation, and returns the sent XML when the
     * result code is 0. For example, one region with x1 10, y1 20, x2 110, y2 220 is written as
     * region x1="10" y1="20" x2="110" y2="220".
     */
    public String setMotionTriggers(DefaultHttpClient httpClient, String baseUrl, String motionLocation, MotionAlarmSettings motionAlarmSettings)
    {
        String dataToSend = null;
        XmlSerializer responseXml;
        StringWriter byteStringWriter;
        String body = null;
        XmlResultHandler xmlResultHandler;
        HttpResponse response;

        responseXml = Xml.newSerializer();
        byteStringWriter = new StringWriter();

        lastStatus = -2;

        try {
            responseXml.setOutput(byteStringWriter);
            responseXml.startDocument(null, null);
            responseXml.startTag(null, "triggers");
            responseXml.startTag(null, "motion");
                responseXml.startTag("", "enable");
                    responseXml.attribute("", "b", motionAlarmSettings.enabled ? "1" : "0");
                responseXml.endTag("", "enable");
                responseXml.startTag("", "roiThreshold");
                    responseXml.attribute("", "ul", "50");
                responseXml.endTag("", "roiThreshold");
                responseXml.startTag("", "roiPercent");
                    responseXml.attribute("", "ul", "" + motionAlarmSettings.sensitivity);
                responseXml.endTag("", "roiPercent");
                responseXml.startTag("", "regions");
                // When regions is null, an empty regions element is still written.
                if(motionAlarmSettings.regions != null)
                {
                    // Regions are written in list order, each with all four coordinates, including
                    // any zero ones that the getter would drop when reading back.
                    for(int i=0; i < motionAlarmSettings.regions.size(); ++i)
                    {
                        responseXml.startTag("", "region");
                            responseXml.attribute("", "x1", "" + motionAlarmSettings.regions.get(i).x1);
                            responseXml.attribute("", "y1", "" + motionAlarmSettings.regions.get(i).y1);
                            responseXml.attribute("", "x2", "" + motionAlarmSettings.regions.get(i).x2);
                            responseXml.attribute("", "y2", "" + motionAlarmSettings.regions.get(i).y2);
                        responseXml.endTag("", "region");
                    }
                }
                responseXml.endTag("", "regions");
            responseXml.endTag(null, "motion");
            responseXml.endTag(null, "triggers");
            responseXml.endDocument();
        }
        catch (Exception e)
        {
            // This catch returns null without printing the stack trace, unlike the other setters.
            return null;
        }

        response = HttpHelper.put(httpClient, baseUrl + motionLocation, byteStringWriter.toString(), 0);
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
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            return null;
        }

        // Same outcome as the early return in the other setters: a non-zero code gives null, and
        // lastStatus keeps that code.
        dataToSend = lastStatus != 0 ? null : byteStringWriter.toString();

        return dataToSend;
    }

    /**
     * POSTs, rather than PUTs, a <triggers><manualrecord> document with action ul="0", plus format
     * ul="1" and resolution ul="0" only when setFormatAndResolution is true. Returns the sent XML
     * on result code 0, and null on the same failures as the other setters.
     */
    public String setManualRecord(DefaultHttpClient httpClient, String baseUrl, String manualRecordLocation, boolean setFormatAndResolution)
    {
		String dataToSend = null;
        XmlSerializer responseXml;
        StringWriter byteStringWriter;
        String body = null;
        XmlResultHandler xmlResultHandler;
        HttpResponse response;

        lastStatus = -2;

        responseXml = Xml.newSerializer();
        byteStringWriter = new StringWriter();
        try {
            responseXml.setOutput(byteStringWriter);
            responseXml.startDocument(null, null);
            responseXml.startTag(null, "triggers");
            responseXml.startTag(null, "manualrecord");
                responseXml.startTag("", "action");
                    responseXml.attribute("", "ul", "0");
                responseXml.endTag("", "action");
                
                // When the flag is false, only the action element is sent.
                if(setFormatAndResolution == true)
                {
                    responseXml.startTag("", "format");
                        responseXml.attribute("", "ul", "1");
                    responseXml.endTag("", "format");
                    responseXml.startTag("", "resolution");
                        responseXml.attribute("", "ul", "0");
                    responseXml.endTag("", "resolution");
                }
            responseXml.endTag(null, "manualrecord");
            responseXml.endTag(null, "triggers");
            responseXml.endDocument();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        // httpErrorCode is not reset before this call, so it takes a new value only once a
        // response object comes back.
        response = HttpHelper.post(httpClient, baseUrl + manualRecordLocation, byteStringWriter.toString());        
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

        dataToSend = byteStringWriter.toString();

        return dataToSend;
    }

    /**
     * PUTs enable, minthreshold and maxthreshold from temperatureSettings under
     * <triggers><temperature>, and returns the sent XML on result code 0. For example, enabled
     * false, min 18 and max 26 send enable b="0", minthreshold ul="18" and maxthreshold ul="26";
     * these are the tags getTemperatureTriggers reads, so values read there can be sent back
     * unchanged.
     */
    public String setTemperatureTriggers(DefaultHttpClient httpClient, String baseUrl, String temperatureLocation, TemperatureSettings temperatureSettings)
    {
        String dataToSend = null;
        XmlSerializer responseXml;
        StringWriter byteStringWriter;
        String body = null;
        XmlResultHandler xmlResultHandler;
        HttpResponse response;

        lastStatus = -2;
        // Unlike the other setters in this class, this one resets the HTTP status, so -3 after a
        // null return means the request was never sent.
        httpErrorCode = -3;

        responseXml = Xml.newSerializer();
        byteStringWriter = new StringWriter();
        try {
            responseXml.setOutput(byteStringWriter);
            responseXml.startDocument(null, null);
            responseXml.startTag(null, "triggers");
            responseXml.startTag(null, "temperature");
            responseXml.startTag("", "enable");
            responseXml.attribute("", "b", temperatureSettings.enabled ? "1" : "0");
            responseXml.endTag("", "enable");
            responseXml.startTag("", "minthreshold");
            responseXml.attribute("", "ul", temperatureSettings.minThreshold + "");
            responseXml.endTag("", "minthreshold");
            responseXml.startTag("", "maxthreshold");
            responseXml.attribute("", "ul", temperatureSettings.maxThreshold + "");
            responseXml.endTag("", "maxthreshold");
            responseXml.endTag(null, "temperature");
            responseXml.endTag(null, "triggers");
            responseXml.endDocument();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

        response = HttpHelper.put(httpClient, baseUrl + temperatureLocation, byteStringWriter.toString(), 0); 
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

        dataToSend = byteStringWriter.toString();

        return dataToSend;
    }


    /**
     * GETs the temperature node and fills enabled, minThreshold and maxThreshold from the
     * enable/b, minthreshold/ul and maxthreshold/ul elements. Logs the URL parts, the raw reply
     * and the HTTP status through CrashLogger.logDebug before checking the body. Returns null on a
     * missing body, a non-zero result code or any exception while parsing.
     */
    public TemperatureSettings getTemperatureTriggers(DefaultHttpClient httpClient, String baseUrl, String temperatureLocation)
    {
        int i;
        TemperatureSettings temperatureSettings;
        String body = null;
        XmlResultHandler xmlResultHandler;
        HttpResponse response;

        CrashLogger.logDebug(TAG, "", "httpGetTemperature()");

        lastStatus = -2;

        // Created before the request and discarded if any later step fails.
        temperatureSettings = new TemperatureSettings();

        CrashLogger.logDebug(TAG, "", "Url : " + baseUrl);
        CrashLogger.logDebug(TAG, "", "location : " + temperatureLocation);

        response = HttpHelper.get(httpClient, baseUrl + temperatureLocation);

        body = response.body;
        httpErrorCode = response.statusCode;

        // Logged before the null check, so a missing body shows up in the debug log as null.
        CrashLogger.logDebug(TAG, "", "xmlString : " + body);
        CrashLogger.logDebug(TAG, "", "httpErrorCode : " + httpErrorCode);

        if (body == null)
        {
            return null;
        }

        try
        {
            xmlResultHandler = new XmlResultHandler();
            android.util.Xml.parse(body, xmlResultHandler);

            lastStatus = xmlResultHandler.findResultCode();
            if (lastStatus != 0)
            {
                return null;
            }

            temperatureSettings.xml = body;
            // As in the other getters, a repeated tag overwrites the earlier value.
            for (i = 0; i < xmlResultHandler.elements.size(); ++i)
            {
                if (xmlResultHandler.elements.get(i).tagName.equals("enable"))
                {
                    for (int j = 0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
                    {
                        if (xmlResultHandler.elements.get(i).attributes.get(j).name.equals("b"))
                        {
                            temperatureSettings.enabled = (xmlResultHandler.elements.get(i).attributes.get(j).value.equals("1"));
                        }
                    }
                }
                else if (xmlResultHandler.elements.get(i).tagName.equals("minthreshold"))
                {
                    for (int j = 0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
                    {
                        if (xmlResultHandler.elements.get(i).attributes.get(j).name.equals("ul"))
                        {
                            temperatureSettings.minThreshold = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
                        }
                    }
                }
                else if (xmlResultHandler.elements.get(i).tagName.equals("maxthreshold"))
                {
                    for (int j = 0; j < xmlResultHandler.elements.get(i).attributes.size(); ++j)
                    {
                        if (xmlResultHandler.elements.get(i).attributes.get(j).name.equals("ul"))
                        {
                            temperatureSettings.maxThreshold = Integer.parseInt(xmlResultHandler.elements.get(i).attributes.get(j).value);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A non-numeric threshold lands here, and no partial settings object is returned.
            return null;
        }

        return temperatureSettings;
    }

}

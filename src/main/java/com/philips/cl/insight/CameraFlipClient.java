/*
 * Reads and writes camera settings over HTTP using XML bodies. isOn and getFlip send a GET and
 * scan the parsed elements, and setFlip serializes the flip flags and POSTs them. Each call first
 * resets errorCode to -2 and httpCode to -3 and then overwrites them. The getters therefore report
 * only the most recent call, and one instance should not be shared by calls running at the same
 * time. errorCode stays -2 when there is no body or parsing fails before the result code is read.
 */
package com.philips.cl.insight;

import android.util.Xml;

import java.io.StringWriter;

import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class CameraFlipClient {
	
  private String tagName = "HttpCameraNode";
  private int httpCode;
  private int errorCode;	  
	  
  public int getErrorCode() {
    return errorCode;
  }

  public int getHttpCode() {
    return httpCode;
  }

  /**
   * Returns a three-state result: true when the first "on" element's "b" attribute is "1", and
   * false for any other value, so b="0" or b="2" both give false. It returns null when there is no
   * body, the result code is nonzero, the parse throws, or no such attribute exists.
   */
  public Boolean isOn(DefaultHttpClient httpClient, String cameraUrl, String cgiPath) { 

    String response = null;
    Boolean returnValue = null;
    errorCode = -2;
    httpCode = -3;

    HttpResponse locationResponse = HttpHelper.get(httpClient, cameraUrl + cgiPath);
    response = locationResponse.body;
    httpCode = locationResponse.statusCode;
    
    if (response == null)
      return returnValue;	
    
    try {
      XmlResultHandler resultHandler = new XmlResultHandler();
      Xml.parse(response, resultHandler);

      errorCode = resultHandler.findResultCode();
      if (errorCode != 0)
        return returnValue;
		      
      for (int i = 0; i < resultHandler.elements.size(); i++) {
        if (resultHandler.elements.get(i).tagName.equals("on")) {
          for (int j = 0; j < resultHandler.elements.get(i).attributes.size(); j++) {
            if (resultHandler.elements.get(i).attributes.get(j).name.equals("b")) {
              returnValue = (resultHandler.elements.get(i).attributes.get(j).value.equals("1") ? true : false);
              return returnValue;
            }
          }
        }
      }
    } catch (Exception e) { 
    }
	      
    return returnValue;
  }

  /**
   * For flipHorizontal true and flipVertical false it posts a camera element with a fliph child
   * where b="1" and a flipv child where b="0". It returns null on a serializer error, an empty
   * reply, a parse error or a nonzero result code.
   */
  public String setFlip(DefaultHttpClient httpClient, String cameraUrl, String cgiPath, FlipSettings flipSettings) {

    HttpResponse locationResponse;
    String postData;
    String result = null;
    String postResult = null;
    errorCode = -2;
    httpCode = -3;
    XmlSerializer serializer = Xml.newSerializer();
    StringWriter writer = new StringWriter();

    try {
      serializer.setOutput(writer);
      serializer.startDocument(null, null);
      serializer.startTag(null, "camera");
      serializer.startTag("", "fliph");
      serializer.attribute("", "b", flipSettings.flipHorizontal ? "1" : "0");
      serializer.endTag("", "fliph");
      serializer.startTag("", "flipv");
      serializer.attribute("", "b", flipSettings.flipVertical ? "1" : "0");
      serializer.endTag("", "flipv");
      serializer.endTag(null, "camera");
      serializer.endDocument();
    } catch (Exception e){
      e.printStackTrace();
      return result;
    }

    postData = writer.toString();
    locationResponse = HttpHelper.post(httpClient, cameraUrl + cgiPath, postData, 0);
    postResult = locationResponse.body;
    httpCode = locationResponse.statusCode;
	      
    if (postResult != null) {
      XmlResultHandler handler = new XmlResultHandler();
      try {
        Xml.parse(postResult, handler);
        errorCode = handler.findResultCode();
        if (errorCode != 0)
        return result;
      } catch (SAXException e) {
        e.printStackTrace();
        return result;
      }

      // On success the method returns the XML it sent, not the camera's reply.
      result = writer.toString();
    }
    return result;	  	 
  }

  /**
   * Stores the raw response in xml and sets each flag from the "b" attribute of its fliph or flipv
   * element. The loop does not stop early, so a later duplicate element overrides an earlier one.
   * A missing element leaves that field as FlipSettings sets it.
   */
  public FlipSettings getFlip(DefaultHttpClient httpClient, String cameraUrl, String cgiPath) {

    FlipSettings flip = null;
    errorCode = -2;
    httpCode = -3;
    flip = new FlipSettings();

    HttpResponse locationResponse = HttpHelper.get(httpClient, cameraUrl + cgiPath);
    String response = locationResponse.body;
    httpCode = locationResponse.statusCode;
    
    if (response == null) {
      flip = null;
      return flip;
    }

    try {
      XmlResultHandler resultHandler = new XmlResultHandler();
      Xml.parse(response, resultHandler);

      errorCode = resultHandler.findResultCode();
      if (errorCode != 0) {
        flip = null;
        return flip;
      }

      flip.xml = response;
      for (int i = 0; i < resultHandler.elements.size(); i++) {
        if (resultHandler.elements.get(i).tagName.equals("fliph")) {
          for (int j = 0; j < resultHandler.elements.get(i).attributes.size(); j++)
            if (resultHandler.elements.get(i).attributes.get(j).name.equals("b")) {
              flip.flipHorizontal = (resultHandler.elements.get(i).attributes.get(j).value.equals("1") ? true : false);
            }
        } else if (resultHandler.elements.get(i).tagName.equals("flipv")) {
          for (int j = 0; j < resultHandler.elements.get(i).attributes.size(); j++) {
            if (resultHandler.elements.get(i).attributes.get(j).name.equals("b")) {
              flip.flipVertical = (resultHandler.elements.get(i).attributes.get(j).value.equals("1") ? true : false);
            }
          }
        }
      }
    } catch (Exception e) {
    	flip = null;
    }
	      
    return flip;
  }	  
}

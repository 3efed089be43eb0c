package net.garnenix.data;

/**
 *
 * @file    		SimpleXMLParser.java
 *
 * @brief			Minimal xml parser that returns the text between the
 * 					first opening and closing tag of the given name.
 */
public class SimpleXMLParser
{
	public SimpleXMLParser() {}
	
	
	public static String ParseItem( String xmldata, String tag )
	{
		String 	retval = null;
		
		try
		{
			// Start skips the tag plus "<" and ">": for "<a>xy</a>" and tag "a" that is 0+1+2=3,
			// end is 5, giving "xy". A missing closing tag throws, so null is returned.
			int start = xmldata.indexOf("<" + tag + ">" );
			if ( start >= 0 )
				retval = xmldata.substring( (start + tag.length() + 2), xmldata.indexOf("</" + tag + ">" ) );
		}
		catch (Exception e )
		{
			retval = null;
		}
		
		return retval;
	}
}

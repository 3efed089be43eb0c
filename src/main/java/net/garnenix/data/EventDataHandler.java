/*
 * Builds a list of EventData records from a SAX parse, one per Table element. startDocument makes
 * an empty list, and a Table start tag opens a record. Each field start tag clears the shared text
 * buffer and raises a flag, and characters writes the buffer to the record through the setter for
 * that flag. endElement lowers the flag or, on the Table end tag, adds the record. Flags, buffer
 * and record are shared between the callbacks, so one instance serves one parse at a time.
 */
package net.garnenix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class EventDataHandler extends DefaultHandler
{
	private List mItems;					//List containing EventData Objects
	/**
	 * One flag per field tag, raised by its start tag and lowered by its end tag; text reaches the
	 * record only while one is raised.
	 */
	private boolean id = false;				
	private boolean user_id = false;		
	private boolean device_id = false;			
	private boolean device_uid = false;
	private boolean message = false;
	private boolean timestamp = false;
	private boolean status = false;
	private boolean type = false;
	private boolean delivered = false;
	private boolean created = false;		
	private boolean updated = false;			
			
	private EventData mCurrentItem = null;	//Current EventData object being updated
	private final StringBuilder mText = new StringBuilder();
	
    /**
     * Text goes to whichever field flag is set, checked in this order, so the first set flag wins.
     * Each call stores the text gathered since the last start tag in the field. A field
     * element outside any Table reaches here with mCurrentItem still null.
     */
    public void characters(char[] ch, int start, int length)
    {
    	// Example: if the parser splits a value into "12" and "34", the field is set to "12" and
    	// then to "1234", so the last call leaves the full text.
    	mText.append(ch, start, length);
    	if ( id ) {
    		mCurrentItem.setId( mText.toString() );
    	}
    	else if ( device_uid ) {
    		mCurrentItem.setDeviceUid( mText.toString() );
    	}
    	else if ( message ) {
    		mCurrentItem.setMessage( mText.toString() );
    	}
    	else if ( timestamp ) {
    		mCurrentItem.setTimestamp( mText.toString() );
    	}
    	else if ( status ) {
    		mCurrentItem.setStatus( mText.toString() );
    	}
    	else if ( type ) {
    		mCurrentItem.setType( mText.toString() );
    	}
    	else if ( delivered ) {
    		mCurrentItem.setDelivered( mText.toString() );
    	}
    	else if ( created ) {
    		mCurrentItem.setCreated( mText.toString() );
    	}
    	else if ( updated ) {
    		mCurrentItem.setUpdated( mText.toString() );
    	}
    }
    
    @Override
	public void endDocument() {}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Matching is on localName, which SAX leaves empty when namespace processing is off, so
		// the parser must be namespace-aware for any tag to match.
		if ( localName.equals("id")) {
			id = false;
		}
		else if ( localName.equals("user_id")) {
    		user_id = false;
    	}
		else if ( localName.equals("device_id")) {
			device_id = false;
    	}
		else if ( localName.equals("device_uid")) {
    		device_uid = false;
    	}
    	else if ( localName.equals( "message" ) ) {
    		message = false;
    	}
    	else if ( localName.equals( "timestamp" ) ) {
    		timestamp = false;
    	}
    	else if ( localName.equals( "type" ) ) {
    		type = false;
    	}
    	else if ( localName.equals( "status" ) ) {
    		status = false;
    	}
    	else if ( localName.equals( "delivered" ) ) {
    		delivered = false;
    	}
    	else if ( localName.equals( "created" ) ) {
    		created = false;
    	}
    	else if ( localName.equals( "updated" ) ) {
    		updated = false;
    	}
    	else if ( localName.equals( "Table" ) ) {
    		mItems.add(mCurrentItem);
    	}
	}
	
	/**
	 * Returns the list itself, filled by the latest parse, or null before any document has
	 * started.
	 */
	public List getData() {
		return mItems;
	}

	@Override
	public void startDocument()
	{
		mItems = new ArrayList();		
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes)
	{
		// Dropping the whitespace gathered since the previous end tag keeps it out of the next
		// field's text.
		mText.setLength(0);
		if ( localName.equals("id")) {
			id = true;
		}
		else if ( localName.equals("userid")) {
    		user_id = true;
    	}
		else if ( localName.equals("device_id")) {
			device_id = true;
    	}
		else if ( localName.equals("device_uid")) {
    		device_uid = true;
    	}
    	else if ( localName.equals( "message" ) ) {
    		message = true;
    	}
    	else if ( localName.equals( "timestamp" ) ) {
    		timestamp = true;
    	}
    	else if ( localName.equals( "type" ) ) {
    		type = true;
    	}
    	else if ( localName.equals( "status" ) ) {
    		status = true;
    	}
    	else if ( localName.equals( "delivered" ) ) {
    		delivered = true;
    	}
    	else if ( localName.equals( "created" ) ) {
    		created = true;
    	}
    	else if ( localName.equals( "updated" ) ) {
    		updated = true;
    	}
		else if ( localName.equals( "Table" ) ) {
    		mCurrentItem = new EventData();
    	}
	}
}

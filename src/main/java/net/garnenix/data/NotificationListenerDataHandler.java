/*
 * Builds a list of NotificationListenerData records from a SAX parse, one per Table element. A
 * Table start tag opens a record, and field start tags clear the text buffer and raise a flag.
 * characters copies the buffer into the record, and the Table end tag adds the record to the list.
 */
package net.garnenix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class NotificationListenerDataHandler extends DefaultHandler
{
	private List mItems;					//List containing NotificationListenerData Objects
	private boolean handset_uid = false;		
	private boolean device_uid = false;		
	private boolean created = false;
	private boolean updated = false;
			
	private NotificationListenerData mCurrentItem = null;	//Current NotificationListenerData object being updated
	private final StringBuilder mText = new StringBuilder();
	
    /**
     * Each call re-stores the whole text since the last start tag, so split text ends up complete.
     * created and updated are read as whole seconds and left unchanged when the text is not
     * numeric.
     */
    public void characters(char[] ch, int start, int length)
    {	
    	mText.append(ch, start, length);
    	if ( handset_uid ) {
    		mCurrentItem.setHandsetID( mText.toString() );
    	}
    	else if ( device_uid ){
    		mCurrentItem.setDeviceID( mText.toString() );
    	}
    	else if ( created ) {
    		mCurrentItem.setCreated( mText.toString() );
    	}
    	else if ( updated ){
    		mCurrentItem.setUpdated( mText.toString() );
    	}
    }
    
    @Override
	public void endDocument() {}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if ( localName.equals("handset_uid")) {
			handset_uid = false;
    	}
		else if ( localName.equals("device_uid")) {
    		device_uid = false;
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
	
	public List getData() {
		return mItems;
	}

	@Override
	public void startDocument()
	{
		// Set up here, so getData returns null until a document has started.
		mItems = new ArrayList();		
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes)
	{
		mText.setLength(0);
		if ( localName.equals("handset_uid")) {
			handset_uid = true;
    	}
		else if ( localName.equals("device_uid")) {
    		device_uid = true;
    	}
    	else if ( localName.equals( "created" ) ) {
    		created = true;
    	}
    	else if ( localName.equals( "updated" ) ) {
    		updated = true;
    	}
    	else if ( localName.equals( "Table" ) ) {
    		// Each Table gets its own record, so values never carry over between rows.
    		mCurrentItem = new NotificationListenerData();
    	}
	}
}

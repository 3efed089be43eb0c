/*
 * Builds a list of NotificationHandsetData records from a SAX parse, one per Table element. The
 * Table start tag opens a record and its end tag adds it to the list that getData returns. In
 * between, field start tags clear the text buffer and raise a flag, and characters copies the
 * buffer into the record through the setter for that flag.
 */
package net.garnenix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class NotificationHandsetDataHandler extends DefaultHandler
{
	private List mItems;					//List containing NotificationHandsetData Objects
	/**
	 * One flag per field tag, raised by its start tag and lowered by its end tag; text reaches the
	 * record only while one is raised.
	 */
	private boolean handset_uid 	= false;		
	private boolean push_token 		= false;		
	private boolean manufacturer 	= false;		
	private boolean platform 		= false;				
	private boolean version 		= false;			
	private boolean mode 			= false;			
	private boolean created 		= false;
	private boolean updated 		= false;
			
	private NotificationHandsetData mCurrentItem = null;	//Current NotificationHandsetData object being updated
	private final StringBuilder mText = new StringBuilder();
	
    /**
     * The first set flag wins, and each call stores the text gathered since the last start tag.
     * created and updated go through the seconds-to-Date conversion, which ignores non-numeric text.
     */
    public void characters(char[] ch, int start, int length)
    {	
    	mText.append(ch, start, length);
    	if ( handset_uid ) {
    		mCurrentItem.setHandsetID( mText.toString() );
    	}
    	else if ( push_token ){
    		mCurrentItem.setPushToken( mText.toString() );
    	}
    	else if ( manufacturer ){
    		mCurrentItem.setManufacturer( mText.toString() );
    	}
    	else if ( platform ){
    		mCurrentItem.setPlatform( mText.toString() );
    	}
    	else if ( mode ){
    		mCurrentItem.setMode( mText.toString() );
    	}
    	else if ( version ){
    		mCurrentItem.setVersion( mText.toString() );
    	}
    	else if ( created ){
    		// created and updated are whole seconds: "1500" becomes 1500 * 1000 = 1500000 ms. If
    		// the number arrives in two chunks, "15" then "1500", the Date for 15 s set by the
    		// first call is replaced by the second.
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
		else if ( localName.equals("push_token")) {
    		push_token = false;
    	}
		else if ( localName.equals("manufacturer")) {
			manufacturer = false;
    	}
		else if ( localName.equals("platform")) {
    		platform = false;
    	}
    	else if ( localName.equals( "mode" ) ) {
    		mode = false;
    	}
    	else if ( localName.equals( "version" ) ) {
    		version = false;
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
		// A new list per document, so a list returned by getData after an earlier parse keeps its
		// contents.
		mItems = new ArrayList();		
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes)
	{
		// Whitespace gathered since the previous end tag is dropped here, so it never prefixes the
		// next field's text.
		mText.setLength(0);
		if ( localName.equals("handset_uid")) {
			handset_uid = true;
    	}
		else if ( localName.equals("push_token")) {
    		push_token = true;
    	}
		else if ( localName.equals("manufacturer")) {
			manufacturer = true;
    	}
		else if ( localName.equals("platform")) {
    		platform = true;
    	}
    	else if ( localName.equals( "version" ) ) {
    		version = true;
    	}
    	else if ( localName.equals( "mode" ) ) {
    		mode = true;
    	}
    	else if ( localName.equals( "created" ) ) {
    		created = true;
    	}
    	else if ( localName.equals( "updated" ) ) {
    		updated = true;
    	}
    	else if ( localName.equals( "Table" ) ) {
    		mCurrentItem = new NotificationHandsetData();
    	}
	}
}

/*
 * Builds a list of NotificationSettingsData records from a SAX parse, one per Table element. The
 * Table start tag opens a record and its end tag adds it to the list. In between, each field start
 * tag clears the shared text buffer and raises a flag, characters writes the buffer into the
 * record for that flag, and the field's end tag lowers it.
 */
package net.garnenix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class NotificationSettingsDataHandler extends DefaultHandler
{
	private List mItems;					//List containing NotificationSettingsData Objects
	/**
	 * One flag per field tag; the level tag feeds setUserLevel and each other tag feeds the setter
	 * of the same name.
	 */
	private boolean yoicsid 	= false;		
	private boolean email 		= false;		
	private boolean level 		= false;		
	private boolean push 		= false;				
	private boolean smtp 		= false;			
	private boolean created 	= false;
	private boolean updated 	= false;
			
	private NotificationSettingsData mCurrentItem = null;	//Current NotificationSettingsData object being updated
	private final StringBuilder mText = new StringBuilder();
	
    /**
     * The first set flag wins. push and smtp text is reduced to a boolean, so text other than
     * "yes" or "on" turns the switch off.
     */
    public void characters(char[] ch, int start, int length)
    {	
    	// Example: push text "On" is lowered to "on" and sets push to true, while " yes" with a
    	// leading space does not equal "yes" and sets it to false.
    	mText.append(ch, start, length);
    	if ( yoicsid ) {
    		mCurrentItem.setYoicsID( mText.toString() );
    	}
    	else if ( email ){
    		mCurrentItem.setEmail( mText.toString() );
    	}
    	else if ( level ){
    		mCurrentItem.setUserLevel( mText.toString() );
    	}
    	else if ( push ){
    		mCurrentItem.setPush( mText.toString() );
    	}
    	else if ( smtp ){
    		mCurrentItem.setSMTP( mText.toString() );
    	}
    	else if ( created ){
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
		if ( localName.equals("yoicsid")) {
			yoicsid = false;
    	}
		else if ( localName.equals("email")) {
    		email = false;
    	}
		else if ( localName.equals("level")) {
			level = false;
    	}
		else if ( localName.equals("push")) {
    		push = false;
    	}
    	else if ( localName.equals( "smtp" ) ) {
    		smtp = false;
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
	 * Returns the list built by the latest parse, or null before any document has started.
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
		// Clearing here drops whitespace gathered after the previous end tag, while no flag was
		// raised, so it never prefixes the next field's text.
		mText.setLength(0);
		if ( localName.equals("yoicsid")) {
			yoicsid = true;
    	}
		else if ( localName.equals("email")) {
    		email = true;
    	}
		else if ( localName.equals("level")) {
			level = true;
    	}
		else if ( localName.equals("push")) {
    		push = true;
    	}
    	else if ( localName.equals( "smtp" ) ) {
    		smtp = true;
    	}
    	else if ( localName.equals( "created" ) ) {
    		created = true;
    	}
    	else if ( localName.equals( "updated" ) ) {
    		updated = true;
    	}
    	else if ( localName.equals( "Table" ) ) {
    		mCurrentItem = new NotificationSettingsData();
    	}
	}
}

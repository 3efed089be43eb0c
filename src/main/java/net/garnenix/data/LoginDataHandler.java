/*
 * Reads one login reply into a single LoginData during a SAX parse. startDocument replaces the
 * record, and startElement clears the text buffer and raises the flag for a known tag. characters
 * writes the buffer through the matching LoginData setter, and endElement lowers the flag. Tags
 * map to fields by the names in startElement, such as level to the user level, token to the auth
 * token and authhash to the password hash.
 */
package net.garnenix.data;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class LoginDataHandler extends DefaultHandler
{
	private boolean userid 			= false;
	private boolean email 			= false;
	private boolean userLevel 		= false;
	private boolean authToken 		= false;
	private boolean maxViewer 		= false;
	private boolean maxStart		= false;
	private boolean view2x2 		= false;
	private boolean view4x4 		= false;
	private boolean features 		= false;
	private boolean passwordHash	= false;
	
		
			
	/**
	 * Built here as well as in startDocument, so getLoginData returns an empty record rather than
	 * null before any parse.
	 */
	private LoginData mDataSet = new LoginData();	//Current LoginData object being updated
	private final StringBuilder mText = new StringBuilder();	//Text of the current element so far
	
    @Override
   public void characters(char[] ch, int start, int length)
    {
    	// The whole buffer is stored on every call, not just the new chunk, so text the parser
    	// splits over several calls still ends up complete.
    	mText.append( ch, start, length );
    	if ( userid ) {
    		mDataSet.setUserId( mText.toString() );
    	}
    	else if ( email ) {
    		mDataSet.setEmail( mText.toString() );
    	}
    	else if ( authToken ) {
    		mDataSet.setAuthToken( mText.toString() );
    	}
    	else if ( userLevel ) {
    		mDataSet.setUserLevel( mText.toString() );
    	}
    	else if ( view2x2 ) {
    		mDataSet.set2x2ViewState( mText.toString() );
    	}
    	else if ( view4x4 ) {
    		mDataSet.set4x4ViewState( mText.toString() );
    	}
    	else if ( maxViewer ) {
    		// maxviewer and maxstart text is turned into an Integer on each call. Text that is not
    		// a plain integer, such as " 4" with a leading space, throws NumberFormatException,
    		// which escapes this callback and stops the parse.
    		mDataSet.setMaxViewer( mText.toString() );
    	}
    	else if ( maxStart ) {
    		mDataSet.setMaxStart( mText.toString() );
    	}
    	else if ( features ) {
    		mDataSet.setFeatures( mText.toString() );
    	}
    	else if ( passwordHash ) {
    		mDataSet.setPasswordHash( mText.toString() );
    	}
    }
    
    @Override
	public void endDocument() {}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if ( localName.equals("userid")) {
			userid = false;
		}
		else if ( localName.equals("email")) {
    		email = false;
    	}
		else if ( localName.equals("level")) {
			userLevel = false;
    	}
		else if ( localName.equals("maxviewer")) {
    		maxViewer = false;
    	}
    	else if ( localName.equals( "maxstart" ) ) {
    		maxStart = false;
    	}
    	else if ( localName.equals( "view2x2state" ) ) {
    		view2x2 = false;
    	}
    	else if ( localName.equals( "view4x4state" ) ) {
    		view4x4 = false;
    	}
    	else if ( localName.equals( "token" ) ) {
    		authToken = false;
    	}
    	else if ( localName.equals( "features" ) ) {
    		features = false;
    	}
    	else if ( localName.equals( "authhash" ) ) {
    		passwordHash = false;
    	}
	}
	
	/**
	 * Returns the object the handler fills, so read it once the parse has ended.
	 */
	public LoginData getLoginData() {
		return mDataSet;
	}

	@Override
	public void startDocument()
	{
		mDataSet = new LoginData();		
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes)
	{
		// Clears the text so far and raises the flag; the text is stored in characters().
		mText.setLength( 0 );
		if ( localName.equals("userid")) {
			userid = true;
		}
		else if ( localName.equals("email")) {
    		email = true;
    	}
		else if ( localName.equals("level")) {
			userLevel = true;
    	}
		else if ( localName.equals("maxviewer")) {
    		maxViewer = true;
    	}
    	else if ( localName.equals( "maxstart" ) ) {
    		maxStart = true;
    	}
    	else if ( localName.equals( "view2x2state" ) ) {
    		view2x2 = true;
    	}
    	else if ( localName.equals( "view4x4state" ) ) {
    		view4x4 = true;
    	}
    	else if ( localName.equals( "token" ) ) {
    		authToken = true;
    	}
    	else if ( localName.equals( "features" ) ) {
    		features = true;
    	}
    	else if ( localName.equals( "authhash" ) ) {
    		passwordHash = true;
    	}
	}
}

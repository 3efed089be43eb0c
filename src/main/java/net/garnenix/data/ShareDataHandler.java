/*
 * Builds a list of ShareData records from a SAX parse, one per Table element. A Table start tag
 * opens a record and its end tag adds it to the list that getData returns. Field start tags clear
 * the text buffer and raise a flag that characters uses to pick the setter.
 */
package net.garnenix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ShareDataHandler extends DefaultHandler
{
	private List mItems;					//List containing ShareData Objects
	private boolean email 		= false;		
	private boolean shareType 	= false;		
	private boolean expires 	= false;		
	private boolean access 		= false;				
	private boolean userid 		= false;			
			
	private ShareData mCurrentItem = null;	//Current ShareData object being updated
	private StringBuilder mText = new StringBuilder();	//Text of the current element so far
	
    @Override
   public void characters(char[] ch, int start, int length)
    {
    	mText.append(ch, start, length);
    	if ( email ) {
    		mCurrentItem.setEmail( mText.toString() );
    	}
    	else if ( shareType ) {
    		mCurrentItem.setShareType( mText.toString() );
    	}
    	else if ( userid ) {
    		mCurrentItem.setUserId( mText.toString() );
    	}
    	else if ( access ){
    		mCurrentItem.setAccess( mText.toString() );
    	}
    	else if ( expires ){
    		// expires text is parsed as a date on each call. Text that cannot be parsed leaves the
    		// field as it was, since setExpires catches the exception.
    		mCurrentItem.setExpires( mText.toString() );
    	}
    }
    
    @Override
	public void endDocument() {}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Tag names are case-sensitive: Email and UserName start with capitals, while type,
		// accesslevel and expires are lower case. type fills the share type and UserName fills the
		// user id.
		if ( localName.equals("Email")) {
			email = false;
    	}
		else if ( localName.equals("type")) {
    		shareType = false;
    	}
		else if ( localName.equals("accesslevel")) {
			access = false;
    	}
		else if ( localName.equals("UserName")) {
    		userid = false;
    	}
    	else if ( localName.equals( "expires" ) ) {
    		expires = false;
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
		mItems = new ArrayList();		
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes)
	{
		mText.setLength(0);
		if ( localName.equals("Email")) {
			email = true;
    	}
		else if ( localName.equals("type")) {
    		shareType = true;
    	}
		else if ( localName.equals("expires")) {
    		expires = true;
    	}
		else if ( localName.equals("accesslevel")) {
			access = true;
    	}
		else if ( localName.equals("UserName")) {
    		userid = true;
    	}
    	else if ( localName.equals( "Table" ) ) {
    		mCurrentItem = new ShareData();
    	}
	}
}

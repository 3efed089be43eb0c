/*
 * A SAX handler that turns an XML document into a list of DeviceData, one per "Table" element.
 * startDocument creates the list. A "Table" start tag creates a fresh item, and each known field
 * element raises its flag. characters stores the gathered text into the current item's matching
 * field, and endElement lowers the flag. On a "Table" end tag, the current item is appended to the
 * list. The element "devicelastip" fills the last IP field. After parsing, getData returns the
 * list.
 */
package net.garnenix.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class DeviceDataHandler extends DefaultHandler
{
    // ===========================================================
    // Fields
    // ===========================================================

    private List mItems;
    private boolean ownerusername = false;
    private boolean devicetype = false;
    private boolean deviceaddress = false;
    private boolean devicestate = false;
    private boolean manufacturer = false;
    private boolean servicetitle = false;
    private boolean devicealias = false;
    private boolean lastip = false;
    private boolean lastinternalip = false;
    /**
     * Replaced at each "Table" start tag. Field text arriving before any "Table" has started finds
     * no item to store into.
     */
    private DeviceData mCurrentItem = null;
    /**
     * Cleared at every start tag, so it holds only the text of the current element, gathered
     * across split characters calls.
     */
    private final StringBuilder mText = new StringBuilder();

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void characters(char[] ch, int start, int length)
    {
        mText.append(ch, start, length);
        // Flags are checked in this fixed order, and the first raised one takes the text. Text
        // while no flag is raised, such as whitespace between elements, is dropped.
        if (this.ownerusername) {
            mCurrentItem.setOwnerUserName(mText.toString());
        } else if (this.deviceaddress) {
            // Text may arrive over more than one call; the text gathered since the start tag is
            // stored each time. Text of any other length stores an empty string.
            if (mText.length() == (11 * 2) + 1) // only addresses of 23 characters are kept
                mCurrentItem.setDeviceAddress(mText.toString());
            else
                mCurrentItem.setDeviceAddress("");
        } else if (this.devicetype) {
            mCurrentItem.setDeviceType(mText.toString());
        } else if (this.devicestate) {
            mCurrentItem.setDeviceState(mText.toString());
        } else if (this.manufacturer) {
            mCurrentItem.setManufacturer(mText.toString());
        } else if (this.servicetitle) {
            mCurrentItem.setServiceTitle(mText.toString());
        } else if (this.devicealias) {
            mCurrentItem.setDeviceAlias(mText.toString());
        } else if (this.lastip) {
            mCurrentItem.setLastIP(mText.toString());
        } else if (this.lastinternalip) {
            mCurrentItem.setLastInternalIP(mText.toString());
        }
    }

    @Override
    public void endDocument()
    {
        // Do nothing for now
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        // Only the flag of the closing element is lowered. Unknown names change nothing, and the
        // buffer is not cleared here.
        if (localName.equals("ownerusername")) {
            this.ownerusername = false;
        } else if (localName.equals("deviceaddress")) {
            this.deviceaddress = false;
        } else if (localName.equals("devicetype")) {
            this.devicetype = false;
        } else if (localName.equals("devicestate")) {
            this.devicestate = false;
        } else if (localName.equals("manufacturer")) {
            this.manufacturer = false;
        } else if (localName.equals("servicetitle")) {
            this.servicetitle = false;
        } else if (localName.equals("devicealias")) {
            this.devicealias = false;
        } else if (localName.equals("devicelastip")) {
            this.lastip = false;
        } else if (localName.equals("lastinternalip")) {
            this.lastinternalip = false;
        } else if (localName.equals("Table")) {
            // The item is added at its end tag, so list order follows document order. Because a
            // new item is made at each "Table" start, every entry is a separate object.
            mItems.add(mCurrentItem);
        }

    }

    /**
     * Null until startDocument has run. After a parse it holds one entry for each closed "Table"
     * element, and is empty when there were none.
     */
    public List getData() {
        return mItems;
    }

    @Override
    public void startDocument()
    {
        this.mItems = new ArrayList();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts)
    {
        // Cleared before the name check, so even an unknown element starts with an empty buffer.
        mText.setLength(0);
        if (localName.equals("ownerusername")) {
            this.ownerusername = true;
        } else if (localName.equals("deviceaddress")) {
            this.deviceaddress = true;
        } else if (localName.equals("devicetype")) {
            this.devicetype = true;
        } else if (localName.equals("devicestate")) {
            this.devicestate = true;
        } else if (localName.equals("manufacturer")) {
            this.manufacturer = true;
        } else if (localName.equals("servicetitle")) {
            this.servicetitle = true;
        } else if (localName.equals("devicealias")) {
            this.devicealias = true;
        } else if (localName.equals("devicelastip")) {
            // Fed by the element "devicelastip", not by "lastip"; endElement checks the same name.
            this.lastip = true;
        } else if (localName.equals("lastinternalip")) {
            this.lastinternalip = true;
        } else if (localName.equals("Table")) {
            this.mCurrentItem = new DeviceData();
        }
    }
}

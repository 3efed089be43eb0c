/*
 * A SAX handler that fills a single ConnectionData from one XML document. startDocument creates
 * the object. startElement clears the text buffer and raises the flag for a known element name.
 * characters stores the gathered text into the field of the raised flag, and endElement lowers
 * that flag again. The element named "proxy" fills the server field. Once parsing is done, getData
 * returns the filled object.
 */
package net.garnenix.data;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ConnectionDataHandler extends DefaultHandler
{
    // ===========================================================
    // Fields
    // ===========================================================

    private boolean deviceaddress = false;
    private boolean status = false;
    private boolean requested = false;
    private boolean server = false;
    private boolean url = false;
    private boolean streamuri = false;
    private boolean streamscheme = false;
    /**
     * Created only in startDocument, so characters needs startDocument to have run before any
     * flagged text arrives.
     */
    private ConnectionData mCurrentConnection = null;
    /**
     * Holds only the text seen since the latest start tag, because startElement clears it. Each
     * setter call therefore gets the whole element text so far, not just the newest chunk.
     */
    private final StringBuilder mText = new StringBuilder();

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void characters(char[] ch, int start, int length)
    {
        // The first raised flag in this order wins. Text arriving while no flag is raised, such as
        // whitespace between elements, is dropped. A parser may split one text node over several
        // calls, so the text gathered since the last start tag is stored each time.
        mText.append(ch, start, length);
        if (deviceaddress) {
            mCurrentConnection.setDeviceAddress(mText.toString());
        } else if (status) {
            mCurrentConnection.setState(mText.toString());
        } else if (server) {
            mCurrentConnection.setServer(mText.toString());
        } else if (url) {
            mCurrentConnection.setURL(mText.toString());
        } else if (requested) {
            // ConnectionData parses the time on every call and falls back to the current time when
            // it can't. For example, a date split over two calls may first give the current time,
            // then be overwritten by the parsed full text.
            mCurrentConnection.setRequestTime(mText.toString());
        } else if (streamuri) {
            mCurrentConnection.setStreamURI(mText.toString());
        } else if (streamscheme) {
            mCurrentConnection.setStreamScheme(mText.toString());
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

        // Only the flag matching the closing element is lowered. Unknown names change nothing, and
        // the buffer is not cleared here.
        if (localName.equals("deviceaddress")) {
            this.deviceaddress = false;
        } else if (localName.equals("status")) {
            this.status = false;
        } else if (localName.equals("requested")) {
            this.requested = false;
        } else if (localName.equals("proxy")) {
            this.server = false;
        } else if (localName.equals("url")) {
            this.url = false;
        } else if (localName.equals("streamuri")) {
            this.streamuri = false;
        } else if (localName.equals("streamscheme")) {
            this.streamscheme = false;
        }

    }

    /**
     * Returns null if no document has been parsed yet, and otherwise the object from the latest
     * startDocument.
     */
    public ConnectionData getData()
    {
        return this.mCurrentConnection;
    }

    @Override
    public void startDocument()
    {
        mCurrentConnection = new ConnectionData();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts)
    {
        // Clearing before the name check means that text from an earlier element never leaks into
        // the next one, even into an unknown element.
        mText.setLength(0);
        if (localName.equals("deviceaddress")) {
            this.deviceaddress = true;
        } else if (localName.equals("status")) {
            this.status = true;
        } else if (localName.equals("requested")) {
            this.requested = true;
        } else if (localName.equals("proxy")) {
            this.server = true;
        } else if (localName.equals("url")) {
            this.url = true;
        } else if (localName.equals("streamuri")) {
            this.streamuri = true;
        } else if (localName.equals("streamscheme")) {
            this.streamscheme = true;
        }
    }
}
